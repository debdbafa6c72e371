/*
 * Covers patients: search suggestions that ignore accents and case and are ordered by where the
 * term appears, and inactivating a holder together with a dependent, then reactivating both. It
 * also checks age in whole years, a financial pending flag driven by an invoice's sub-status, and
 * notes listed newest first. The company is fetched before each test, and patients and searches
 * are scoped to its id.
 */
package br.com.melrator.paciente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.dominio.DominioSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.MotivoInativacaoPaciente;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PacienteAnotacao;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.pacienteAnotacao.PacienteAnotacaoSingleton;
import br.com.melrator.security.entity.Empresa;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

/**
 * G2-G4: patient search and save, inactivation with dependents, age, pending invoices and notes.
 */
public class PacienteJobsTest {

	private Empresa empresa;
	private Long idEmpresa;

	@Before
	public void dados() throws Exception {
		empresa = TestData.empresa();
		idEmpresa = empresa.getEmpIntCod();
	}

	/**
	 * Builds a patient with fresh basic data, optionally under a holder, and saves it through the
	 * singleton.
	 */
	private Paciente novo(String nome, Paciente titular) throws Exception {
		Paciente paciente = new Paciente();
		paciente.setDadosBasico(TestData.dadosBasico(nome));
		paciente.setIdEmpresa(idEmpresa);
		paciente.setTitular(titular);
		PacienteSingleton.getInstance().persist(paciente);
		return paciente;
	}

	/**
	 * Returns the suggested names in the order the search gives them.
	 */
	private List<String> busca(String termo) throws Exception {
		return PacienteSingleton.getInstance().listSugestoesComplete(termo, idEmpresa).stream().map(p -> p.getDadosBasico().getNome())
				.collect(Collectors.toList());
	}

	/** G2: accents and case are ignored; names where the term comes earlier come first. */
	@Test
	public void buscaESalva() throws Exception {
		novo("Ana Maria", null);
		novo("Mariana", null);
		novo("Rosa Mária", null);
		novo("Pedro", null);
		// "MÁRIA" matches Maria and Mária but not Pedro. The term starts at position 0 in Mariana,
		// 4 in Ana Maria and 5 in Rosa Mária, which gives this order.
		assertEquals(Arrays.asList("Mariana", "Ana Maria", "Rosa Mária"), busca("MÁRIA"));
		novo("Zé Maria", null);
		// In Zé Maria the term starts at position 3, so it falls between Mariana (0) and Ana Maria
		// (4).
		assertEquals(Arrays.asList("Mariana", "Zé Maria", "Ana Maria", "Rosa Mária"), busca("maria"));
	}

	/** G3: inactivating a patient takes its active dependents along; reactivating brings them back. */
	@Test
	public void inativaEAtiva() throws Exception {
		Profissional profissional = TestData.profissional(empresa);
		Paciente titular = novo("Joana Titular", null);
		Paciente dependente = novo("Joana Dependente", titular);
		// This reason allows free text, so the text placed on it is kept on the patient.
		MotivoInativacaoPaciente motivo = new MotivoInativacaoPaciente();
		motivo.setDescricao("A mudança");
		motivo.setHabilitaDescritivo(true);
		MotivoInativacaoPacienteSingleton.getInstance().getBo().persist(motivo);
		// An inactive reason must not appear among the reasons offered.
		MotivoInativacaoPaciente inativo = new MotivoInativacaoPaciente();
		inativo.setDescricao("Antigo");
		inativo.setAtivo(false);
		MotivoInativacaoPacienteSingleton.getInstance().getBo().persist(inativo);
		Dominio justificativa = new Dominio();
		justificativa.setObjeto("paciente");
		justificativa.setTipo("justificativa");
		DominioSingleton.getInstance().getBo().persist(justificativa);

		List<MotivoInativacaoPaciente> motivos = MotivoInativacaoPacienteSingleton.getInstance().getBo().listMotivosAtivos();
		assertTrue(motivos.contains(motivo));
		assertFalse(motivos.contains(inativo));

		// The patient's free text is taken from the reason object, so it is set there before
		// inactivating.
		motivo.setDescritivo("Mudou de cidade");
		Paciente inativado = PacienteSingleton.getInstance().inativarPaciente(titular, profissional, motivo, justificativa);
		assertEquals("I", inativado.getStatus());
		assertEquals("Mudou de cidade", inativado.getMotivoInativacaoDescritivo());
		assertEquals(profissional.getId(), inativado.getAlteradoPor());
		// The dependent is read back from the store and carries the same status and justification
		// as the holder.
		Paciente dependenteLido = PacienteSingleton.getInstance().getBo().find(dependente.getId());
		assertEquals("I", dependenteLido.getStatus());
		assertEquals(justificativa.getId(), dependenteLido.getJustificativa().getId());
		// Inactive patients are left out of the suggestions.
		assertTrue(busca("joana").isEmpty());

		// Reactivation clears the reason and brings the dependent back, so both names show up
		// again.
		Paciente ativado = PacienteSingleton.getInstance().ativarPaciente(titular, profissional, justificativa);
		assertEquals("A", ativado.getStatus());
		assertNull(ativado.getMotivoInativacao());
		assertEquals("A", PacienteSingleton.getInstance().getBo().find(dependente.getId()).getStatus());
		assertEquals(2, busca("joana").size());
	}

	/** G4: age in whole years, invoices pending, notes newest first. */
	@Test
	public void idadePendenciaEAnotacoes() throws Exception {
		Paciente paciente = novo("Luiz", null);
		PacienteSingleton pacientes = PacienteSingleton.getInstance();
		// With no birth date, the age is null.
		assertNull(pacientes.getIdade(paciente));
		// Born 30 years ago tomorrow, so the birthday is not reached yet and the age is 29.
		LocalDate nascimento = LocalDate.now().minusYears(30).plusDays(1);
		paciente.getDadosBasico().setDataNascimento(Date.from(nascimento.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		assertEquals(Integer.valueOf(29), pacientes.getIdade(paciente));

		assertFalse(pacientes.getPendenciaFinanceiraPaciente(paciente));
		Fatura fatura = FaturaSingleton.getInstance().criaFaturaPaciente(paciente);
		fatura.setSubStatusFatura(Arrays.asList(Fatura.SubStatusFatura.VALIDADO));
		FaturaSingleton.getInstance().getBo().persist(fatura);
		// A VALIDADO sub-status is not pending, while A_CONFERIR is.
		assertFalse(pacientes.getPendenciaFinanceiraPaciente(paciente));
		fatura.setSubStatusFatura(Arrays.asList(Fatura.SubStatusFatura.A_CONFERIR));
		FaturaSingleton.getInstance().getBo().persist(fatura);
		assertTrue(pacientes.getPendenciaFinanceiraPaciente(paciente));

		PacienteAnotacao antiga = new PacienteAnotacao();
		antiga.setPaciente(paciente);
		// 86400000 ms is one day, so this note is a day older.
		antiga.setData(new Date(System.currentTimeMillis() - 86400000L));
		PacienteAnotacaoSingleton.getInstance().getBo().persist(antiga);
		PacienteAnotacao nova = new PacienteAnotacao();
		nova.setPaciente(paciente);
		nova.setData(new Date());
		PacienteAnotacaoSingleton.getInstance().getBo().persist(nova);
		List<PacienteAnotacao> anotacoes = PacienteAnotacaoSingleton.getInstance().getBo().listByPaciente(paciente);
		// The note created now comes before the one from a day ago.
		assertEquals(Arrays.asList(nova.getId(), antiga.getId()), anotacoes.stream().map(PacienteAnotacao::getId).collect(Collectors.toList()));
	}
}
