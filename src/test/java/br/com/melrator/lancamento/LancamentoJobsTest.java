/*
 * Exercises the launch jobs on invoices: creating single and installment launches, confirming,
 * validating, invalidating, inactivating, cancelling and reversing them, and the totals and fee
 * shares read from them. Each launch creates an account transfer (patient to company for receipts)
 * and accounting entries (PT for a percentage fee, PX for a receipt, and so on), and the tests
 * check how each job moves the saldo and saldoNaoConferido of the accounts involved. Every test
 * builds its own company, professional and patient in the @Before method, so no state is shared
 * between tests.
 */
package br.com.melrator.lancamento;

import static br.com.melrator.TestData.assertValor;
import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.common.util.Utils.ValidacaoLancamento;
import br.com.melrator.conta.ContaSingleton;
import br.com.melrator.dadosBasico.DadosBasicoSingleton;
import br.com.melrator.fornecedor.FornecedorSingleton;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamentoContabil.LancamentoContabilSingleton;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.odonto.entity.Fatura.TipoFatura;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.tarifa.TarifaSingleton;
import br.com.melrator.transferenciaConta.TransferenciaContaSingleton;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs C1-C10: launches on invoices, their account transfers and accounting entries.
 */
public class LancamentoJobsTest {

	/**
	 * The launch jobs under test; the helpers below only set up data around them.
	 */
	private final LancamentoSingleton ls = LancamentoSingleton.getInstance();
	private Empresa empresa;
	private Profissional prof;
	private Paciente pac;

	@Before
	public void dados() throws Exception {
		// A fresh company, professional and patient before each test, so account balances always
		// start from zero.
		empresa = TestData.empresa();
		prof = TestData.profissional(empresa);
		pac = TestData.paciente(empresa);
	}

	/** The owner's account as stored now (saldo, saldoNaoConferido). */
	static Conta conta(Object dono) throws Exception {
		// Looks up the account of a patient, company, professional or supplier, then refreshes it,
		// because the jobs change balances in the database and not on the object the test holds.
		Conta conta = ContaSingleton.getInstance().getContaFromOrigem(dono);
		ContaSingleton.getInstance().getBo().getDao().refresh(conta);
		return conta;
	}

	/** A patient receipt invoice (RECEBIMENTO_PACIENTE) with one item per value. */
	private Fatura faturaPaciente(double... valores) throws Exception {
		// The first value goes into the generic invoice item; the rest are added one by one once
		// the invoice is saved.
		Fatura f = FaturaSingleton.getInstance().criaFaturaGenerica(pac, prof,
				FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Item 1", FaturaItem.SALDO.ENTRADA, BigDecimal.valueOf(valores[0]), BigDecimal.ZERO, null));
		// The type is set before saving so the launch jobs treat it as a receipt from the patient.
		f.setTipoFatura(TipoFatura.RECEBIMENTO_PACIENTE);
		FaturaSingleton.getInstance().getBo().persist(f);
		for (int i = 1; i < valores.length; i++) {
			FaturaItemSingleton.getInstance().criaItemFatura(f, "Item " + (i + 1), null, valores[i], BigDecimal.ZERO);
		}
		// Refresh so the items added after the save show up in the invoice's item list.
		FaturaSingleton.getInstance().getBo().getDao().refresh(f);
		return f;
	}

	/**
	 * taxa is a percentage and fixa a fixed amount; either may be null. With "3.5" and "2" on 200,
	 * the fees are 7 and 2.
	 */
	private Tarifa tarifa(String produto, String tipo, String taxa, String fixa) throws Exception {
		Tarifa t = new Tarifa();
		t.setIdEmpresa(empresa.getEmpIntCod());
		t.setProduto(produto);
		t.setTipo(tipo);
		t.setTaxa(taxa == null ? null : new BigDecimal(taxa));
		t.setTarifa(fixa == null ? null : new BigDecimal(fixa));
		// Every tariff built here uses a term of 30.
		t.setPrazo(30);
		TarifaSingleton.getInstance().getBo().persist(t);
		return t;
	}

	private Lancamento receber(Fatura f, String valor, Tarifa t) throws Exception {
		// One launch, installment 1 of 1, dated today; with no tariff the type is "DI".
		return ls.novoLancamento(f, new BigDecimal(valor), t == null ? "DI" : t.getTipo(), 1, 1, new Date(), new Date(), t, prof, null);
	}

	private List<LancamentoContabil> contabeis(Lancamento l) {
		// The launch's accounting entries within this company.
		return LancamentoContabilSingleton.getInstance().getBo().listByLancamento(l, empresa.getEmpIntCod());
	}

	@Test
	public void c1NovoLancamentoRecebimentoComTaxaETarifa() throws Exception {
		Fatura f = faturaPaciente(200);
		// 3.5% of 200 = 7, plus the fixed 2, so three entries are expected: PT -7, the fixed -2
		// and PX 200.
		Lancamento l = receber(f, "200", tarifa("Visa", "CC", "3.5", "2"));

		assertNotNull(l);
		// A new launch is neither validated nor confirmed.
		assertEquals("N", l.getValidado());
		assertEquals("N", l.getPagamentoConferido());
		List<LancamentoContabil> lcs = contabeis(l);
		assertEquals(3, lcs.size());
		assertEquals("PT", lcs.get(0).getMotivo().getSigla());
		assertValor("-7", lcs.get(0).getValor());
		assertValor("-2", lcs.get(1).getValor());
		assertEquals("PX", lcs.get(2).getMotivo().getSigla());
		assertValor("200", lcs.get(2).getValor());
		TransferenciaConta t = TransferenciaContaSingleton.getInstance().getBo().getTransferenciaFromLancamento(l);
		// The receipt moves 200 from the patient's account to the company's.
		assertEquals(conta(pac).getId(), t.getContaOrigem().getId());
		assertEquals(conta(empresa).getId(), t.getContaDestino().getId());
		assertValor("200", t.getValor());

		// a patient invoice with no patient: nothing is saved and null comes back
		Fatura semPaciente = new Fatura();
		FaturaSingleton.getInstance().getBo().persist(semPaciente);
		assertNull(receber(semPaciente, "10", null));
		assertTrue(ls.getBo().listLancamentosFromFatura(semPaciente, null, null, false).isEmpty());
	}

	@Test
	public void c2NovoLancamentoGenericoCriaAsContasQueFaltam() throws Exception {
		// receipt from a patient of a company that has no account yet
		Fatura fr = FaturaSingleton.getInstance().criaFaturaGenerica(pac, prof,
				FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Venda", FaturaItem.SALDO.ENTRADA, new BigDecimal("80"), BigDecimal.ZERO, null));
		// The company had no account yet; the generic launch creates it and makes it the
		// destination.
		Lancamento l = ls.novoLancamentoGenerico(fr, new BigDecimal("80"), "DI", 1, 1, null, new Date(), new Date(), null, prof);
		assertNotNull(l);
		assertEquals(conta(empresa).getId(), TransferenciaContaSingleton.getInstance().getBo().getTransferenciaFromLancamento(l).getContaDestino().getId());
		assertEquals("PX", contabeis(l).get(0).getMotivo().getSigla());

		// payment to another patient: the new account is the patient's
		Paciente outro = TestData.paciente(empresa);
		Fatura fp = FaturaSingleton.getInstance().criaFaturaGenerica(outro, prof,
				FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Reembolso", FaturaItem.SALDO.SAIDA, new BigDecimal("30"), BigDecimal.ZERO, null));
		fp.setTipoFatura(TipoFatura.FATURA_GENERICA_PAGAMENTO);
		FaturaSingleton.getInstance().getBo().persist(fp);
		// For a payment the destination is the new patient's account and the entry is PA, negative
		// at -30.
		Lancamento pago = ls.novoLancamentoGenerico(fp, new BigDecimal("30"), "DI", 1, 1, null, new Date(), new Date(), null, prof);
		assertNotNull(pago);
		Conta destino = TransferenciaContaSingleton.getInstance().getBo().getTransferenciaFromLancamento(pago).getContaDestino();
		assertEquals(outro.getId(), destino.getPaciente().getId());
		assertEquals("PA", contabeis(pago).get(0).getMotivo().getSigla());
		assertValor("-30", contabeis(pago).get(0).getValor());

		// receipt from a professional, through the installment plan: from the professional's account
		Fatura fprof = FaturaSingleton.getInstance().criaFaturaGenerica(prof, prof,
				FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Aluguel de sala", FaturaItem.SALDO.ENTRADA, new BigDecimal("50"), BigDecimal.ZERO, null));
		fprof.setTipoFatura(TipoFatura.FATURA_GENERICA_RECEBIMENTO);
		FaturaSingleton.getInstance().getBo().persist(fprof);
		// A receipt from a professional, set up through the installment plan: the money leaves the
		// professional's account and the entry is RP.
		Lancamento recebido = ls.novoParcelamento(fprof, Arrays.asList(new br.com.melrator.lancamento.objects.LancamentoParcelaInfo(
				1, 1, 1, new BigDecimal("50"), tarifa("Pix", "OU", null, null), new Date(), new Date())), prof).get(0);
		assertNotNull(recebido);
		assertEquals(conta(prof).getId(), TransferenciaContaSingleton.getInstance().getBo().getTransferenciaFromLancamento(recebido).getContaOrigem().getId());
		assertEquals("RP", contabeis(recebido).get(0).getMotivo().getSigla());

		// and from a supplier
		Fornecedor fornecedor = new Fornecedor();
		fornecedor.setDadosBasico(TestData.dadosBasico(TestData.unico("Fornecedor")));
		// The basic data is saved before the supplier that points to it.
		DadosBasicoSingleton.getInstance().getBo().persist(fornecedor.getDadosBasico());
		FornecedorSingleton.getInstance().getBo().persist(fornecedor);
		Fatura fforn = FaturaSingleton.getInstance().criaFaturaGenerica(fornecedor, prof,
				FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Devolução", FaturaItem.SALDO.ENTRADA, new BigDecimal("20"), BigDecimal.ZERO, null));
		fforn.setTipoFatura(TipoFatura.FATURA_GENERICA_RECEBIMENTO);
		FaturaSingleton.getInstance().getBo().persist(fforn);
		Lancamento doFornecedor = ls.novoLancamentoGenerico(fforn, new BigDecimal("20"), "DI", 1, 1, null, new Date(), new Date(), null, prof);
		assertNotNull(doFornecedor);
		assertEquals("RF", contabeis(doFornecedor).get(0).getMotivo().getSigla());
	}

	@Test
	public void c3NovoParcelamento() throws Exception {
		Fatura f = faturaPaciente(100);
		Calendar hoje = Calendar.getInstance();
		// 100 in 3 parts: 33.3333 twice and 33.3334 for the last, which keeps the remainder so the
		// parts add up to 100.0000.
		List<Lancamento> parcelas = ls.novoParcelamento(f, new BigDecimal("100"), "DI", 3, hoje.getTime(), hoje.getTime(), null, prof);
		assertValor("33.3333", parcelas.get(0).getValor());
		assertValor("33.3333", parcelas.get(1).getValor());
		assertValor("33.3334", parcelas.get(2).getValor());
		Calendar segunda = Calendar.getInstance();
		segunda.setTime(parcelas.get(1).getDataPagamento());
		// The second installment falls a month later; the modulo wraps December to January.
		assertEquals((hoje.get(Calendar.MONTH) + 1) % 12, segunda.get(Calendar.MONTH));
		assertEquals(Integer.valueOf(3), parcelas.get(2).getNumeroParcela());

		// a first installment of 100, then 300 over the other three
		List<Lancamento> comEntrada = ls.novoParcelamento(faturaPaciente(400), new BigDecimal("300"), new BigDecimal("100"), "DI", 4, new Date(), new Date(), null, prof);
		for (Lancamento l : comEntrada) {
			assertValor("100", l.getValor());
		}

		// from a list of installments, confirmed at once when the tariff says so
		Tarifa automatica = tarifa("Pix", "OU", null, null);
		// The flag is set on the tariff object only, and that object is what is passed in; the
		// installment is expected to come back already confirmed.
		automatica.setReceberAutomaticamente("S");
		List<Lancamento> lista = ls.novoParcelamento(faturaPaciente(50), Arrays.asList(
				new br.com.melrator.lancamento.objects.LancamentoParcelaInfo(1, 1, 1, new BigDecimal("50"), automatica, new Date(), new Date())), prof);
		assertEquals("S", lista.get(0).getPagamentoConferido());
	}

	@Test
	public void c4ConfereLancamentoMoveOSaldo() throws Exception {
		Lancamento l = receber(faturaPaciente(200), "200", null);
		// Confirmation pays the transfer and takes 200 from the patient. The company gets it only
		// as an unconfirmed balance, so its saldo stays 0.
		Lancamento conferido = ls.confereRetornaLancamento(l, prof);

		assertEquals("S", conferido.getPagamentoConferido());
		assertEquals("S", TransferenciaContaSingleton.getInstance().getBo().getTransferenciaFromLancamento(l).getPago());
		assertValor("-200", conta(pac).getSaldo());
		assertValor("200", conta(empresa).getSaldoNaoConferido());
		assertValor("0", conta(empresa).getSaldo());
	}

	@Test
	public void c5ValidaLancamentoLiberaOSaldo() throws Exception {
		Lancamento l = receber(faturaPaciente(200), "200", null);
		// Validation puts the 200 in the company's saldo and leaves the unconfirmed balance at 0.
		assertTrue(ls.validaLancamento(l, prof));

		assertEquals("S", ls.getBo().find(l.getId()).getValidado());
		assertValor("-200", conta(pac).getSaldo());
		assertValor("200", conta(empresa).getSaldo());
		assertValor("0", conta(empresa).getSaldoNaoConferido());

		// a batch of two, then an accounting entry on its own
		Fatura f = faturaPaciente(100);
		Lancamento a = receber(f, "60", null);
		Lancamento b = receber(f, "40", null);
		ls.validaLancamentoLote(Arrays.asList(a, b), prof);
		// The earlier 200 plus this batch's 60 + 40 gives 300.
		assertValor("300", conta(empresa).getSaldo());
		assertValor("100", ls.getTotalLancamentoPorFatura(f, ValidacaoLancamento.VALIDADO));
		LancamentoContabil lc = contabeis(a).get(0);
		// Validates one accounting entry on its own, apart from its launch.
		LancamentoContabilSingleton.getInstance().validaLC(lc, prof);
		assertEquals("S", contabeis(a).get(0).getValidado());
	}

	@Test
	public void c5ValidaEConfereLancamentosRedataOsContabeisMenosAsTaxas() throws Exception {
		Tarifa cartao = tarifa("Master", "CD", "10", null);
		// A 10% card fee on 100 gives a PT entry of -10.
		Lancamento l = receber(faturaPaciente(100), "100", cartao);
		Calendar credito = Calendar.getInstance();
		credito.add(Calendar.DAY_OF_MONTH, 5);
		l.setDataCredito(credito.getTime());
		l.setValor(new BigDecimal("90"));
		// The refresh reloads the launch and throws away the in-memory credit date and value, so
		// both are set again right after it.
		ls.getBo().getDao().refresh(l); // picks up the accounting entries of the launch
		l.setDataCredito(credito.getTime());
		l.setValor(new BigDecimal("90"));

		LancamentoContabilSingleton.getInstance().validaEConfereLancamentos(l, prof);

		List<LancamentoContabil> lcs = contabeis(l);
		// The PT entry keeps -10, while the receipt entry becomes the launch's new 90 and is moved
		// to the credit date.
		assertValor("-10", lcs.get(0).getValor()); // PT keeps its value
		assertValor("90", lcs.get(1).getValor());
		// The dates are compared in whole seconds.
		assertEquals(credito.getTime().getTime() / 1000, lcs.get(1).getData().getTime() / 1000);
		assertEquals("S", l.getValidado());
		assertEquals("S", l.getPagamentoConferido());
	}

	@Test
	public void c6NaoValidaLancamentoConferidoDesfazOSaldo() throws Exception {
		Lancamento l = receber(faturaPaciente(200), "200", null);
		ls.confereLancamento(l, prof);

		// Undoing validation of a confirmed launch sets validado to "C", deletes its transfer and
		// brings both balances back to 0.
		assertTrue(ls.naoValidaLancamento(l, prof));

		assertEquals("C", ls.getBo().find(l.getId()).getValidado());
		assertNull(TransferenciaContaSingleton.getInstance().getBo().getTransferenciaFromLancamento(l));
		assertValor("0", conta(pac).getSaldo());
		assertValor("0", conta(empresa).getSaldoNaoConferido());
	}

	@Test
	public void c7InativaLancamentoValidado() throws Exception {
		Fatura f = faturaPaciente(300);
		Lancamento l = receber(f, "200", tarifa("Elo", "CC", "5", null));
		ls.validaLancamento(l, prof);

		// Inactivation removes the launch's accounting entries and reverses the balances it had
		// moved.
		assertTrue(ls.inativaLancamento(l, "erro de digitação", prof));

		assertFalse(ls.getBo().find(l.getId()).isAtivo());
		assertTrue(contabeis(l).isEmpty());
		assertValor("0", conta(pac).getSaldo());
		assertValor("0", conta(empresa).getSaldo());

		// the invoice's other launches: the unvalidated first, then all
		Lancamento a = receber(f, "50", null);
		Lancamento b = receber(f, "50", null);
		ls.validaLancamento(b, prof);
		// Only the unvalidated launch a is cancelled; the validated b stays active until
		// cancelaLancamentos.
		ls.cancelaLancamentosNaoPagos(f, prof);
		assertFalse(ls.getBo().find(a.getId()).isAtivo());
		assertTrue(ls.getBo().find(b.getId()).isAtivo());
		ls.cancelaLancamentos(f, prof);
		assertFalse(ls.getBo().find(b.getId()).isAtivo());
		// With no filter the total is 0, so inactive launches are not counted.
		assertValor("0", ls.getTotalLancamentoPorFatura(f, null));
	}

	@Test
	public void c8EstornoDeRecebimentoValidado() throws Exception {
		// The default tariffs are needed here: the reversal is expected to carry the "Dinheiro"
		// tariff.
		TarifaSingleton.getInstance().createTarifasDefault(empresa.getEmpIntCod());
		Fatura f = faturaPaciente(100);
		Lancamento l = receber(f, "100", null);
		ls.validaLancamento(l, prof);

		ls.gerarEstornoRecebimento(l, prof);

		assertEquals("S", ls.getBo().find(l.getId()).getLancamentoExtornado());
		List<Lancamento> lancamentos = ls.getBo().listLancamentosFromFatura(f, null, ValidacaoLancamento.VALIDADO, true);
		assertEquals(2, lancamentos.size());
		// The list does not fix the order, so the reversal is whichever launch is not the
		// original.
		Lancamento estorno = lancamentos.get(0).getId().equals(l.getId()) ? lancamentos.get(1) : lancamentos.get(0);
		assertValor("-100", estorno.getValor());
		assertEquals("Dinheiro", estorno.getTarifa().getProduto());
		assertEquals("EP", contabeis(estorno).get(0).getMotivo().getSigla());
		// -100 cancels 100, so the validated total and both balances are 0.
		assertValor("0", ls.getTotalLancamentoPorFatura(f, ValidacaoLancamento.VALIDADO));
		assertValor("0", conta(pac).getSaldo());
		assertValor("0", conta(empresa).getSaldo());

		// a payment's reversal comes back from the patient, its entry positive, cancelling the payment's negative one
		Fatura fp = FaturaSingleton.getInstance().criaFaturaGenerica(pac, prof,
				FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Reembolso", FaturaItem.SALDO.SAIDA, new BigDecimal("100"), BigDecimal.ZERO, null));
		fp.setTipoFatura(TipoFatura.FATURA_GENERICA_PAGAMENTO);
		FaturaSingleton.getInstance().getBo().persist(fp);
		Lancamento pago = receber(fp, "100", null);
		assertValor("-100", contabeis(pago).get(0).getValor());
		ls.gerarEstornoRecebimento(pago, prof);
		lancamentos = ls.getBo().listLancamentosFromFatura(fp, null, null, true);
		estorno = lancamentos.get(0).getId().equals(pago.getId()) ? lancamentos.get(1) : lancamentos.get(0);
		// Reversing a payment gives a positive entry that offsets the payment's -100, and the
		// money comes from the patient's account.
		assertValor("100", contabeis(estorno).get(0).getValor());
		assertEquals(conta(pac).getId(), TransferenciaContaSingleton.getInstance().getBo().getTransferenciaFromLancamento(estorno).getContaOrigem().getId());

		// a reversal that can't be launched (its invoice has no patient): an error, the launch not marked reversed
		Fatura semPaciente = new Fatura();
		FaturaSingleton.getInstance().getBo().persist(semPaciente);
		Lancamento avulso = new Lancamento();
		avulso.setFatura(semPaciente);
		avulso.setValor(BigDecimal.TEN);
		ls.getBo().persist(avulso);
		try {
			ls.gerarEstornoRecebimento(avulso, prof);
			fail();
		} catch (Exception esperado) {
		}
		// The reversal throws, and the original launch is not marked as reversed.
		assertEquals("N", ls.getBo().find(avulso.getId()).getLancamentoExtornado());
	}

	@Test
	public void c9TotaisEConsultas() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(pac, "300");
		Orcamento orcamento = TestData.orcamento(pt);
		Fatura f = TestData.faturaAprovada(orcamento, prof);
		Lancamento a = receber(f, "100", null);
		Lancamento b = receber(f, "50", null);
		ls.validaLancamento(a, prof);
		ls.getBo().getDao().refresh(pt.getPlanoTratamentoProcedimentos().get(0)); // loads its budget links
		// Launch b is still open at this point, so the plan has a launch open.
		assertTrue(ls.existeLancamentoEmAberto(pt));
		ls.confereLancamento(b, prof);
		// Only b (50) is confirmed; a (100) was validated instead.
		assertValor("50", ls.getTotalLancamentoPorOrcamento(orcamento, true)); // confirmed
		assertValor("100", ls.getTotalLancamentoPorPT(pt, false));
		assertValor("50", ls.getTotalLancamentoPorFaturaItem(f.getItensFiltered().get(0), true));

		// All launches 150, validated 100, not validated 50, unpaid 50.
		assertValor("150", ls.getTotalLancamentoPorFatura(f, null));
		assertValor("100", ls.getTotalLancamentoPorFatura(f, ValidacaoLancamento.VALIDADO));
		assertValor("50", ls.getTotalLancamentoPorFatura(f, true, ValidacaoLancamento.NAO_VALIDADO));
		assertValor("50", ls.verificaValorLancamentoNaoPago(f));
		// A null invoice list gives a total of 0.
		assertValor("0", ls.getTotalLancamentoPorFatura((List<Fatura>) null, null, null));
		b.setValorDesconto(new BigDecimal("45"));
		// 145 = a's 100 + b's 45, so b counts at its discount value of 45 and not its 50.
		assertEquals(145.0, ls.sumLancamentos(Arrays.asList(a, b)), 0.001);
		// Null inputs give false instead of an error.
		assertFalse(ls.existeLancamentoEmAberto(null));
		assertFalse(ls.isLorgValidado((RepasseFaturasLancamento) null));

		NegociacaoFatura negociacao = new NegociacaoFatura();
		negociacao.setFatura(f);
		br.com.melrator.negociacao.NegociacaoFaturaSingleton.getInstance().getBo().persist(negociacao);
		ls.associaLancamentoANegociacao(b, negociacao);
		assertEquals(negociacao.getId(), ls.getBo().find(b.getId()).getNegociacao().getId());
	}

	@Test
	public void c10TaxasETarifasRateadasPelosItens() throws Exception {
		Fatura f = faturaPaciente(300, 100);
		// 2% of 400 = 8, plus 4 fixed, gives 12.
		Lancamento l = receber(f, "400", tarifa("Amex", "CC", "2", "4")); // fees 8 + 4
		LancamentoContabilSingleton lcs = LancamentoContabilSingleton.getInstance();

		assertValor("12", lcs.getTaxasAndTarifasForLancamentoRecebimento(l));
		assertValor("12", lcs.getTaxasAndTarifasForFaturaRP(f));
		// The order of the items is not assumed; the item worth 300 is picked by its value.
		FaturaItem maior = f.getItensFiltered().get(0).getValorComDesconto().intValue() == 300 ? f.getItensFiltered().get(0) : f.getItensFiltered().get(1);
		FaturaItem menor = f.getItensFiltered().get(0) == maior ? f.getItensFiltered().get(1) : f.getItensFiltered().get(0);
		// The fees are shared by item value: 12 × 300/400 = 9 and 12 × 100/400 = 3.
		assertValor("9", lcs.getTaxaAndTarifaRateadaForFaturaItem(maior));
		assertValor("3", lcs.getTaxaAndTarifaRateadaForFaturaItem(menor));
		// With a total of 0 there is nothing to share by, and the share is 0 rather than a
		// division by zero.
		assertValor("0", lcs.getTaxaAndTarifaRateadaForFaturaItem(faturaPaciente(0).getItensFiltered().get(0))); // no value to share by

		LancamentoContabil avulso = lcs.novoLancamentoContabil(l, new BigDecimal("-1"), pac.getDadosBasico(),
				br.com.melrator.motivo.MotivoSingleton.getInstance().getBo().findBySigla("PT"), empresa);
		// An extra PT entry of -1 raises the fees to 13, and it is typed "Débito" because it is
		// negative.
		assertValor("13", lcs.getTaxasAndTarifasForLancamentoRecebimento(l));
		assertEquals("Débito", avulso.getTipo());
		assertTrue(lcs.removeLancamentoContabil(avulso));
		assertValor("12", lcs.getTaxasAndTarifasForFaturaRP(f));
	}
}
