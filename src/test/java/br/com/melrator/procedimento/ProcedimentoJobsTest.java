/*
 * Checks a procedure's price with and without an insurance plan (`Convenio`), and the rules for
 * applying that plan to a treatment plan. Only the first procedure gets a `ConvenioProcedimento`,
 * with value 80; the second has none. The test first reads prices while the treatment plan is not
 * using the insurance. It then switches the plan and the patient to the insurance and expects the
 * checked value to depend on the repasse value and on the procedure's link. Finally it moves the
 * insurance's end of validity into the past.
 */
package br.com.melrator.procedimento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.melrator.TestData;
import br.com.melrator.common.exception.business.ConvenioProcedimentoSemValorRepasse;
import br.com.melrator.common.exception.business.ProcedimentoVinculoConvenioException;
import br.com.melrator.convenio.bo.ConvenioBO;
import br.com.melrator.convenioProcedimento.ConvenioProcedimentoSingleton;
import br.com.melrator.odonto.entity.Convenio;
import br.com.melrator.odonto.entity.ConvenioProcedimento;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Procedimento;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

/**
 * E12: a procedure's price and repasse value with or without an insurance plan, and whether the plan applies.
 */
public class ProcedimentoJobsTest {

	@Test
	public void e12PriceAndInsuranceRules() throws Exception {
		ConvenioProcedimentoSingleton cps = ConvenioProcedimentoSingleton.getInstance();
		Empresa empresa = TestData.empresa();
		Paciente paciente = TestData.paciente(empresa);
		PlanoTratamento pt = TestData.planoTratamento(paciente, "100", "40");
		PlanoTratamentoProcedimento ptp = pt.getPlanoTratamentoProcedimentos().get(0);
		Procedimento coberto = ptp.getProcedimento();
		Procedimento outro = pt.getPlanoTratamentoProcedimentos().get(1).getProcedimento();
		Convenio convenio = TestData.convenio(empresa, TestData.unico("CONVENIO"));
		ConvenioProcedimento cp = new ConvenioProcedimento();
		cp.setConvenio(convenio);
		cp.setProcedimento(coberto);
		cp.setValor(new BigDecimal("80"));
		cps.getBo().persist(cp);

		// No insurance gives the procedure's own price of 100; the covered procedure under the
		// insurance gives the link value of 80.
		assertEquals(0, new BigDecimal("100").compareTo(ProcedimentoSingleton.getInstance().getValorProcedimentoConvenio(coberto, null)));
		assertEquals(0, new BigDecimal("80").compareTo(ProcedimentoSingleton.getInstance().getValorProcedimentoConvenio(coberto, convenio)));
		// The uncovered procedure has no link, so the expected value falls back to its own price
		// of 40.
		assertEquals(0, new BigDecimal("40").compareTo(ProcedimentoSingleton.getInstance().getValorProcedimentoConvenio(outro, convenio)));
		Fatura fatura = TestData.faturaAprovada(TestData.orcamento(pt), TestData.profissional(empresa));
		assertEquals(coberto, ProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(fatura.getItensFiltered().get(0)));

		// While the plan is not under the insurance, the check returns the plain price.
		assertEquals(0, new BigDecimal("100").compareTo(cps.getCheckValorConvenio(ptp))); // plan not by the insurance
		assertFalse(cps.isUsingConvenio(pt, coberto));
		// The plan is flagged for the insurance and linked to it, and the patient is linked too;
		// both are persisted before the next check.
		pt.setBconvenio(true);
		pt.setConvenio(convenio);
		PlanoTratamentoSingleton.getInstance().getBo().persist(pt);
		paciente.setConvenio(convenio);
		PacienteSingleton.getInstance().getBo().persist(paciente);
		try {
			// With the plan under the insurance, a link without a repasse value is expected to
			// throw.
			cps.getCheckValorConvenio(ptp);
			fail();
		} catch (ConvenioProcedimentoSemValorRepasse e) {
		}
		// Once the link has a repasse value of 60, the check returns that value instead of the
		// link value of 80.
		cp.setValorRepasse(new BigDecimal("60"));
		cps.getBo().persist(cp);
		assertEquals(0, new BigDecimal("60").compareTo(cps.getCheckValorConvenio(ptp)));
		try {
			// The overload taking an insurance and a procedure throws for a procedure that has no
			// link to that insurance.
			cps.getCheckValorConvenio(convenio, outro);
			fail();
		} catch (ProcedimentoVinculoConvenioException e) {
		}

		assertTrue(cps.isUsingConvenio(pt, coberto));
		assertFalse(cps.isUsingConvenio(pt, outro));
		assertTrue(cps.isConvenioAtivoEVigente(pt, coberto));
		// The end of validity is set one second in the past and persisted, so the insurance is
		// expected to be no longer in force.
		convenio.setDataFimVigencia(new Date(System.currentTimeMillis() - 1000));
		new ConvenioBO().persist(convenio);
		assertFalse(cps.isConvenioAtivoEVigente(pt, coberto));
	}
}
