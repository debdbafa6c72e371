/*
 * Checks that a plan procedure's direct cost is the sum of its persisted cost rows. Two costs are
 * added to the first procedure, and the second procedure is left without any.
 */
package br.com.melrator.planoTratamentoProcedimentoCusto;

import static org.junit.Assert.assertEquals;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoCusto;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * E10: the direct cost of a plan procedure is the sum of its costs.
 */
public class PlanoTratamentoProcedimentoCustoJobsTest {

	@Test
	public void e10DirectCost() throws Exception {
		PlanoTratamentoProcedimentoCustoSingleton singleton = PlanoTratamentoProcedimentoCustoSingleton.getInstance();
		PlanoTratamento pt = TestData.planoTratamento(TestData.paciente(TestData.empresa()), "100", "200");
		PlanoTratamentoProcedimento ptp = pt.getPlanoTratamentoProcedimentos().get(0);
		for (String valor : new String[] { "10", "5.5" }) {
			PlanoTratamentoProcedimentoCusto custo = new PlanoTratamentoProcedimentoCusto();
			custo.setPlanoTratamentoProcedimento(ptp);
			custo.setValor(new BigDecimal(valor));
			singleton.getBo().persist(custo);
		}
		// 10 + 5.5 = 15.5. `compareTo` is used because `BigDecimal.equals` also compares scale, so
		// 15.5 and 15.50 would not be equal.
		assertEquals(0, new BigDecimal("15.5").compareTo(singleton.getCustoDiretoFromPTP(ptp)));
		// A procedure with no cost rows is expected to give zero, not null.
		assertEquals(0, BigDecimal.ZERO.compareTo(singleton.getCustoDiretoFromPTP(pt.getPlanoTratamentoProcedimentos().get(1))));
	}
}
