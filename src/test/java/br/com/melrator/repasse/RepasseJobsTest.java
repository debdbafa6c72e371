/*
 * Exercises how payouts to the professional who executed a treatment procedure are created, moved,
 * recalculated, cancelled and paid out. cenario fills the shared fields with a company taxed at
 * zero, an admin, and an executor with the given remuneration type at 40%. It also creates one 500
 * procedure assigned to that executor, its budget and, when asked, an approved patient invoice.
 * repasse runs the payout check for that procedure and returns its active record, and lancamentos
 * lists an invoice's entries. Every test except the last starts from cenario; that one builds its
 * own two-procedure plan. Expected amounts follow from the scenario: 40% of 500 is 200, 50% is
 * 250, and receipts pay out in proportion to what the patient has paid.
 */
package br.com.melrator.repasse;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.ajustes.AjusteContasSingleton;
import br.com.melrator.common.exception.business.OrcamentoNaoAprovadoException;
import br.com.melrator.common.exception.business.PTPSemDentistaExecutorException;
import br.com.melrator.common.exception.business.ProcedimentoNaoExecutadoException;
import br.com.melrator.common.exception.business.RepasseNaoPossuiRecebimentoException;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.logRepasse.LogRepasseSingleton;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.orcamento.OrcamentoSingleton;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RepasseJobsTest {

	/**
	 * These fields are filled by cenario and read by the helpers and by ReciboRepasseJobsTest,
	 * which creates this class and uses them directly.
	 */
	Empresa empresa;
	Profissional admin, executor;
	PlanoTratamentoProcedimento ptp;
	Orcamento orcamento;
	Fatura faturaPaciente;

	/** A procedure of 500 done by an executor ("POR" at 40%) in a company that pays repasses with or without receipts. */
	void cenario(String tipoRemuneracao, boolean faturar, String validaRecebimento) throws Exception {
		empresa = TestData.empresa();
		// With the tax at zero, the expected payouts below are plain percentages of the procedure
		// price, for example 500 × 40% = 200.
		empresa.setEmpFltImposto(0d);
		// validaRecebimento takes "S" or "N", and the two-argument overload passes "N". With "S",
		// payout entries wait for patient receipts, as the receipt-based test shows.
		empresa.setValidarRepasseLancamentoOrigemValidado(validaRecebimento);
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		admin = TestData.profissional(empresa);
		executor = outro(tipoRemuneracao, 40d);
		PlanoTratamento pt = TestData.planoTratamento(TestData.paciente(empresa), "500");
		ptp = pt.getPlanoTratamentoProcedimentos().get(0);
		ptp.setDentistaExecutor(executor);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp);
		orcamento = TestData.orcamento(pt);
		// When faturar is false, faturaPaciente stays null. The creation-rule, manual and
		// fixed-value tests run in that state.
		if (faturar) {
			faturaPaciente = TestData.faturaAprovada(orcamento, admin);
		}
	}

	void cenario(String tipoRemuneracao, boolean faturar) throws Exception {
		cenario(tipoRemuneracao, faturar, "N");
	}

	/**
	 * Passes true as the last flag. The first test's call with false also returns the cancelled
	 * entry, so the two calls differ by inactive entries.
	 */
	List<Lancamento> lancamentos(Fatura fatura) {
		return LancamentoSingleton.getInstance().getBo().listLancamentosFromFatura(fatura, null, null, true);
	}

	@Test
	public void d1CriaRepasseDoProcedimento() throws Exception {
		cenario("POR", true);
		// the patient invoice has one cancelled and one valid payment
		LancamentoSingleton lan = LancamentoSingleton.getInstance();
		// A cancelled 100 and a valid 400 sit on the 500 invoice. The payout still comes to 200,
		// which is 40% of the procedure price, not of what was paid.
		Lancamento cancelado = lan.novoLancamento(faturaPaciente, new BigDecimal("100"), "DI", 1, 1, new Date(), new Date(), null, admin, null);
		assertTrue(lan.inativaLancamento(cancelado, "erro de digitação", admin));
		lan.novoLancamento(faturaPaciente, new BigDecimal("400"), "DI", 1, 1, new Date(), new Date(), null, admin, null);
		RepasseFaturasSingleton rfs = RepasseFaturasSingleton.getInstance();
		// Expected to create a payout invoice for the executor with one 200 item linked to the
		// patient invoice item, plus a log row for the insert. Because this company does not wait
		// on receipts, it also creates one 200 entry that the admin can validate at once.
		rfs.verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		assertEquals(2, lan.getBo().listLancamentosFromFatura(faturaPaciente, null, null, false).size()); // the cancelled one is kept
		RepasseFaturas rf = rfs.getBo().getFaturaFromPtp(ptp);
		assertEquals("POR", rf.getTipoCalculo());
		assertEquals(executor, rf.getFaturaRepasse().getProfissional());
		assertEquals(faturaPaciente, rf.getFaturaOrigem());
		FaturaItem item = rf.getFaturaRepasse().getItensFiltered().get(0);
		assertEquals(200d, item.getValorItem(), 0.001);
		assertEquals(faturaPaciente.getItensFiltered().get(0), RepasseFaturasItemSingleton.getInstance().getBo().getItemOrigemFromRepasse(item).getFaturaItemOrigem());
		assertEquals(LogRepasse.OperacoesRepasse.INSERT.getRotulo(), LogRepasseSingleton.getInstance().getBo().listByFields(Collections.singletonMap("repasseFaturas", rf)).get(0).getTipoOperacao());
		List<Lancamento> ls = lancamentos(rf.getFaturaRepasse());
		assertEquals(1, ls.size());
		assertEquals(0, new BigDecimal("200").compareTo(ls.get(0).getValor()));
		assertEquals(0, new BigDecimal("200").compareTo(RepasseFaturasLancamentoSingleton.getInstance().getTotalLancamentoFromItemRepasse(item, false)));
		assertTrue(RepasseFaturasLancamentoSingleton.getInstance().validaLancamentoRepasse(ls.get(0), admin)); // made without a receipt

		// same executor again: nothing new
		rfs.verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		// The repeated check leaves exactly one payout record, and its entries still total 200.
		assertEquals(1, rfs.getBo().getRepasseFaturasFromPTP(ptp).size());
		assertEquals(0, new BigDecimal("200").compareTo(RepasseFaturasLancamentoSingleton.getInstance().getTotalLancamentoFromItemRepasse(item, false)));
	}

	/**
	 * Creates and persists another professional of the current company with the given type and
	 * percentage. It reads the empresa field, so it only works after that field is set, as in
	 * cenario.
	 */
	Profissional outro(String tipo, double percentual) throws Exception {
		Profissional p = TestData.profissional(empresa);
		p.setTipoRemuneracao(tipo);
		p.setPercentualRemuneracao(percentual);
		ProfissionalSingleton.getInstance().getBo().persist(p);
		return p;
	}

	@Test
	public void d3TrocaItemDeProfissional() throws Exception {
		cenario("POR", true);
		RepasseFaturasSingleton rfs = RepasseFaturasSingleton.getInstance();
		rfs.verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		RepasseFaturas antigo = rfs.getBo().getFaturaFromPtp(ptp);
		FaturaItem itemAntigo = antigo.getFaturaRepasse().getItensFiltered().get(0);
		Profissional novo = outro("POR", 50d);

		// Moving the item to a 50% professional deactivates the old item and rebuilds it at 250
		// under the new professional. The existing 200 entry is moved unchanged to the new payout
		// invoice and linked to the new record as its destination.
		assertTrue(RepasseFaturasItemSingleton.getInstance().trocaItemRepasseProfissional(itemAntigo, "troca", novo, admin));
		RepasseFaturas rf = rfs.getBo().getFaturaFromPtp(ptp);
		assertEquals(novo, rf.getFaturaRepasse().getProfissional());
		FaturaItem item = rf.getFaturaRepasse().getItensFiltered().get(0);
		assertEquals(250d, item.getValorItem(), 0.001);
		assertFalse(FaturaItemSingleton.getInstance().getBo().find(itemAntigo.getId()).isAtivo());
		assertTrue(lancamentos(antigo.getFaturaRepasse()).isEmpty());
		List<Lancamento> movidos = lancamentos(rf.getFaturaRepasse());
		assertEquals(1, movidos.size());
		assertEquals(0, new BigDecimal("200").compareTo(movidos.get(0).getValor()));
		RepasseFaturasLancamento rfl = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoRepasseDestino(movidos.get(0));
		assertEquals(rf, rfl.getRepasseFaturas());
		assertEquals(0, new BigDecimal("200").compareTo(RepasseFaturasLancamentoSingleton.getInstance().getTotalLancamentoFromItemRepasse(item, false)));
	}

	/**
	 * Runs the payout check for the current executor and returns the active payout record, which
	 * is null when none is active.
	 */
	RepasseFaturas repasse() throws Exception {
		RepasseFaturasSingleton.getInstance().verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		return RepasseFaturasSingleton.getInstance().getBo().getFaturaFromPtp(ptp);
	}

	@Test
	public void d4InativaECancelaRepasses() throws Exception {
		cenario("POR", true);
		RepasseFaturasSingleton rfs = RepasseFaturasSingleton.getInstance();
		RepasseFaturas rf = repasse();
		FaturaItem item = rf.getFaturaRepasse().getItensFiltered().get(0);
		// Inactivating the only item with the last flag true also deactivates its payout invoice
		// and entries, leaving no active record for the procedure.
		assertTrue(RepasseFaturasItemSingleton.getInstance().inativaItemRepasseProfissional(item, rf, admin, true));
		assertFalse(FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).isAtivo());
		assertTrue(lancamentos(rf.getFaturaRepasse()).isEmpty());
		assertNull(rfs.getBo().getFaturaFromPtp(ptp));

		rf = repasse(); // a new one, since none is active
		// Cancelling from the plan side marks the payout invoice CANCELADO.
		rfs.inativarFaturaRepasseFromPT(ptp, admin);
		assertEquals(Fatura.StatusFatura.CANCELADO, FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getStatusFatura());

		// origin item of a procedure not executed ("S"): its unpaid repasse is cancelled
		rf = repasse();
		FaturaItem origem = faturaPaciente.getItensFiltered().get(0);
		origem.setTipoSaldo("S");
		FaturaItemSingleton.getInstance().getBo().persist(origem);
		rfs.validarItensFaturaRepasse(faturaPaciente, admin, empresa);
		assertEquals(Fatura.StatusFatura.CANCELADO, FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getStatusFatura());
		// Setting the origin item back to "E" after the check lets the interrupted-invoice steps
		// start from an executed item.
		origem.setTipoSaldo("E");
		FaturaItemSingleton.getInstance().getBo().persist(origem);

		// interrupted origin invoice: procedure not executed -> interrupted without adjustment
		rf = repasse();
		rfs.faturaInterrompidaSemAjuste(faturaPaciente, admin);
		assertEquals(Fatura.StatusFatura.CANCELADO, FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getStatusFatura());
		// executed -> the unpaid remainder becomes a PAGAR adjustment
		rfs.inativarFaturaRepasseFromPT(ptp, admin);
		rf = repasse();
		ptp.setStatus(PlanoTratamentoProcedimento.STATUS_FINALIZADO);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp);
		// With the procedure finalized, the payout invoice is cancelled, and its unpaid 200
		// becomes a single PAGAR adjustment for the executor.
		rfs.faturaInterrompida(faturaPaciente, admin);
		assertEquals(Fatura.StatusFatura.CANCELADO, FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getStatusFatura());
		List<AjusteContas> ajustes = AjusteContasSingleton.getInstance().getBo().listByFields(Collections.singletonMap("profissional", executor));
		assertEquals(1, ajustes.size());
		assertEquals(AjusteContas.TipoPagamento.PAGAR, ajustes.get(0).getTipoPagamento());
		assertEquals(0, new BigDecimal("200").compareTo(ajustes.get(0).getValor()));
	}

	@Test
	public void d2RepasseManualSemRecebimento() throws Exception {
		cenario("POR", false, "S"); // no payment yet, in a company that pays from receipts
		Profissional novo = outro("POR", 50d);
		// A manual payout is made without any receipt and for a professional other than the
		// executor. The invoice belongs to the new professional and is typed MANUAL with one item,
		// and the procedure's executor is switched to that professional.
		Fatura f = RepasseFaturasSingleton.getInstance().criaRepasseManual(ptp, novo, admin, empresa);
		assertNotNull(f);
		assertEquals(novo, f.getProfissional());
		assertEquals(Fatura.TipoLancamentos.MANUAL, f.getTipoLancamentos());
		assertEquals(1, f.getItensFiltered().size());
		assertEquals(novo, PlanoTratamentoProcedimentoSingleton.getInstance().getBo().find(ptp.getId()).getDentistaExecutor());
	}

	@Test
	public void d5RecalculaRepasse() throws Exception {
		cenario("POR", true);
		RepasseFaturasSingleton rfs = RepasseFaturasSingleton.getInstance();
		RepasseFaturas rf = repasse();
		Lancamento l = lancamentos(rf.getFaturaRepasse()).get(0);
		RepasseFaturasLancamento rfl = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoRepasse(l);
		// Before any change, the amount available for the single entry is its full 200.
		assertEquals(0, new BigDecimal("200").compareTo(rfs.valorDisponivelParaRepasse(rfl, empresa.getEmpIntCod())));

		// Raises the executor to 50% and gives him the Dentista profile. The first recalculation
		// is then requested by the executor himself, and the old record stays in place.
		executor.setPercentualRemuneracao(50d);
		executor.setPerfil("Dentista");
		ProfissionalSingleton.getInstance().getBo().persist(executor);
		rfs.recalculaRepasse(ptp, executor, executor, rf.getFaturaRepasse(), empresa); // administrators only
		assertEquals(rf, rfs.getBo().getFaturaFromPtp(ptp));
		// When the admin requests it, the record is replaced by a new one at 250, and the old
		// payout invoice is deactivated.
		rfs.recalculaRepasse(ptp, executor, admin, rf.getFaturaRepasse(), empresa);
		RepasseFaturas novo = rfs.getBo().getFaturaFromPtp(ptp);
		assertNotEquals(rf, novo);
		assertEquals(250d, novo.getFaturaRepasse().getItensFiltered().get(0).getValorItem(), 0.001);
		assertFalse(FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).isAtivo());
	}

	@Test
	public void d5ValidaValoresComRecebimento() throws Exception {
		cenario("POR", true, "S");
		RepasseFaturas rf = repasse();
		FaturaItem origem = faturaPaciente.getItensFiltered().get(0);
		// A discount brings the origin item down to 400. Revalidating recomputes the single payout
		// item as 40% of 400 = 160.
		origem.setValorComDesconto(new BigDecimal("400"));
		FaturaItemSingleton.getInstance().getBo().persist(origem);
		RepasseFaturasSingleton.getInstance().validaValoresItensRepasse(origem, admin, empresa);
		List<FaturaItem> itens = FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getItensFiltered();
		assertEquals(1, itens.size());
		assertEquals(160d, itens.get(0).getValorItem(), 0.001);
	}

	/**
	 * Persists an unvalidated cash receipt on the patient invoice and refreshes the invoice
	 * status. The fields are set one by one with validado "N", so the test decides when the
	 * receipt becomes validated.
	 */
	Lancamento pagamento(String valor) throws Exception {
		Lancamento l = new Lancamento();
		l.setFatura(faturaPaciente);
		l.setValor(new BigDecimal(valor));
		l.setFormaPagamento("DI");
		l.setNumeroParcela(1);
		l.setParcelaTotal(1);
		l.setDataCriacao(new Date());
		l.setDataCredito(new Date());
		l.setValidado("N");
		LancamentoSingleton.getInstance().getBo().persist(l);
		FaturaSingleton.getInstance().atualizarStatusFatura(faturaPaciente, admin);
		return l;
	}

	@Test
	public void d6LancamentosDeRepassePorRecebimento() throws Exception {
		cenario("POR", true, "S");
		RepasseFaturasLancamentoSingleton rfls = RepasseFaturasLancamentoSingleton.getInstance();
		RepasseFaturas rf = repasse();
		FaturaItem item = rf.getFaturaRepasse().getItensFiltered().get(0);
		assertTrue(lancamentos(rf.getFaturaRepasse()).isEmpty()); // nothing before the patient pays

		Lancamento pagamento = pagamento("250");
		// Generation for this receipt returns true, and the second call below returns false.
		assertTrue(rfls.geraLancamentosRepasse(faturaPaciente, pagamento, admin));
		List<Lancamento> ls = lancamentos(rf.getFaturaRepasse());
		assertEquals(1, ls.size());
		Lancamento repasse = ls.get(0);
		assertEquals(0, new BigDecimal("100").compareTo(repasse.getValor())); // 250/500 of 500 at 40%
		assertFalse(rfls.geraLancamentoRepasse(faturaPaciente, faturaPaciente.getItensFiltered().get(0), pagamento, admin)); // once per receipt

		pagamento("250");
		// The second 250 receipt is picked up by the retroactive pass, bringing the entries to
		// 200. The validated-only total is 0 because no entry has been validated yet.
		rfls.criaLancamentosRepasseRetroativos(item, admin, rf, ptp);
		assertEquals(0, new BigDecimal("200").compareTo(rfls.getTotalLancamentoFromItemRepasse(item, false)));
		assertEquals(0, BigDecimal.ZERO.compareTo(rfls.getTotalLancamentoFromItemRepasse(item, true)));

		// One requirement, the origin receipt being validated, is still unmet. Validating the
		// payout entry throws with that message until the receipt is persisted as "S".
		List<Requisito> requisitos = rfls.getRequisitosValidaLancamentoFromRepasseFatura(empresa, repasse);
		assertEquals(1, requisitos.size());
		assertFalse(requisitos.get(0).isRequisitoFeito());
		try {
			rfls.validaLancamentoRepasse(repasse, admin);
			fail();
		} catch (Exception e) {
			assertEquals("Lançamento de origem ainda não foi validado!", e.getMessage());
		}
		pagamento.setValidado("S");
		LancamentoSingleton.getInstance().getBo().persist(pagamento);
		assertTrue(rfls.getRequisitosValidaLancamentoFromRepasseFatura(empresa, repasse).get(0).isRequisitoFeito());
		assertTrue(rfls.validaLancamentoRepasse(repasse, admin));
		// After validation, the validated-only total is the first entry's 100.
		assertEquals(0, new BigDecimal("100").compareTo(rfls.getTotalLancamentoFromItemRepasse(item, true)));
		repasse.setValorDesconto(new BigDecimal("90")); // a discounted entry counts for its discounted value
		LancamentoSingleton.getInstance().getBo().persist(repasse);
		// 190 = 90 for the discounted first entry + 100 for the second entry.
		assertEquals(0, new BigDecimal("190").compareTo(rfls.getTotalLancamentoFromItemRepasse(item, false)));

		// Filtering records by executor alone returns this one record, and filtering entries by
		// executor returns both 100 entries.
		assertEquals(Arrays.asList(rf), RepasseFaturasSingleton.getInstance().getBo().listByDataAndProfissionalAndPaciente(null, null, executor, null, null, empresa.getEmpIntCod()));
		assertEquals(2, rfls.getBo().listByDataAndProfissionalAndPaciente(null, null, null, null, executor, null, empresa.getEmpIntCod()).size());

		// After the item's entries are inactivated, the item no longer resolves to any payout
		// entry link.
		rfls.inativaLancamentoRepasse(item, admin);
		assertNull(rfls.getBo().getFaturaRepasseLancamentoFromItemRepasse(item));
	}

	@Test
	public void d1RepasseFixoSemFaturaETrocaDeExecutor() throws Exception {
		cenario("PRO", false); // fixed value per procedure: no approved budget nor patient invoice needed
		RepasseFaturasSingleton rfs = RepasseFaturasSingleton.getInstance();
		// The fixed-value type pays the full procedure price, 500, once the budget is approved,
		// and it creates its entry right away.
		rfs.verificaPlanoTratamentoProcedimentoDeOrcamentoRecemAprovado(orcamento, admin, empresa);
		RepasseFaturas rf = rfs.getBo().getFaturaFromPtp(ptp);
		assertEquals("PRO", rf.getTipoCalculo());
		assertEquals(500d, rf.getFaturaRepasse().getItensFiltered().get(0).getValorItem(), 0.001);
		assertEquals(1, lancamentos(rf.getFaturaRepasse()).size());
		rfs.verificaAgendamentoCriacaoRepasse(ptp, admin, empresa); // same executor: kept
		assertEquals(rf, rfs.getBo().getFaturaFromPtp(ptp));

		Profissional novo = outro("PRO", 0d);
		// A change of executor moves the payout to the new professional and updates the
		// procedure's executor. It also carries the 500 in entries over, even though the new
		// professional's percentage is 0.
		rfs.verificaPlanoTratamentoProcedimentoRepasse(ptp, novo, admin, empresa);
		RepasseFaturas rfNovo = rfs.getBo().getFaturaFromPtp(ptp);
		assertEquals(novo, rfNovo.getFaturaRepasse().getProfissional());
		assertEquals(novo, PlanoTratamentoProcedimentoSingleton.getInstance().getBo().find(ptp.getId()).getDentistaExecutor());
		assertTrue(lancamentos(rf.getFaturaRepasse()).isEmpty());
		FaturaItem itemNovo = rfNovo.getFaturaRepasse().getItensFiltered().get(0);
		assertEquals(0, new BigDecimal("500").compareTo(RepasseFaturasLancamentoSingleton.getInstance().getTotalLancamentoFromItemRepasse(itemNovo, false)));
		// Each moved entry must be validatable by the admin.
		for (Lancamento l : lancamentos(rfNovo.getFaturaRepasse()))
			assertTrue(RepasseFaturasLancamentoSingleton.getInstance().validaLancamentoRepasse(l, admin));
	}

	/**
	 * Expects the payout check for the procedure's current executor to throw exactly the given
	 * class, so a subclass fails the assert. It also expects that no payout record was left
	 * behind.
	 */
	void falha(Class<? extends Exception> esperada) throws Exception {
		try {
			RepasseFaturasSingleton.getInstance().verificaPlanoTratamentoProcedimentoRepasse(ptp, ptp.getDentistaExecutor(), admin, empresa);
			fail();
		} catch (Exception e) {
			assertEquals(esperada, e.getClass());
		}
		assertNull(RepasseFaturasSingleton.getInstance().getBo().getFaturaFromPtp(ptp));
	}

	@Test
	public void d1RegrasDeCriacao() throws Exception {
		cenario("POR", false);
		ptp.getPlanoTratamento().setRegistroAntigo("S"); // old records are skipped
		RepasseFaturasSingleton.getInstance().verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		assertNull(RepasseFaturasSingleton.getInstance().getBo().getFaturaFromPtp(ptp));
		ptp.getPlanoTratamento().setRegistroAntigo("N");
		// The rules surface one at a time. With no approved budget the check fails first.
		// Approving it exposes the receipt rule, turning that off exposes the finalized-procedure
		// rule, and finishing the procedure without an executor fails for the missing executor.
		falha(OrcamentoNaoAprovadoException.class);
		orcamento.setAprovado(true);
		OrcamentoSingleton.getInstance().getBo().persist(orcamento);
		empresa.setValidarRepasseLancamentoOrigemValidado("S");
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		falha(RepasseNaoPossuiRecebimentoException.class);
		empresa.setValidarRepasseLancamentoOrigemValidado("N");
		empresa.setValidarRepasseProcedimentoFinalizado("S");
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		falha(ProcedimentoNaoExecutadoException.class);
		ptp.setStatus(PlanoTratamentoProcedimento.STATUS_FINALIZADO);
		ptp.setDentistaExecutor(null);
		falha(PTPSemDentistaExecutorException.class);
	}

	@Test
	public void d6RecebimentoPorProcedimentoOrtodontico() throws Exception {
		cenario("POR", true, "S");
		// With both orthodontic flags on and an orthodontic plan, the payout item is still 200.
		empresa.setValidarRepassePorProcedimentoOrtodontico("S");
		empresa.setValidarRepasseLancamentoOrigemValidadoOrtodontico("S");
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		ptp.getPlanoTratamento().setOrtodontico(true);
		PlanoTratamentoSingleton.getInstance().getBo().persist(ptp.getPlanoTratamento());
		RepasseFaturas rf = repasse();
		assertEquals(200d, rf.getFaturaRepasse().getItensFiltered().get(0).getValorItem(), 0.001);

		Lancamento pagamento = pagamento("250");
		assertTrue(RepasseFaturasLancamentoSingleton.getInstance().geraLancamentosRepasse(faturaPaciente, pagamento, admin));
		assertTrue(lancamentos(rf.getFaturaRepasse()).isEmpty()); // only receipts validated by a professional count
		pagamento.setValidadoPorProfissional(admin);
		LancamentoSingleton.getInstance().getBo().persist(pagamento);
		// Once the receipt has a validating professional, generating again yields one 100 entry:
		// 250 paid out of 500, times 200.
		RepasseFaturasLancamentoSingleton.getInstance().geraLancamentosRepasse(faturaPaciente, pagamento, admin);
		List<Lancamento> ls = lancamentos(rf.getFaturaRepasse());
		assertEquals(1, ls.size());
		assertEquals(0, new BigDecimal("100").compareTo(ls.get(0).getValor()));
	}

	@Test
	public void d1ItensDeRepasseDaFaturaDeOrigem() throws Exception {
		Empresa e = TestData.empresa();
		Profissional adm = TestData.profissional(e);
		// Two procedures, 500 and 300, share one approved invoice. Each gets a payout, so the
		// origin invoice maps to two payout items.
		PlanoTratamento pt = TestData.planoTratamento(TestData.paciente(e), "500", "300");
		Fatura fatura = TestData.faturaAprovada(TestData.orcamento(pt), adm);
		for (PlanoTratamentoProcedimento p : pt.getPlanoTratamentoProcedimentos())
			TestData.repasse(p, adm, e);
		assertEquals(2, RepasseFaturasItemSingleton.getInstance().getBo().getItemsFromFaturaOrigem(fatura).size());
	}
}
