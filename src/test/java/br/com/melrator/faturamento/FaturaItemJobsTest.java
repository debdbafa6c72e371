/*
 * Tests invoice items through FaturaItemSingleton and FaturaItemBO. Budget items are billed onto
 * the patient's invoice, alongside standalone and generic items with discounts, and the invoice
 * totals come from FaturaSingleton. Items are inactivated, reactivated and removed, and the
 * cancellation rules depend on the status of the linked procedure. The tests also cover repasse
 * items, the item-swap log and the latest status change of an invoice. @Before makes a new
 * company, professional and patient for each test. ontem and amanha bound a window one day on
 * either side of when the test object is made.
 */
package br.com.melrator.faturamento;

import static br.com.melrator.TestData.assertValor;
import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.common.exception.business.CancelarItemProcedimentoAtivo;
import br.com.melrator.common.exception.business.CancelarItemProcedimentoExecutado;
import br.com.melrator.faturamento.bo.FaturaItemBO;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.MethodNotSupportedException;

import org.junit.Before;
import org.junit.Test;

/**
 * B8: invoice items made, billed from a budget, inactivated, cancelled and found; item swaps and
 * status changes logged.
 */
public class FaturaItemJobsTest {

	final FaturaItemSingleton fis = FaturaItemSingleton.getInstance();
	final FaturaItemBO bo = fis.getBo();
	/**
	 * Computed when the test object is made; JUnit makes a new object for each test method.
	 */
	final Date ontem = new Date(System.currentTimeMillis() - 86400000L), amanha = new Date(System.currentTimeMillis() + 86400000L);
	Empresa empresa;
	Profissional prof;
	Paciente pac;

	@Before
	public void dados() throws Exception {
		empresa = TestData.empresa();
		prof = TestData.profissional(empresa);
		pac = TestData.paciente(empresa);
	}

	/** B8: each budget item billed once on the patient's invoice, linked to it; items with a discount. */
	@Test
	public void b8CriaItens() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(pac, "300", "700");
		Orcamento o = TestData.orcamento(pt);
		OrcamentoItem oi0 = o.getItens().get(0), oi1 = o.getItens().get(1);
		// The first budget item creates the patient's invoice, and the second one joins that same
		// invoice.
		FaturaItem i0 = fis.criaItemFatura(oi0);
		FaturaItem i1 = fis.criaItemFatura(oi1);
		Fatura f = i0.getFatura();
		assertEquals(pac, f.getPaciente());
		assertEquals(f, i1.getFatura());
		assertEquals(oi1, i1.getOrigemOrcamento().getOrcamentoItem());
		assertTrue(fis.existeFaturaItem(f, oi0));
		// Billing a budget item that is already billed returns null instead of a second item.
		assertNull(fis.criaItemFatura(oi0)); // billed already

		// 150 with a discount of 20 gives 130, and the item defaults to balance type "E".
		FaturaItem extra = fis.criaItemFatura(f, "Extra", "obs", 150.0, new BigDecimal("20"));
		assertValor("130", extra.getValorComDesconto());
		assertEquals("E", extra.getTipoSaldo());
		assertEquals("S", fis.criaItemFatura(f, "Saída", null, 10.0, FaturaItem.SALDO.SAIDA, BigDecimal.ZERO).getTipoSaldo());
		// Total 1140 = 300 + 700 + 130 + 10, which includes the exit item of 10; the entry total,
		// 1130, leaves it out.
		assertValor("1140", FaturaSingleton.getInstance().getTotal(f));
		assertValor("1130", FaturaSingleton.getInstance().getTotalItensEntrada(f));

		// A generic item of 100 with a discount of 10 is worth 90; the update below turns it into
		// an entry of 50 with no discount.
		FaturaItem g = fis.criaItemFaturaGenerica("G", FaturaItem.SALDO.SAIDA, new BigDecimal("100"), new BigDecimal("10"), null);
		assertValor("90", g.getValorComDesconto());
		fis.atualizaItemFaturaGenerica(g, "H", FaturaItem.SALDO.ENTRADA, new BigDecimal("50"), BigDecimal.ZERO, null);
		assertEquals("E", g.getTipoSaldo());
		assertValor("50", g.getValorComDesconto());

		// Sorted by id because the query order is not fixed.
		assertEquals(Arrays.asList(i0, i1), sorted(bo.faturaItensFromOrcamento(o)));
		PlanoTratamentoProcedimento ptp0 = pt.getPlanoTratamentoProcedimentos().get(0);
		assertEquals(i0, bo.faturaItensOrigemFromPTP(ptp0));
		assertEquals(i0, bo.faturaItensFromPTP(ptp0));
		assertNull(bo.faturaItensRepasseFromPTP(ptp0));
		// Four of the items made above fall between yesterday and tomorrow; a window starting
		// tomorrow with no end finds none.
		assertEquals(4, bo.faturasItensFromDataAndPaciente(ontem, amanha, pac, null, empresa.getEmpIntCod()).size());
		assertTrue(bo.faturasItensFromDataAndPaciente(amanha, null, pac, null, empresa.getEmpIntCod()).isEmpty());
	}

	/**
	 * Sorts the given list in place by id and returns that same list.
	 */
	static List<FaturaItem> sorted(List<FaturaItem> itens) {
		itens.sort((a, b) -> a.getId().compareTo(b.getId()));
		return itens;
	}

	/** B8: items inactivated, activated and removed update the invoice; cancelling depends on the procedure. */
	@Test
	public void b8InativaAtivaCancela() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(pac, "300", "700");
		// An approved invoice built from a budget whose items are 300 and 700.
		Fatura f = TestData.faturaAprovada(TestData.orcamento(pt), prof);
		FaturaItem i0 = f.getItensFiltered().get(0), i1 = f.getItensFiltered().get(1);
		FaturaSingleton fs = FaturaSingleton.getInstance();

		// Inactivating the 300 item drops the total from 1000 to 700; the invoice is found again
		// each time so the total reflects the saved state.
		assertTrue(fis.inativaFaturaItem(i0, prof.getId()));
		assertValor("700", fs.getTotal(fs.getBo().find(f.getId())));
		assertTrue(fis.ativaFaturaItem(i0, prof));
		assertValor("1000", fs.getTotal(fs.getBo().find(f.getId())));
		// Removing with a professional id keeps the row but marks it inactive, while remove
		// without one throws MethodNotSupportedException.
		assertTrue(bo.remove(i0, prof.getId()));
		assertFalse(bo.find(i0.getId()).isAtivo());
		try {
			bo.remove(i0);
			fail();
		} catch (MethodNotSupportedException e) {
		}
		assertTrue(fis.inativaItens(Arrays.asList(i1), prof));
		// With both items inactive, getItensFiltered of the invoice found again is empty.
		assertTrue(fs.getBo().find(f.getId()).getItensFiltered().isEmpty());
		// Both items are reactivated so the cancel checks below start from active items.
		fis.ativaFaturaItem(i0, prof);
		fis.ativaFaturaItem(i1, prof);

		PlanoTratamentoProcedimento ptp0 = pt.getPlanoTratamentoProcedimentos().get(0), ptp1 = pt.getPlanoTratamentoProcedimentos().get(1);
		// A finished procedure blocks cancelling its item with CancelarItemProcedimentoExecutado,
		// and a procedure still active blocks it with CancelarItemProcedimentoAtivo.
		ptp0.setStatus(PlanoTratamentoProcedimento.STATUS_FINALIZADO);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp0);
		try {
			fis.cancelarItem(Arrays.asList(i0), prof);
			fail();
		} catch (CancelarItemProcedimentoExecutado e) {
		}
		try {
			fis.cancelarItem(Arrays.asList(i1), prof);
			fail();
		} catch (CancelarItemProcedimentoAtivo e) {
		}
		// Once its procedure is cancelled, the 700 item can be cancelled, leaving the invoice
		// total at 300.
		ptp1.setStatus(PlanoTratamentoProcedimento.STATUS_CANCELADO);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp1);
		fis.cancelarItem(Arrays.asList(i1), prof);
		assertFalse(bo.find(i1.getId()).isAtivo());
		assertValor("300", fs.getTotal(fs.getBo().find(f.getId())));
	}

	/** B8: repasse items found, an item swap logged, the latest status change of an invoice. */
	@Test
	public void b8RepasseTrocaEAlteracaoStatus() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(pac, "500");
		Fatura f = TestData.faturaAprovada(TestData.orcamento(pt), prof);
		PlanoTratamentoProcedimento ptp = pt.getPlanoTratamentoProcedimentos().get(0);
		// A repasse for the procedure; its invoice's first item and professional are what the
		// queries below must return.
		RepasseFaturas rf = TestData.repasse(ptp, prof, empresa);
		FaturaItem itemRepasse = rf.getFaturaRepasse().getItensFiltered().get(0);
		Profissional executor = rf.getFaturaRepasse().getProfissional();

		assertEquals(itemRepasse, bo.faturaItensRepasseFromPTP(ptp));
		assertTrue(bo.faturaItensRepasseAtivo().contains(itemRepasse));
		assertEquals(Arrays.asList(itemRepasse), bo.faturasItensFromDataAndFornecedor(ontem, amanha, null, null, executor, null, empresa.getEmpIntCod()));

		FaturaItem itemOrigem = f.getItensFiltered().get(0);
		// The repasse item is logged as the new item and the budget item as the old one; the new
		// professional stored is the repasse invoice's professional, not the one passed.
		FaturaItemTrocaSingleton.getInstance().logaTroca(itemRepasse, itemOrigem, "troca", prof);
		List<FaturaItemTroca> trocas = FaturaItemTrocaSingleton.getInstance().getBo().listByFields(Collections.singletonMap("faturaItemAntigo", itemOrigem));
		assertEquals(1, trocas.size());
		assertEquals(itemRepasse, trocas.get(0).getFaturaItemNovo());
		assertEquals(executor, trocas.get(0).getProfissionalNovo());
		assertEquals("troca", trocas.get(0).getObservacao());

		// Null while no status change has been logged for the invoice.
		assertNull(FaturaAlteracaoStatusSingleton.getInstance().getBo().getLastUpdateFaturaStatus(f));
		FaturaAlteracaoStatus antiga = new FaturaAlteracaoStatus(f, executor), recente = new FaturaAlteracaoStatus(f, prof);
		// The older change is dated yesterday and saved first, so the latest one wins on both date
		// and save order.
		antiga.setDataAlteracaoStatus(ontem);
		FaturaAlteracaoStatusSingleton.getInstance().getBo().persist(antiga);
		FaturaAlteracaoStatusSingleton.getInstance().getBo().persist(recente);
		assertEquals(recente, FaturaAlteracaoStatusSingleton.getInstance().getBo().getLastUpdateFaturaStatus(f));
	}
}
