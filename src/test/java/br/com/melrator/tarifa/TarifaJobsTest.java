/*
 * Creates the default tariffs of one company and checks the lookup by product, company and the "R"
 * argument. It also checks that another company's lookup never returns this company's row. It then
 * runs the inactivate and activate cycle and checks that the professional is recorded as the last
 * editor.
 */
package br.com.melrator.tarifa;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.Tarifa;
import br.com.melrator.security.entity.Empresa;

import org.junit.Test;

/**
 * Job C13: a company's default tariffs, found by product for receipts, inactivated and activated.
 */
public class TarifaJobsTest {

	@Test
	public void c13TarifasPadraoDaEmpresa() throws Exception {
		Empresa empresa = TestData.empresa();
		Empresa outra = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		TarifaSingleton ts = TarifaSingleton.getInstance();

		ts.createTarifasDefault(empresa.getEmpIntCod());

		// The defaults are expected to include "Dinheiro" of type "OU" and "Cheque" allowing up to
		// 36 installments.
		Tarifa dinheiro = ts.getBo().findByProdutoAndEmpresa("Dinheiro", empresa.getEmpIntCod(), "R");
		assertEquals(empresa.getEmpIntCod(), dinheiro.getIdEmpresa());
		assertEquals("OU", dinheiro.getTipo());
		Tarifa cheque = ts.getBo().findByProdutoAndEmpresa("Cheque", empresa.getEmpIntCod(), "R");
		assertEquals(36, cheque.getParcelaMaxima());
		Tarifa daOutra = ts.getBo().findByProdutoAndEmpresa("Dinheiro", outra.getEmpIntCod(), "R");
		// The other company got no defaults, so its lookup may give null. Either way it must not
		// return this company's tariff.
		assertTrue(daOutra == null || !empresa.getEmpIntCod().equals(daOutra.getIdEmpresa()));

		ts.inativarTarifa(dinheiro, prof);
		assertEquals("I", ts.getBo().find(dinheiro.getId()).getStatus());
		// Once its status is "I", the tariff drops out of the lookup. idOuNulo lets the comparison
		// run when nothing is found.
		assertNotEquals(dinheiro.getId(), idOuNulo(ts.getBo().findByProdutoAndEmpresa("Dinheiro", empresa.getEmpIntCod(), "R")));
		ts.ativarTarifa(dinheiro, prof);
		assertEquals(dinheiro.getId(), ts.getBo().findByProdutoAndEmpresa("Dinheiro", empresa.getEmpIntCod(), "R").getId());
		// This reads the local dinheiro object, so ativarTarifa must set the editor on the object
		// passed to it.
		assertEquals(prof.getId(), dinheiro.getUltimaAlteracaoPor().getId());
	}

	private static Long idOuNulo(Tarifa tarifa) {
		return tarifa == null ? null : tarifa.getId();
	}
}
