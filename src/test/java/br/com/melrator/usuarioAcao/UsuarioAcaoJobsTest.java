/*
 * Checks the audit of user actions. logAcoes must store the simple class name and the object's
 * text. getAcaoByFiltros must narrow the results by patient, professional, date range and text
 * filters, ignoring any filter passed as null.
 */
package br.com.melrator.usuarioAcao;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.UsuarioAcao;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.usuarioAcao.bo.UsuarioAcaoBO;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/** I6: audit of user actions (persistence unit PU_SC). */
public class UsuarioAcaoJobsTest {

	@Test
	public void registraAAcaoComONomeSimplesDaClasse() throws Exception {
		// A unique method name makes the method filter find only the rows of this test.
		String metodo = TestData.unico("salvar");
		UsuarioAcaoSingleton.getInstance().logAcoes("br.com.melrator.web.PacienteBean", metodo, "Paciente 42");
		// Only one action is found afterwards, so passing a UsuarioAcao instead of text must leave
		// no row under this method name.
		UsuarioAcaoSingleton.getInstance().logAcoes("br.com.melrator.web.PacienteBean", metodo, new UsuarioAcao());

		UsuarioAcaoBO bo = UsuarioAcaoSingleton.getInstance().getBo();
		assertTrue(bo.getMetodos().contains(metodo));
		assertTrue(bo.getClassesChamada().contains("PacienteBean"));
		// Every filter is null except the sixth, the method name.
		List<UsuarioAcao> acoes = bo.getAcaoByFiltros(null, null, null, null, null, metodo, null);
		assertEquals(1, acoes.size());
		assertEquals("Paciente 42", acoes.get(0).getObjeto());
		assertEquals("PacienteBean", acoes.get(0).getNomeClasseChamada());
	}

	@Test
	public void filtraAsAcoesPorPacienteProfissionalPeriodoETextos() throws Exception {
		Empresa empresa = TestData.empresa();
		Paciente paciente = TestData.paciente(empresa), outro = TestData.paciente(empresa);
		Profissional profissional = TestData.profissional(empresa);
		UsuarioAcao acao = new UsuarioAcao();
		acao.setPaciente(paciente);
		acao.setProfissional(profissional);
		acao.setNomeMetodo("excluirEvolucao");
		acao.setNomeClasseChamada("EvolucaoBean");
		acao.setObjeto("Evolucao de " + paciente.getId());
		UsuarioAcaoBO bo = UsuarioAcaoSingleton.getInstance().getBo();
		bo.persist(acao);

		Date ontem = new Date(System.currentTimeMillis() - 86400000L), amanha = new Date(System.currentTimeMillis() + 86400000L);
		// "Evolucao" and "excluir" are only parts of the stored class, method and object texts, so
		// the text filters must match part of a value.
		List<UsuarioAcao> achadas = bo.getAcaoByFiltros(paciente, profissional, ontem, amanha, "Evolucao", "excluir", "Evolucao");
		assertEquals(1, achadas.size());
		assertEquals(acao.getId(), achadas.get(0).getId());
		// Another patient, or a range from tomorrow to tomorrow, must exclude an action saved now.
		assertTrue(bo.getAcaoByFiltros(outro, null, null, null, null, null, null).isEmpty());
		assertTrue(bo.getAcaoByFiltros(paciente, null, amanha, amanha, null, null, null).isEmpty());
	}
}
