/*
 * Checks ConvenioBO on three plans of one company, one of them soft-removed, plus a plan of
 * another company that no query here may return. Listings and searches leave out the removed plan
 * unless their last flag is true. Search terms match regardless of accents and case.
 */
package br.com.melrator.convenio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.convenio.bo.ConvenioBO;
import br.com.melrator.odonto.entity.Convenio;
import br.com.melrator.security.entity.Empresa;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * E13: insurance plans of a company: soft removal, listings and name search (accents and case ignored).
 */
public class ConvenioJobsTest {

	@Test
	public void e13InsurancePlans() throws Exception {
		ConvenioBO bo = new ConvenioBO();
		Empresa empresa = TestData.empresa();
		Long id = empresa.getEmpIntCod();
		Convenio saude = TestData.convenio(empresa, "SAÚDE ÁGIL");
		Convenio odonto = TestData.convenio(empresa, "ODONTO MAIS");
		Convenio removido = TestData.convenio(empresa, "SAUDE VELHA");
		TestData.convenio(TestData.empresa(), "SAUDE DE OUTRA CLINICA");
		// remove keeps the row, setting excluido to S and recording 7 as the removing
		// professional.
		assertTrue(bo.remove(removido, 7L));
		assertEquals("S", bo.find(removido.getId()).getExcluido());
		assertEquals(Long.valueOf(7), removido.getExcluidoPorProfissional());

		assertEquals(2, bo.listAll(id).size());
		assertEquals(2, bo.listByEmpresa(id).size());
		// saude agil matches SAÚDE ÁGIL despite the accents. saude with true also finds the
		// removed SAUDE VELHA. An empty term returns both active plans.
		assertEquals(Arrays.asList(saude), bo.listSugestoesComplete("saude agil", id));
		assertEquals(new HashSet<>(Arrays.asList(saude, removido)), new HashSet<>(bo.listSugestoesComplete("saude", id, true)));
		assertEquals(2, bo.listSugestoesComplete("", id).size());

		List<Convenio> todos = bo.listSugestoesCompleteTodos("todos", id, false);
		assertEquals(Arrays.asList(odonto, saude), todos);
		assertEquals(3, bo.listSugestoesCompleteTodos("Todos", id, true).size());
		assertEquals(0, bo.listSugestoesCompleteTodos("sem comvenio", id, false).size());
		assertEquals(Arrays.asList(saude), bo.listSugestoesCompleteTodos("saúde", id, false));
		assertEquals(2, bo.listSugestoesCompleteTodos(null, id, false).size());
	}
}
