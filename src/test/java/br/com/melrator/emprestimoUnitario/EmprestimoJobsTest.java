/*
 * Tests single-item loans. A helper saves loans with status, quantity, delivery date and an
 * optional appointment. EmprestimoUnitarioBO is then queried by company, appointment, professional
 * and material, quantity and status. A domain row reserva/diasadm/listaadm changes the listing
 * window while it exists. A loan changed and saved through the kit singleton's BO is then counted
 * by the unit BO's status query, so both BOs read the same rows.
 */
package br.com.melrator.emprestimoUnitario;

import static org.junit.Assert.assertEquals;

import br.com.melrator.TestData;
import br.com.melrator.agendamento.AgendamentoSingleton;
import br.com.melrator.dominio.DominioSingleton;
import br.com.melrator.emprestimoKit.EmprestimoKitSingleton;
import br.com.melrator.emprestimoUnitario.bo.EmprestimoUnitarioBO;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.EmprestimoUnitario;
import br.com.melrator.odonto.entity.Material;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

/**
 * F5: single-item loans of a company, and kit loans through the kit Singleton.
 */
public class EmprestimoJobsTest {

	/**
	 * Milliseconds in one day, used to date a loan three days back.
	 */
	private static final long DIA = 86400000L;

	/**
	 * Builds and saves one loan; agendamento may be null, and quantidade becomes a BigDecimal.
	 */
	private EmprestimoUnitario emprestimo(Empresa empresa, Profissional profissional, Material material, String status, int quantidade,
			Date entrega, Agendamento agendamento) throws Exception {
		EmprestimoUnitario emprestimo = new EmprestimoUnitario();
		emprestimo.setIdEmpresa(empresa.getEmpIntCod());
		emprestimo.setProfissional(profissional);
		emprestimo.setMaterial(material);
		emprestimo.setStatus(status);
		emprestimo.setQuantidade(new BigDecimal(quantidade));
		emprestimo.setDataEntrega(entrega);
		emprestimo.setAgendamento(agendamento);
		EmprestimoUnitarioSingleton.getInstance().getBo().persist(emprestimo);
		return emprestimo;
	}

	@Test
	public void emprestimos() throws Exception {
		Empresa empresa = TestData.empresa();
		Long idEmpresa = empresa.getEmpIntCod();
		Profissional profissional = TestData.profissional(empresa);
		Material material = TestData.material(empresa, "Espelho", "I");
		Agendamento agendamento = new Agendamento();
		agendamento.setProfissional(profissional);
		AgendamentoSingleton.getInstance().getBo().persist(agendamento);
		long agora = System.currentTimeMillis();
		// Three loans: one a minute old with quantity 1 and an appointment, one three days old
		// with quantity 0, and one of status "DE" dated now with quantity 2.
		EmprestimoUnitario recente = emprestimo(empresa, profissional, material, "EN", 1, new Date(agora - 60000L), agendamento);
		EmprestimoUnitario antigo = emprestimo(empresa, profissional, material, "EN", 0, new Date(agora - 3 * DIA), null);
		emprestimo(empresa, profissional, material, "DE", 2, new Date(agora), null);

		EmprestimoUnitarioBO bo = EmprestimoUnitarioSingleton.getInstance().getBo();
		// without the domain "reserva/diasadm/listaadm" the list covers the last day
		assertEquals(2, bo.listByEmpresa(idEmpresa).size());
		Dominio dias = new Dominio();
		dias.setObjeto("reserva");
		dias.setTipo("diasadm");
		dias.setNome("listaadm");
		// The domain holds 7 as text, and with it listAll returns all three loans, including the
		// three-day-old one.
		dias.setValor("7");
		DominioSingleton.getInstance().getBo().persist(dias);
		// The finally block removes the domain row even if the assert fails, so later queries and
		// tests see the default window.
		try {
			assertEquals(3, bo.listAll(idEmpresa).size());
		} finally {
			DominioSingleton.getInstance().getBo().remove(dias);
		}

		assertEquals(recente.getId(), bo.listByAgendamento(agendamento, idEmpresa).get(0).getId());
		// The list puts the one-minute-old loan before the three-day-old one.
		assertEquals(recente.getId(), bo.listByProfissionalAndStatusAndMaterial(profissional, material, idEmpresa).get(0).getId());
		assertEquals(antigo.getId(), bo.listByProfissionalAndStatusAndMaterial(profissional, material, idEmpresa).get(1).getId());
		// Of quantities 1, 0 and 2, a single loan is returned here.
		assertEquals(1, bo.listByEmpresaAndMaterialComQuantidade(idEmpresa, material).size());
		assertEquals(1, bo.listByStatus("DE", idEmpresa).size());

		// The kit BO finds the loan by the same id and returns an EmprestimoUnitario; setting it
		// to "DE" raises the "DE" count below from 1 to 2.
		EmprestimoUnitario kit = EmprestimoKitSingleton.getInstance().getBo().find(antigo.getId());
		kit.setStatus("DE");
		EmprestimoKitSingleton.getInstance().getBo().persist(kit);
		assertEquals(2, bo.listByStatus("DE", idEmpresa).size());
	}
}
