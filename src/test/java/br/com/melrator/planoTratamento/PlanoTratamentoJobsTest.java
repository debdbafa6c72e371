/*
 * Checks a treatment plan's totals, which leave out a cancelled procedure, then what is paid and
 * what is left after a validated payment. It also finds the plan behind an origin invoice and
 * behind a repasse invoice. The status tests step through suspend, execute, close and delete, and
 * expect a save that fails to be reported as false.
 */
package br.com.melrator.planoTratamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.common.bo.BO;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;

/**
 * E8: a plan's money totals, its status changes, and the plan behind an invoice.
 */
public class PlanoTratamentoJobsTest {

	final PlanoTratamentoSingleton singleton = PlanoTratamentoSingleton.getInstance();

	@Test
	public void e8TotalsAndPlanOfInvoice() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional admin = TestData.profissional(empresa);
		PlanoTratamento pt = TestData.planoTratamento(TestData.paciente(empresa), "100", "200", "50");
		PlanoTratamentoProcedimento cancelado = pt.getPlanoTratamentoProcedimentos().get(2);
		cancelado.setStatus(PlanoTratamentoProcedimento.STATUS_CANCELADO);
		// The cancelled 50 is left out, so 100 + 200 = 300, and with nothing paid all 300 remain.
		assertEquals(0, new BigDecimal("300").compareTo(singleton.calculaValorTotal(pt)));
		assertEquals(0, new BigDecimal("300").compareTo(singleton.getTotalRestanteAPagar(pt)));

		Fatura fatura = TestData.faturaAprovada(TestData.orcamento(pt), admin);
		Lancamento pago = new Lancamento();
		pago.setFatura(fatura);
		pago.setValor(new BigDecimal("120"));
		pago.setDataPagamento(new Date());
		pago.setPagamentoConferido("S");
		pago.setValidado("S");
		LancamentoSingleton.getInstance().getBo().persist(pago);
		BO.closeThreadManagers(); // a new request: the two procedures reach their one invoice afresh
		// The plan is reloaded after the managers close, so its totals come from stored state.
		pt = singleton.getBo().find(pt.getId());
		assertEquals(0, new BigDecimal("120").compareTo(singleton.getTotalPago(pt)));
		// 230 is 350, the three procedures, less the 120 paid.
		assertEquals(0, new BigDecimal("230").compareTo(singleton.getTotalRestanteAPagar(pt)));

		assertEquals(pt, singleton.getPlanoTratamentoFromFaturaOrigem(fatura));
		// A repasse made from the first procedure also leads back to this plan through its own
		// invoice.
		Fatura repasse = TestData.repasse(pt.getPlanoTratamentoProcedimentos().get(0), admin, empresa).getFaturaRepasse();
		assertEquals(pt, singleton.getPlanoTratamentoFromFaturaRepasse(repasse));
	}

	@Test
	public void e8StatusChanges() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional admin = TestData.profissional(empresa);
		PlanoTratamento pt = TestData.planoTratamento(TestData.paciente(empresa), "100");
		// The status codes the test expects are "U" after suspending, "E" after executing and "S"
		// after closing. The justification's name is copied onto the plan.
		assertTrue(singleton.suspenderPlanoTratamento(pt, admin));
		assertEquals("U", singleton.getBo().find(pt.getId()).getStatus());
		assertTrue(singleton.executarPlanoTratamento(pt, admin));
		assertEquals("E", pt.getStatus());
		Dominio justificativa = new Dominio();
		justificativa.setNome("Desistência");
		assertTrue(singleton.encerrarPlanoTratamento(pt, justificativa, admin));
		assertEquals("S", pt.getStatus());
		assertEquals("Desistência", pt.getJustificativa());
		// Closing with a null justification brings the plan back to "E".
		assertTrue(singleton.encerrarPlanoTratamento(pt, null, admin));
		assertEquals("E", pt.getStatus());
		assertTrue(singleton.excluiPlanoTratamento(pt, admin));
		// Detach, then find, so the assertions read the stored row: inactive, and finalized by
		// admin.
		singleton.getBo().detach(pt);
		PlanoTratamento lido = singleton.getBo().find(pt.getId());
		assertFalse(lido.isAtivo());
		assertEquals(admin, lido.getFinalizadoPorProfissional());

		// a save that fails (an unsaved professional) is reported as false
		assertFalse(singleton.executarPlanoTratamento(lido, new Profissional()));
		// Closes this thread's managers after the failed save, so the next test starts with new
		// ones.
		BO.closeThreadManagers();
	}
}
