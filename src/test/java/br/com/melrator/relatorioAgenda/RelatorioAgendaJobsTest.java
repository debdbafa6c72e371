/*
 * Checks the saved tag and column settings of the agenda report, kept per company. Two companies
 * get tag rows and column rows. The test expects the newest tag row of a company to be returned.
 * It also expects removal for one company to leave the other company's rows in place.
 */
package br.com.melrator.relatorioAgenda;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.RelatorioAgendaColunas;
import br.com.melrator.odonto.entity.RelatorioAgendaTags;
import br.com.melrator.relatorioAgenda.bo.RelatorioAgendaColunasBO;
import br.com.melrator.relatorioAgenda.bo.RelatorioAgendaTagsBO;
import br.com.melrator.security.entity.Empresa;

import org.junit.Test;

/** I4: saved settings of the agenda report. */
public class RelatorioAgendaJobsTest {

	@Test
	public void guardaEApagaAsTagsEColunasDaEmpresa() throws Exception {
		Empresa empresa = TestData.empresa(), outra = TestData.empresa();
		RelatorioAgendaTagsBO tags = RelatorioAgendaTagsSingleton.getInstance().getBo();
		RelatorioAgendaTags antiga = new RelatorioAgendaTags(), nova = new RelatorioAgendaTags(), daOutra = new RelatorioAgendaTags();
		antiga.setEmpresa(empresa);
		nova.setEmpresa(empresa);
		daOutra.setEmpresa(outra);
		for (RelatorioAgendaTags t : new RelatorioAgendaTags[] { antiga, nova, daOutra })
			t.setFiltroPeriodo('D');
		// Two tag rows for the same company; `findByEmpresa` is expected to return the one
		// persisted last.
		tags.persist(antiga);
		tags.persist(nova);
		tags.persist(daOutra);
		assertEquals(nova.getId(), tags.findByEmpresa(empresa).getId());

		RelatorioAgendaColunasBO colunas = RelatorioAgendaColunasSingleton.getInstance().getBo();
		// Two column rows for the first company and one for the other.
		for (Empresa e : new Empresa[] { empresa, empresa, outra }) {
			RelatorioAgendaColunas c = new RelatorioAgendaColunas();
			c.setEmpresa(e);
			colunas.persist(c);
		}
		assertEquals(2, colunas.listByEmpresa(empresa).size());

		// Removal is scoped to one company, so afterwards that company has no tags and no columns.
		tags.removeAllFromEmpresa(empresa);
		colunas.removeAllFromEmpresa(empresa);
		assertNull(tags.findByEmpresa(empresa));
		assertTrue(colunas.listByEmpresa(empresa).isEmpty());
		// The other company's tag and its single column survive.
		assertEquals(daOutra.getId(), tags.findByEmpresa(outra).getId());
		assertEquals(1, colunas.listByEmpresa(outra).size());
	}
}
