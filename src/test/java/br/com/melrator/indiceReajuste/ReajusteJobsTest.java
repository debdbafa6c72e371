/*
 * Runs one readjustment index through its whole life on two approved budgets: creating it at 10%,
 * editing it to 5%, checking when a plan may be readjusted again, and removing it. The jobs scale
 * invoice items, budget items, a pending launch and a negotiation together, and the asserts read
 * each back from the database after every step. The steps must run in this order, because each one
 * starts from the values the one before it left.
 */
package br.com.melrator.indiceReajuste;

import static br.com.melrator.TestData.assertValor;
import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.negociacao.NegociacaoFaturaSingleton;
import br.com.melrator.orcamento.OrcamentoSingleton;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Job C15: a plan's price readjustment on its budgets, invoice items and pending launches.
 */
public class ReajusteJobsTest {

	private final IndiceReajusteSingleton irs = IndiceReajusteSingleton.getInstance();

	/**
	 * Follows the budget item's link to its invoice item, then reloads that item so the asserts
	 * see what the job saved rather than a stale copy.
	 */
	private static FaturaItem itemDaFatura(OrcamentoItem oi) {
		FaturaItem fi = FaturaItemSingleton.getInstance().getBo().find(oi.getFaturaItem().getFaturaItem().getId());
		FaturaItemSingleton.getInstance().getBo().getDao().refresh(fi);
		return fi;
	}

	@Test
	public void c15ReajusteDeDuasFaturasAplicadoUmaVez() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		PlanoTratamento pt = TestData.planoTratamento(pac, "100", "200");
		Orcamento o1 = TestData.orcamento(pt);
		Orcamento o2 = TestData.orcamento(TestData.planoTratamento(pac, "300"));
		Fatura f1 = TestData.faturaAprovada(o1, prof);
		Fatura f2 = TestData.faturaAprovada(o2, prof);
		BigDecimal cem = new BigDecimal("100"), trezentos = new BigDecimal("300");
		// Gives the second invoice a 3-installment negotiation worth 300 in parcels of 100, so the
		// test can check that the job scales a negotiation too.
		NegociacaoFaturaSingleton.getInstance().criaNovaNegociacao(f2, null, 3, null, null, cem, cem, null, trezentos, trezentos, "3x", prof);
		Lancamento pendente = new Lancamento();
		pendente.setFatura(f1);
		pendente.setValor(new BigDecimal("50"));
		pendente.setValidado("N");
		LancamentoSingleton.getInstance().getBo().persist(pendente);
		f1.getLancamentos().add(pendente);
		// Before any index exists, the plan is open to readjustment.
		assertTrue(irs.validaReajusteProcedimentos(pt, "A")); // no readjustment yet

		// A 10% index built from the first plan only; it is then applied to both budgets because
		// gerarReajuste gets both budgets and all their items.
		IndiceReajuste reajuste = irs.criaReajusteByPT(pt, prof, BigDecimal.TEN, BigDecimal.ZERO, "P");
		List<OrcamentoItem> itens = new ArrayList<>(o1.getItens());
		itens.addAll(o2.getItens());
		irs.gerarReajuste(new ArrayList<>(Arrays.asList(o1, o2)), itens, prof, reajuste);

		// At 10%: 100 → 110, 200 → 220, 300 → 330, and the invoice item and the budget item's
		// readjusted value agree.
		assertValor("110", itemDaFatura(o1.getItens().get(0)).getValorComDesconto());
		assertEquals(220.0, itemDaFatura(o1.getItens().get(1)).getValorItem(), 0.0001);
		assertValor("330", itemDaFatura(o2.getItens().get(0)).getValorComDesconto());
		assertValor("330", o2.getItens().get(0).getValorReajustado());
		// The launch was saved with validado "N", and the job is expected to raise it too: 50 →
		// 55.
		assertValor("55", LancamentoSingleton.getInstance().getBo().find(pendente.getId()).getValor());
		NegociacaoFatura nova = NegociacaoFaturaSingleton.getInstance().getBo().getNegociacaoFromFatura(f2).get(0);
		assertValor("330", nova.getValorTotal());
		assertValor("110", nova.getValorParcela());
		nova.setIndiceReajuste(reajuste); // gerarReajuste does not tie the new negotiation to the index
		NegociacaoFaturaSingleton.getInstance().getBo().persist(nova);

		// from 10% to 5%: each item back to its base and then up 5%, once
		reajuste.setReajuste(new BigDecimal("5"));
		// The last argument is the old rate, so each value is first taken back to its base and
		// then raised at the new rate: 110 / 1.10 = 100 → 105, 330 → 300 → 315, 220 → 200 → 210,
		// rather than 105% of the already raised value.
		irs.editarReajuste(Arrays.asList(o1, o2), itens, prof, reajuste, new BigDecimal("0.10"));
		assertValor("105", itemDaFatura(o1.getItens().get(0)).getValorComDesconto());
		assertValor("315", itemDaFatura(o2.getItens().get(0)).getValorComDesconto());
		assertValor("210", o1.getItens().get(1).getValorReajustado());

		// Loads the plan again so ultimoReajuste sees the index the jobs created.
		PlanoTratamento salvo = PlanoTratamentoSingleton.getInstance().getBo().find(pt.getId());
		PlanoTratamentoSingleton.getInstance().getBo().getDao().refresh(salvo);
		assertEquals(reajuste.getId(), irs.ultimoReajuste(salvo).getId());
		assertFalse(irs.validaReajusteProcedimentos(salvo, "A")); // approved today
		assertFalse(irs.validaReajusteProcedimentos(salvo, "S"));
		o1.setDataAprovacao(null);
		OrcamentoSingleton.getInstance().getBo().persist(o1);
		assertFalse(irs.validaReajusteProcedimentos(salvo, "A")); // no approved budget, no anniversary
		// One year and one day ago, so the budget's approval anniversary is already past.
		Calendar umAno = Calendar.getInstance();
		umAno.add(Calendar.YEAR, -1);
		umAno.add(Calendar.DAY_OF_MONTH, -1);
		o1.setDataAprovacao(umAno.getTime());
		OrcamentoSingleton.getInstance().getBo().persist(o1);
		// A past anniversary is not enough while the latest index was created today.
		assertFalse(irs.validaReajusteProcedimentos(salvo, "A")); // anniversary passed, but adjusted today
		assertFalse(irs.validaReajusteProcedimentos(salvo, "S"));
		// Backdates the latest index's creation only on the loaded object, and after that both "A"
		// and "S" allow a new readjustment.
		irs.ultimoReajuste(salvo).setDataCriacao(umAno.getTime());
		assertTrue(irs.validaReajusteProcedimentos(salvo, "A"));
		assertTrue(irs.validaReajusteProcedimentos(salvo, "S"));
		// With a null budget list, the values must stay as they were; the removal asserts below
		// start from the 5% values.
		irs.gerarReajuste(null, itens, prof, reajuste); // no budgets: nothing to do

		// removing the 5%: items and the tied negotiation back to their values before it, the index gone
		irs.removerReajuste(Arrays.asList(o1, o2), itens, prof, reajuste);
		// Removal takes each value back to before the 5%: 105 → 100, 210 → 200, 315 → 300, and
		// clears the budget item's readjusted value.
		assertValor("100", itemDaFatura(o1.getItens().get(0)).getValorComDesconto());
		assertEquals(200.0, itemDaFatura(o1.getItens().get(1)).getValorItem(), 0.0001);
		assertValor("300", itemDaFatura(o2.getItens().get(0)).getValorComDesconto());
		assertNull(o1.getItens().get(1).getValorReajustado());
		nova = NegociacaoFaturaSingleton.getInstance().getBo().getNegociacaoFromFatura(f2).get(0);
		// The negotiation is restored to 300 in parcels of 100 and untied from the index, because
		// it was tied to it by hand above.
		assertValor("300", nova.getValorTotal());
		assertValor("100", nova.getValorParcela());
		assertNull(nova.getIndiceReajuste());
		PlanoTratamentoSingleton.getInstance().getBo().getDao().refresh(salvo);
		// Reloads the plan so the deleted index no longer shows as its latest.
		assertNull(irs.ultimoReajuste(salvo));
	}
}
