/*
 * Exercises the professional payout receipt flow end to end. It generates a receipt either from
 * daily attendance records or from payout ledger entries, then approves it or cancels it. Each
 * test builds its own data, generates a receipt, and fetches it back with unicoRecibo, which
 * requires exactly one unapproved receipt for that company and professional. Approval is checked
 * through its effects: the receipt's approved flag, the payout invoice totals, and the validated
 * flag and payment date of the linked entries. The repasse test reuses the scenario built by
 * RepasseJobsTest, so its amounts follow from that class's 500 procedure paid at 40%.
 */
package br.com.melrator.repasse;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.odonto.entity.ReciboRepasseProfissional.StatusRecibo;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.profissional.ProfissionalDiariaSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.repasse.bo.ReciboRepasseProfissionalBO;
import br.com.melrator.repasse.bo.ReciboRepasseProfissionalLancamentoBO;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ReciboRepasseJobsTest {

	/**
	 * The receipt singleton is shared by all tests, and its business object serves the filter and
	 * open-receipt queries below.
	 */
	final ReciboRepasseProfissionalSingleton rs = ReciboRepasseProfissionalSingleton.getInstance();
	final ReciboRepasseProfissionalBO bo = rs.getBo();

	/**
	 * Searches unapproved receipts for the company and professional with no date bounds and the
	 * last flag false. It fails unless exactly one matches, so a test that produced a second
	 * receipt stops here.
	 */
	ReciboRepasseProfissional unicoRecibo(Empresa empresa, Profissional pro) throws Exception {
		List<ReciboRepasseProfissional> recibos = bo.findRecibosFilter(empresa, pro, null, null, StatusRecibo.NAO_APROVADO, false);
		assertEquals(1, recibos.size());
		return recibos.get(0);
	}

	@Test
	public void d7ReciboDeDiarias() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional admin = TestData.profissional(empresa);
		Profissional pro = TestData.profissional(empresa);
		pro.setTipoRemuneracao("DIA");
		ProfissionalSingleton.getInstance().getBo().persist(pro);
		Calendar c = Calendar.getInstance();
		ProfissionalDiaria[] diarias = new ProfissionalDiaria[2];
		// Creates two full-day records at 150 each. The calendar moves back one day per pass, so
		// they fall on yesterday and the day before with distinct dates. Their sum, 300, is what
		// the approved invoice must total.
		for (int i = 0; i < 2; i++) {
			c.add(Calendar.DAY_OF_MONTH, -1);
			diarias[i] = new ProfissionalDiaria();
			diarias[i].setProfissional(pro);
			diarias[i].setDataPonto(c.getTime());
			diarias[i].setTipoPonto(ProfissionalDiaria.TipoPonto.INTEGRAL);
			diarias[i].setValorDiaria(new BigDecimal("150"));
			ProfissionalDiariaSingleton.getInstance().getBo().persist(diarias[i]);
		}
		assertTrue(rs.gerarReciboForDiaria(Arrays.asList(diarias), "Diarias", "obs", admin));
		ReciboRepasseProfissional recibo = unicoRecibo(empresa, pro);
		assertEquals(ReciboRepasseProfissionalSingleton.TipoRecibo.DIARIA, rs.getTipoRecibo(recibo));
		// The first daily record must now point to a valid receipt, and the professional counts as
		// having an open receipt until approval.
		assertNotNull(ReciboRepasseProfissionalDiariaSingleton.getInstance().getBo().findReciboValidoForDiaria(diarias[0]));
		assertTrue(bo.existeReciboEmAberto(pro));

		Date dataRepasse = new Date();
		assertTrue(rs.aprovarRecibo(dataRepasse, recibo, admin));
		// Reloads the receipt so the asserts read what the approval stored.
		recibo = bo.find(recibo.getId());
		assertEquals("S", recibo.getAprovado());
		Fatura fatura = recibo.getReciboDiarias().get(0).getFaturaRepasse();
		// 2 × 150 = 300 is expected both as the payout invoice total and as the amount paid. The
		// check uses compareTo, so a difference in BigDecimal scale does not fail it.
		assertEquals(0, new BigDecimal("300").compareTo(FaturaSingleton.getInstance().getTotal(fatura)));
		assertEquals(0, new BigDecimal("300").compareTo(FaturaSingleton.getInstance().getTotalPago(fatura)));
		assertFalse(bo.existeReciboEmAberto(pro));
	}

	@Test
	public void d7ReciboDeRepasses() throws Exception {
		RepasseJobsTest c = new RepasseJobsTest();
		// Builds the percentage scenario with a billed patient invoice. It then takes the first
		// entry of the generated payout invoice, which is 40% of 500 = 200.
		c.cenario("POR", true);
		Lancamento l = c.lancamentos(c.repasse().getFaturaRepasse()).get(0);

		assertTrue(rs.gerarRecibo(Arrays.asList(l), "Repasses", null, c.admin));
		ReciboRepasseProfissional recibo = unicoRecibo(c.empresa, c.executor);
		assertEquals(ReciboRepasseProfissionalSingleton.TipoRecibo.CALCULO, rs.getTipoRecibo(recibo));
		// The receipt line keeps its own copy of the patient name and the amount to pay, 200 here.
		ReciboRepasseProfissionalLancamentoDadosImutaveis dados = recibo.getReciboLancamentos().get(0).getDados();
		assertEquals(c.ptp.getPlanoTratamento().getPaciente().getDadosBasico().getNome(), dados.getPaciente());
		assertEquals(0, new BigDecimal("200").compareTo(dados.getValorAPagar()));
		ReciboRepasseProfissionalLancamentoBO links = ReciboRepasseProfissionalLancamentoSingleton.getInstance().getBo();
		assertNotNull(links.findReciboValidoForLancamento(l));
		// The id list is passed as one comma-separated string with a leading space and an extra 0,
		// and exactly one valid receipt is expected for it.
		assertEquals(1, links.listRecibosValidosForLancamentos(" " + l.getId() + ",0").size());
		assertNotNull(links.findReciboLancamentoInvalido());

		PlanoTratamento pt = c.ptp.getPlanoTratamento();
		pt.setStatus("S"); // a closed plan blocks the approval
		PlanoTratamentoSingleton.getInstance().getBo().persist(pt);
		// The payment date is one day in the past and is later expected back as the entry's
		// payment date.
		Date dataRepasse = new Date(System.currentTimeMillis() - 86400000L);
		try {
			rs.aprovarRecibo(dataRepasse, recibo, c.admin);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().endsWith("faz parte de um plano de tratamento encerrado!"));
		}
		// After the plan is reopened, the same receipt is approved. The entry is then validated
		// with that payment date, and the company has exactly one approved receipt.
		pt.setStatus(null);
		PlanoTratamentoSingleton.getInstance().getBo().persist(pt);
		assertTrue(rs.aprovarRecibo(dataRepasse, recibo, c.admin));
		Lancamento lido = LancamentoSingleton.getInstance().getBo().find(l.getId());
		assertEquals("S", lido.getValidado());
		assertEquals(dataRepasse, lido.getDataPagamento());
		assertEquals(1, bo.findRecibosFilter(c.empresa, null, null, null, StatusRecibo.APROVADO, false).size());
	}

	@Test
	public void d7ReciboCanceladoNaoFicaEmAberto() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional admin = TestData.profissional(empresa);
		Profissional pro = TestData.profissional(empresa);
		// Sets up an invoice for the professional with one 80 item and one 80 cash entry. That
		// entry becomes the receipt's only line, and the title and notes are passed as null.
		Fatura fatura = FaturaSingleton.getInstance().criaFaturaProfissional(pro, admin, true);
		FaturaItemSingleton.getInstance().criaItemFatura(fatura, "Repasse", null, 80d, BigDecimal.ZERO);
		Lancamento l = LancamentoSingleton.getInstance().novoLancamento(fatura, new BigDecimal("80"), "DI", 1, 1, null, new Date(), null, admin, null);
		assertTrue(rs.gerarRecibo(Arrays.asList(l), null, null, admin));
		ReciboRepasseProfissional recibo = unicoRecibo(empresa, pro);

		assertTrue(rs.inativaRecibo(recibo, admin));
		assertFalse(bo.existeReciboEmAberto(pro));
		assertNull(ReciboRepasseProfissionalLancamentoSingleton.getInstance().getBo().findReciboValidoForLancamento(l));
		assertEquals(0, bo.findRecibosFilter(empresa, pro, null, null, StatusRecibo.TODOS, false).size());
		Date ontem = new Date(System.currentTimeMillis() - 86400000L);
		assertEquals(1, bo.findRecibosFilter(empresa, pro, ontem, new Date(), StatusRecibo.TODOS, true).size());
	}
}
