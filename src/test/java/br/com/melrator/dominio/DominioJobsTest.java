/*
 * Saves two domain rows under object "faturaitem" and type "origem", with values "PT" and "ORC".
 * It checks that getOrcamentoOrigemDominio returns the "ORC" row, so matching object and type
 * alone is not enough to pass.
 */
package br.com.melrator.dominio;

import static org.junit.Assert.assertEquals;

import br.com.melrator.odonto.entity.Dominio;

import org.junit.Test;

/**
 * G5: the budget origin domain (faturaitem / origem / ORC).
 */
public class DominioJobsTest {

	@Test
	public void orcamentoOrigem() throws Exception {
		// This row shares object and type with the budget row but has another value, so the lookup
		// must tell the two apart.
		Dominio outro = new Dominio();
		outro.setObjeto("faturaitem");
		outro.setTipo("origem");
		outro.setValor("PT");
		DominioSingleton.getInstance().getBo().persist(outro);
		Dominio orcamento = new Dominio();
		orcamento.setObjeto("faturaitem");
		orcamento.setTipo("origem");
		orcamento.setNome("Orçamento");
		orcamento.setValor("ORC");
		DominioSingleton.getInstance().getBo().persist(orcamento);

		Dominio achado = DominioSingleton.getInstance().getOrcamentoOrigemDominio();
		assertEquals("ORC", achado.getValor());
		assertEquals("faturaitem", achado.getObjeto());
	}
}
