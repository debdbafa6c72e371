/*
 * Drives budgets through their life: drafts are made from a treatment plan (whole, in orthodontic
 * chunks, or one per procedure), then saved and totalled with percentage or fixed discounts.
 * Approval spreads the discount over the items, and the invoice is made in the background. The
 * tests also cover which items count as approved, inactivating budgets along with their invoices,
 * keeping numbered versions on update, readjusting by an index and changing the approval date. The
 * company, admin and patient are created once and shared by all tests, so each test builds its own
 * plan. Work done on another thread is polled with aguarda.
 */
package br.com.melrator.orcamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.melrator.TestData;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.negociacao.NegociacaoFaturaSingleton;
import br.com.melrator.negociacao.NegociacaoOrcamentoSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItemOrcamentoItem;
import br.com.melrator.odonto.entity.IndiceReajuste;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.NegociacaoOrcamento;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.OrcamentoPlanejamento;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.orcamento.bo.OrcamentoItemBO;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E1-E6: budgets drafted from a plan, saved, totalled, approved, inactivated, versioned and readjusted.
 */
public class OrcamentoJobsTest {

	static Empresa empresa;
	static Profissional admin;
	static Paciente paciente;
	final OrcamentoSingleton singleton = OrcamentoSingleton.getInstance();

	@BeforeClass
	public static void dados() throws Exception {
		empresa = TestData.empresa();
		admin = TestData.profissional(empresa);
		paciente = TestData.paciente(empresa);
	}

	/**
	 * Marks a plan procedure as excluded ("S") and saves it, so that drafts leave it out.
	 */
	static void exclui(PlanoTratamentoProcedimento ptp) throws Exception {
		ptp.setExcluido("S");
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp);
	}

	static BigDecimal bd(String valor) {
		return new BigDecimal(valor);
	}

	/** E1: one item per procedure not excluded; none left or none at all is an error. */
	@Test
	public void e1DraftFromPlan() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(paciente, "100", "250.50", "80");
		// Excluding the third procedure (80) leaves 100 and 250.50, which total 350.50.
		exclui(pt.getPlanoTratamentoProcedimentos().get(2));
		Orcamento o = singleton.preparaOrcamentoFromPT(pt);
		// A draft is not persisted, so its id is still 0.
		assertEquals(0L, o.getId());
		assertEquals(2, o.getItens().size());
		assertEquals(pt.getPlanoTratamentoProcedimentos().get(0), o.getItens().get(0).getOrigemProcedimento().getPlanoTratamentoProcedimento());
		assertEquals(0, bd("350.50").compareTo(o.getValorTotal()));

		try {
			singleton.preparaOrcamentoFromPT(TestData.planoTratamento(paciente));
			fail();
		} catch (Exception e) {
			assertEquals("Plano de tratamento não possui nenhum procedimento!", e.getMessage());
		}
	}

	/** E1: orthodontic drafts in chunks of 12 procedures, each procedure once, and one per procedure. */
	@Test
	public void e1OrthodonticDrafts() throws Exception {
		// 26 procedures of 10 each. With the one at index 3 excluded, 25 are left.
		String[] valores = new String[26];
		Arrays.fill(valores, "10");
		PlanoTratamento pt = TestData.planoTratamento(paciente, valores);
		pt.setMeses(24);
		exclui(pt.getPlanoTratamentoProcedimentos().get(3));
		List<Orcamento> orcamentos = singleton.preparaOrcamentoFromPTOrto(pt);
		// The procedures fall into chunks of 12 by position: 0-11 lose index 3 and give 11, 12-23
		// give 12, and 24-25 give 2.
		assertEquals(3, orcamentos.size());
		assertEquals(11, orcamentos.get(0).getItens().size());
		assertEquals(12, orcamentos.get(1).getItens().size());
		assertEquals(2, orcamentos.get(2).getItens().size());
		// Set.add returns false on a repeat, so the assertion fails if a procedure appears in two
		// drafts.
		Set<PlanoTratamentoProcedimento> vistos = new HashSet<>();
		for (Orcamento o : orcamentos)
			for (OrcamentoItem oi : o.getItens())
				assertTrue(vistos.add(oi.getOrigemProcedimento().getPlanoTratamentoProcedimento()));
		assertEquals(25, vistos.size());

		// saving the drafts one after the other: each becomes a budget of its own
		List<Long> ids = new ArrayList<>();
		for (Orcamento o : orcamentos)
			ids.add(singleton.salvaOrcamento(o).getId());
		// Three distinct ids: each save made a new budget instead of overwriting the one before.
		assertEquals(3, new HashSet<>(ids).size());
		assertEquals(12, singleton.getBo().find(ids.get(1)).getItens().size());

		PlanoTratamento pt2 = TestData.planoTratamento(paciente, "10", "20", "30");
		// Once the first per-procedure draft (10) is saved, the next call drafts only the two
		// procedures still left, and the first of these is worth 20.
		singleton.salvaOrcamento(singleton.preparaOrcamentoFromPTOrtoPorProcedimento(pt2).get(0));
		List<Orcamento> porProcedimento = singleton.preparaOrcamentoFromPTOrtoPorProcedimento(pt2);
		assertEquals(2, porProcedimento.size());
		assertTrue(porProcedimento.get(0).getDescricao().startsWith("1 - Procedimento"));
		assertEquals(0, bd("20").compareTo(porProcedimento.get(0).getValorTotal()));
	}

	/** E2: save a budget, read its totals with each kind of discount. */
	@Test
	public void e2SaveAndTotals() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(paciente, "300", "700");
		Orcamento o = singleton.preparaOrcamentoFromPT(pt);
		// An item marked not included is left out of the item total, so only 300 counts.
		o.getItens().get(1).setIncluso(false);
		o = singleton.salvaOrcamento(o);
		assertNotEquals(0L, o.getId());
		assertEquals(2, o.getItens().size());
		assertEquals(0, bd("300").compareTo(singleton.getTotalItens(o)));
		o.getItens().get(1).setIncluso(true);
		assertEquals(0, bd("1000").compareTo(singleton.getTotalOrcamento(o)));
		// With "P" the value is a percentage: 10 percent of 1000 is 100 off, which leaves 900.
		// With "V" it is an amount: 50 off leaves 950.
		o.setDescontoTipo("P");
		o.setDescontoValor(bd("10"));
		assertEquals(0, bd("900").compareTo(singleton.getTotalOrcamentoDesconto(o)));
		assertEquals(0, bd("100").compareTo(singleton.getValorDesconto(o)));
		o.setDescontoTipo("V");
		o.setDescontoValor(bd("50"));
		assertEquals(0, bd("950").compareTo(singleton.getTotalOrcamentoDesconto(o)));
		// Recalculating writes the discounted 950 into the total, and the paid value stays zero
		// because nothing has been paid.
		singleton.recalculaValores(o);
		assertEquals(0, bd("950").compareTo(o.getValorTotal()));
		assertEquals(0, BigDecimal.ZERO.compareTo(o.getValorPago()));

		// The same active installment is listed twice and counts twice, 0.1 + 0.1. The inactive
		// 5.0 is left out.
		OrcamentoPlanejamento parcela = new OrcamentoPlanejamento();
		parcela.setValor(0.1);
		OrcamentoPlanejamento inativa = new OrcamentoPlanejamento();
		inativa.setValor(5.0);
		inativa.setAtivo(false);
		Orcamento planejado = new Orcamento();
		planejado.setPlanejamento(Arrays.asList(parcela, parcela, inativa));
		assertEquals(bd("0.2"), singleton.getTotalPlanejado(planejado));
	}

	/** Waits up to 20 s for the work of a budget's thread (invoices are made or inactivated on one). */
	static boolean aguarda(Callable<Boolean> feito) throws Exception {
		for (int i = 0; i < 100 && !feito.call(); i++)
			Thread.sleep(200);
		return feito.call();
	}

	static List<Fatura> faturas(Orcamento o) throws Exception {
		return FaturaSingleton.getInstance().getBo().findFaturaByOrcamento(o);
	}

	/** E3: approval spreads the discount over the items, then an invoice and its negotiation are made. */
	@Test
	public void e3Approve() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(paciente, "100", "100", "100");
		// A budget of 300 with a fixed discount of 100, plus a stored negotiation of 200 in 2
		// installments that approval is to carry onto the invoice.
		Orcamento o = TestData.orcamento(pt);
		o.setDescontoTipo("V");
		o.setDescontoValor(bd("100"));
		NegociacaoOrcamento negociacao = new NegociacaoOrcamento();
		negociacao.setOrcamento(o);
		negociacao.setQuantidadeParcelas(2);
		negociacao.setValorTotal(bd("200"));
		negociacao.setValorFinal(bd("200"));
		NegociacaoOrcamentoSingleton.getInstance().getBo().persist(negociacao);

		assertTrue(singleton.aprovaOrcamento(o, admin));
		Orcamento aprovado = singleton.getBo().find(o.getId());
		assertTrue(aprovado.isAprovado());
		// 100 split over three items is 33.33 each, which leaves 0.01 over. The test expects that
		// cent on the first item, giving 33.34.
		assertEquals(bd("33.34"), aprovado.getItens().get(0).getDescontoRateio().setScale(2, BigDecimal.ROUND_HALF_UP));
		assertEquals(bd("33.33"), aprovado.getItens().get(2).getDescontoRateio().setScale(2, BigDecimal.ROUND_HALF_UP));
		// The test expects a null budget argument to still report the procedure as approved.
		assertTrue(singleton.isProcedimentoOrcamentoAprovado(null, pt.getPlanoTratamentoProcedimentos().get(1)));

		// The invoice and its negotiation are made on another thread, so both are polled until
		// they appear.
		assertTrue(aguarda(() -> faturas(o).size() == 1
				&& NegociacaoFaturaSingleton.getInstance().getBo().getNegociacaoFromFatura(faturas(o).get(0)).size() == 1));

		Orcamento zero = TestData.orcamento(TestData.planoTratamento(paciente, "0"));
		// Detaching first makes find reload the row from the database instead of returning the
		// cached instance.
		singleton.getBo().detach(zero);
		zero = singleton.getBo().find(zero.getId()); // values as stored: 0.0000
		try {
			singleton.aprovaOrcamento(zero, admin);
			fail();
		} catch (Exception e) {
			assertEquals("Orçamento não pode ter valor R$ 0,00 para aprovação!", e.getMessage());
		}
		// A rejected approval leaves the stored budget unapproved.
		assertFalse(singleton.getBo().find(zero.getId()).isAprovado());
	}

	/** E3: links of budget items to invoice items not yet saved are each kept in a set. */
	@Test
	public void e3LinksNotYetSaved() {
		// Two fresh links must not be equal, or a set of unsaved links would drop one of them.
		assertEquals(2, new HashSet<>(Arrays.asList(new FaturaItemOrcamentoItem(), new FaturaItemOrcamentoItem())).size());
	}

	/** E5: each update of an unapproved budget keeps a numbered copy of the stored budget; a load gives the next number. */
	@Test
	public void e5Versions() throws Exception {
		Orcamento o = TestData.orcamento(TestData.planoTratamento(paciente, "100", "200"));
		o.setDescontoTipo("V");
		o.setDescontoValor(bd("10"));
		OrcamentoPlanejamento parcela = new OrcamentoPlanejamento();
		parcela.setOrcamento(o);
		parcela.setValor(270.0);
		o.getPlanejamento().add(parcela);
		// The first persist snapshots the stored budget, which has no discount yet, as version 1.
		// The second persist snapshots the stored discount of 10, with its installment, as version
		// 2.
		singleton.getBo().persist(o);
		o.setDescontoValor(bd("20"));
		singleton.getBo().persist(o);

		Map<String, Object> campos = new HashMap<>();
		campos.put("orcamentoOriginal", o);
		campos.put("versao", "S");
		// Versions are the budgets whose orcamentoOriginal is o and whose versao is "S". They are
		// ordered by id, so the oldest comes first.
		List<Orcamento> versoes = singleton.getBo().listByFields(campos, new String[] { "id" });
		assertEquals(2, versoes.size());
		assertNull(versoes.get(0).getDescontoValor());
		assertEquals(0, bd("10").compareTo(versoes.get(1).getDescontoValor()));
		assertEquals(Integer.valueOf(2), versoes.get(1).getnVersao());
		// The copies are kept inactive, so only the original stays live.
		assertFalse(versoes.get(1).isAtivo());
		assertEquals(2, versoes.get(1).getItens().size());
		assertEquals(0, versoes.get(0).getPlanejamento().size());
		assertEquals(1, versoes.get(1).getPlanejamento().size());
		// Installments and items are copied into new rows, so their ids differ from the
		// original's.
		assertNotEquals(parcela.getId(), versoes.get(1).getPlanejamento().get(0).getId());
		assertNotEquals(o.getItens().get(0).getId(), versoes.get(1).getItens().get(0).getId());

		singleton.getBo().detach(o);
		// After two versions, loading the budget gives the next number, 3, while keeping the
		// current discount of 20.
		Orcamento lido = singleton.getBo().find(o.getId());
		assertEquals(Integer.valueOf(3), lido.getnVersao());
		assertEquals(0, bd("20").compareTo(lido.getDescontoValor()));
	}

	/** A payment of 50 on the invoice, checked and validated when pago. */
	static Lancamento lancamento(Fatura fatura, boolean pago) throws Exception {
		Lancamento l = new Lancamento();
		l.setFatura(fatura);
		l.setValor(bd("50"));
		// Both flags follow pago, so an unpaid entry is neither validated nor checked.
		l.setValidado(pago ? "S" : "N");
		l.setPagamentoConferido(pago ? "S" : "N");
		LancamentoSingleton.getInstance().getBo().persist(l);
		return l;
	}

	/** E4, E2: which budget items and procedures count as approved; executed total; item inactivation. */
	@Test
	public void e4ApprovalQueries() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(paciente, "100", "200");
		PlanoTratamentoProcedimento p0 = pt.getPlanoTratamentoProcedimentos().get(0);
		Orcamento o = TestData.orcamento(pt);
		OrcamentoItem i0 = o.getItens().get(0), i1 = o.getItens().get(1);
		OrcamentoItemBO itemBO = OrcamentoItemSingleton.getInstance().getBo();
		// Before an invoice exists, the procedure has no approved budget, yet getOIFromPTP still
		// finds its item.
		assertFalse(singleton.isProcedimentoTemOrcamentoAprovado(p0));
		assertNull(itemBO.getOIAprovadoFromPTP(p0));
		assertEquals(i0, itemBO.getOIFromPTP(p0));

		// faturaAprovada approves the budget through an invoice, and from then on both procedures
		// count as approved.
		Fatura fatura = TestData.faturaAprovada(o, admin);
		assertTrue(singleton.isProcedimentoOrcamentoAprovado(o, p0));
		assertTrue(singleton.isProcedimentoTemOrcamentoAprovado(p0));
		assertEquals(2, singleton.itensAprovadosNoOrcamento(o).size());
		assertEquals(i0, itemBO.getOIFromPTP(o, p0));
		assertEquals(i0, itemBO.getOIAprovadoFromPTP(p0));
		assertEquals(1, OrcamentoProcedimentoSingleton.getInstance().orcamentoProcedimentoFromPtp(p0).size());
		assertEquals(i0.getOrigemProcedimento(), OrcamentoProcedimentoSingleton.getInstance().getBo().getOrcamentoProcedimentosFromPtp(p0).get(0));

		// Once p0 is finalized, only it counts as executed, so the executed total is its 100.
		p0.setStatus(PlanoTratamentoProcedimento.STATUS_FINALIZADO);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(p0);
		assertEquals(1, itemBO.getOIAprovadoFromPT(pt).size());
		assertEquals(0, bd("100").compareTo(OrcamentoItemSingleton.getInstance().getTotalExecutadoFromPT(pt)));

		Lancamento aberto = lancamento(fatura, false);
		// The test expects an entry on this invoice to resolve to the second item and to its
		// procedure.
		assertEquals(i1, itemBO.getOIFromLancamento(aberto));
		assertEquals(i1.getOrigemProcedimento(), OrcamentoProcedimentoSingleton.getInstance().getBo().getOPFromLancamento(aberto));
		Lancamento pago = lancamento(fatura, true);
		// Inactivating i1 also inactivates the entry that is not validated, keeps the validated
		// one, and leaves one approved item in the budget.
		assertTrue(OrcamentoItemSingleton.getInstance().inativaOrcamentoItem(i1, admin.getId()));
		assertFalse(i1.isAtivo());
		assertFalse(aberto.isAtivo());
		assertTrue(pago.isAtivo());
		assertEquals(1, singleton.itensAprovadosNoOrcamento(o).size());
	}

	/** E4: inactivating a budget inactivates its invoices unless they have validated payments. */
	@Test
	public void e4Inactivate() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(paciente, "100", "200");
		Orcamento o = TestData.orcamento(pt);
		Fatura fatura = TestData.faturaAprovada(o, admin);
		// nothing executed: the invoice is cancelled
		assertTrue(singleton.validaFaturasVinculadas(o, admin));
		assertEquals(Fatura.StatusFatura.CANCELADO, fatura.getStatusFatura());

		lancamento(fatura, true);
		// With a validated payment the call returns false, yet the budget is still stored as
		// inactive.
		assertFalse(singleton.inativaOrcamento(o, admin, pt));
		assertFalse(singleton.getBo().find(o.getId()).isAtivo());

		Orcamento o2 = TestData.orcamento(TestData.planoTratamento(paciente, "100"));
		Fatura f2 = TestData.faturaAprovada(o2, admin);
		// A budget with no payments returns true, and its invoice goes inactive on another thread,
		// so that is polled.
		assertTrue(singleton.inativaOrcamento(o2, admin, pt));
		assertTrue(aguarda(() -> !ativo(f2)));

		Orcamento o3 = TestData.orcamento(TestData.planoTratamento(paciente, "100"));
		Fatura f3 = TestData.faturaAprovada(o3, admin);
		// This overload takes the professional's id and marks the passed object inactive straight
		// away.
		assertTrue(singleton.inativaOrcamento(o3, admin.getId()));
		assertFalse(o3.isAtivo());
		assertTrue(aguarda(() -> !ativo(f3)));
		// The first invoice keeps its validated payment and stays active.
		assertTrue(ativo(fatura));
	}

	/**
	 * Refresh reloads the invoice from the database, so a change made by another thread is seen.
	 */
	static boolean ativo(Fatura f) {
		FaturaSingleton.getInstance().getBo().getDao().refresh(f);
		return f.isAtivo();
	}

	/** E6: a readjustment raises each item and the total; a rounding excess comes off the largest item. */
	@Test
	public void e6Readjust() throws Exception {
		Orcamento o = TestData.orcamento(TestData.planoTratamento(paciente, "100", "200"));
		IndiceReajuste indice = new IndiceReajuste();
		indice.setReajuste(bd("10"));
		// A 10 percent raise turns 100 into 110.00 and makes the total 330.
		singleton.aplicarReajuste(o, indice, admin);
		assertEquals(bd("110.00"), o.getItens().get(0).getValor());
		assertEquals(bd("220.00"), o.getValorProcedimentoOrtodontico());
		assertEquals(0, bd("330").compareTo(o.getValorTotal()));

		Orcamento arredonda = new Orcamento();
		arredonda.setItens(new ArrayList<>());
		for (String valor : new String[] { "3.33", "3.33", "3.34" }) {
			OrcamentoItem item = new OrcamentoItem();
			item.setValor(bd(valor));
			arredonda.getItens().add(item);
		}
		arredonda.setValorTotal(bd("10.00"));
		indice.setReajuste(bd("0.5"));
		// At 0.5 percent, 3.33 becomes 3.34665 and rounds to 3.35, while 3.34 becomes 3.3567 and
		// rounds to 3.36. The items then sum to 10.06, against a total of 10.05, so the 0.01 comes
		// off the largest item and it ends at 3.35.
		singleton.aplicarReajuste(arredonda, indice, admin);
		assertEquals(0, bd("3.35").compareTo(arredonda.getItens().get(2).getValor()));
		// assertEquals on BigDecimal also compares scale, so the total must come out as 10.0500.
		assertEquals(bd("10.0500"), arredonda.getValorTotal());
	}

	/** E6: only an administrator changes the approval date, and only of an approved budget. */
	@Test
	public void e6ApprovalDate() throws Exception {
		Orcamento o = TestData.orcamento(TestData.planoTratamento(paciente, "100"));
		Profissional dentista = TestData.profissional(empresa);
		dentista.setPerfil("Dentista");
		Date data = new Date(0);
		// The dentist fails on permission. The admin passes that check but is stopped because the
		// budget is not yet approved.
		for (Profissional p : new Profissional[] { dentista, admin }) {
			try {
				singleton.atualizaDataAprovacao(o, data, p);
				fail();
			} catch (Exception e) {
				assertEquals(p == admin ? "Orçamento ainda não foi aprovado!" : "Profissional não tem permissão para realizar a alteração!", e.getMessage());
			}
		}
		o.setAprovado(true);
		singleton.getBo().persist(o);
		singleton.atualizaDataAprovacao(o, data, admin);
		singleton.getBo().detach(o);
		// Date(0) is the epoch, and it is read back from a fresh load after the detach.
		assertEquals(0L, singleton.getBo().find(o.getId()).getDataAprovacao().getTime());
	}
}
