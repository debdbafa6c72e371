/*
 * Exercises invoice negotiations: one is created with a percentage discount, and installments
 * above the discounted total are rejected. Approving it spreads the discount over the invoice
 * items and posts the installments; cancelling it is blocked for a dentist once a receipt is
 * conferred, and a second cancel is refused. A second test keeps one negotiation per budget,
 * updated in place, and copies it onto the invoice with the total grossed back up. A company, a
 * professional and a patient are built before each test.
 */
package br.com.melrator.negociacao;

import static br.com.melrator.TestData.assertValor;
import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.lancamento.objects.LancamentoParcelaInfo;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.odonto.entity.NegociacaoFatura.StatusNegociacaoFatura;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.tarifa.TarifaSingleton;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * B10: negotiations of an invoice (approved with their discount and installments, cancelled) and
 * of a budget, copied onto its invoice.
 */
public class NegociacaoJobsTest {

	/**
	 * The singletons are kept in fields so every step of a test goes through the same instances.
	 */
	final NegociacaoFaturaSingleton nfs = NegociacaoFaturaSingleton.getInstance();
	final FaturaSingleton fs = FaturaSingleton.getInstance();
	/**
	 * Reassigned before each test by the method below, so no test sees another's patient or
	 * professional.
	 */
	Empresa empresa;
	Profissional prof;
	Paciente pac;

	@Before
	public void dados() throws Exception {
		empresa = TestData.empresa();
		prof = TestData.profissional(empresa);
		pac = TestData.paciente(empresa);
	}

	static BigDecimal bd(String valor) {
		return new BigDecimal(valor);
	}

	/**
	 * Builds one cash installment per value, numbered 1 to n out of n and dated now. Each call
	 * persists a new cash fare of its own, which every installment in the list shares.
	 */
	List<LancamentoParcelaInfo> parcelas(String... valores) throws Exception {
		Tarifa dinheiro = new Tarifa();
		dinheiro.setTipo("DI");
		dinheiro.setProduto("Dinheiro");
		dinheiro.setIdEmpresa(empresa.getEmpIntCod());
		TarifaSingleton.getInstance().getBo().persist(dinheiro);
		LancamentoParcelaInfo[] parcelas = new LancamentoParcelaInfo[valores.length];
		for (int i = 0; i < valores.length; i++)
			parcelas[i] = new LancamentoParcelaInfo(i + 1, i + 1, valores.length, bd(valores[i]), dinheiro, new Date(), new Date());
		return Arrays.asList(parcelas);
	}

	/** B10: 10% off an invoice of 300 + 700, approved in two installments of 450, then cancelled. */
	@Test
	public void b10AprovaECancelaNegociacao() throws Exception {
		Fatura f = TestData.faturaAprovada(TestData.orcamento(TestData.planoTratamento(pac, "300", "700")), prof);
		// Creates a negotiation with a 10 percent discount ("P"), 2 installments of 450, a gross
		// of 1000 and a final value of 900.
		nfs.criaNovaNegociacao(f, null, 2, "P", bd("10"), bd("450"), bd("450"), BigDecimal.ZERO, bd("1000"), bd("900"), "dez por cento", prof);
		List<NegociacaoFatura> negociacoes = nfs.getBo().getNegociacaoFromFatura(f);
		assertEquals(1, negociacoes.size());
		NegociacaoFatura n = negociacoes.get(0);
		assertEquals(StatusNegociacaoFatura.ATIVO, n.getStatus());
		// 10 percent of 1000 is 100.
		assertValor("100", n.getResultadoDesconto());
		// A new negotiation is active but not yet approved.
		assertFalse(nfs.existeNegociacaoAprovadaBool(f));

		try {
			// 600 + 600 = 1200, which is above the discounted 900, so approval throws.
			nfs.aprovarNegociacao(n, parcelas("600", "600"), prof);
			fail();
		} catch (Exception e) {
			assertEquals("Negociacão ultrapassa o valor total da fatura!", e.getMessage());
		}
		nfs.aprovarNegociacao(n, parcelas("450", "450"), prof);
		f = fs.getBo().find(f.getId());
		assertEquals(StatusNegociacaoFatura.APROVADO, nfs.getBo().find(n.getId()).getStatus());
		assertEquals(n, nfs.existeNegociacaoAprovada(f));
		// Each item loses 10 percent: 300 becomes 270 and 700 becomes 630. Together they make 900,
		// the same as the posted installments.
		assertValor("270", f.getItensFiltered().get(0).getValorComDesconto());
		assertValor("630", f.getItensFiltered().get(1).getValorComDesconto());
		assertValor("900", fs.getTotal(f));
		assertValor("900", LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(f, null));

		// A second professional with the "Dentista" profile, while prof keeps the profile TestData
		// gives it.
		Profissional dentista = TestData.profissional(empresa);
		dentista.setPerfil("Dentista");
		ProfissionalSingleton.getInstance().getBo().persist(dentista);
		// Conferring the first posted installment leaves a received entry on the invoice, which is
		// what blocks the dentist below.
		LancamentoSingleton.getInstance().confereLancamento(f.getLancamentosFiltered().get(0), prof);
		try { // a receipt already conferred: only an administrator may cancel
			nfs.cancelarNegociacao(n, dentista);
			fail();
		} catch (Exception e) {
			assertEquals("Já existe lançamentos recebidos na fatura que impedem o cancelamento da negociação!", e.getMessage());
		}
		// prof cancels despite the conferred receipt. The invoice total then goes back to the
		// gross 1000, and the invoice no longer lists the negotiation.
		nfs.cancelarNegociacao(n, prof);
		assertFalse(nfs.getBo().find(n.getId()).isAtivo());
		assertValor("1000", fs.getTotal(fs.getBo().find(f.getId())));
		assertTrue(nfs.getBo().getNegociacaoFromFatura(f).isEmpty());
		try {
			nfs.cancelarNegociacao(n, prof);
			fail();
		} catch (Exception e) {
			assertEquals("Negociação já cancelada!", e.getMessage());
		}
	}

	/** B10: one negotiation per budget, updated in place, copied onto the invoice with its gross total. */
	@Test
	public void b10NegociacaoDoOrcamento() throws Exception {
		Orcamento o = TestData.orcamento(TestData.planoTratamento(pac, "100"));
		Fatura f = TestData.faturaAprovada(o, prof);
		NegociacaoOrcamentoSingleton nos = NegociacaoOrcamentoSingleton.getInstance();
		// Copying from a budget that has no negotiation adds nothing to the invoice.
		nfs.copiaNegociacaoOrcamentoParaNegociacaoFatura(o, prof, f); // the budget has none
		assertTrue(nfs.getBo().getNegociacaoFromFatura(f).isEmpty());

		nos.criaNovaNegociacao(o, null, 3, "V", bd("10"), bd("30"), bd("30"), BigDecimal.ZERO, bd("90"), bd("90"), "", prof);
		long id = nos.getBo().getNegociacaoFromOrcamento(o).getId();
		// A second create for the same budget updates the existing row: the id stays the same, and
		// the result becomes 30, that is 30 percent of 100.
		nos.criaNovaNegociacao(o, null, 2, "P", bd("30"), bd("35"), bd("35"), BigDecimal.ZERO, bd("100"), bd("70"), "trinta", prof);
		NegociacaoOrcamento no = nos.getBo().getNegociacaoFromOrcamento(o);
		assertEquals(id, no.getId());
		assertEquals(Integer.valueOf(2), no.getQuantidadeParcelas());
		assertValor("30", no.getResultadoDesconto());

		// the budget's 100 is net of 30%: the invoice's negotiation is of 142.86 less 42.86
		nfs.copiaNegociacaoOrcamentoParaNegociacaoFatura(o, prof, f);
		NegociacaoFatura n = nfs.getBo().getNegociacaoFromFatura(f).get(0);
		// 100 / 0.70 = 142.857…, which rounds to 142.86. The discount is then 142.86 - 100 =
		// 42.86.
		assertValor("142.86", n.getValorTotal());
		// The discount is re-read from the store and rounded to two places, because its stored
		// scale can be longer than the expected 42.86.
		assertValor("42.86", nfs.getBo().find(n.getId()).getResultadoDesconto().setScale(2, BigDecimal.ROUND_HALF_UP));
		// The note is copied as it stands, and the copy starts active, so it is still waiting for
		// approval.
		assertEquals("trinta", n.getObservacao());
		assertEquals(StatusNegociacaoFatura.ATIVO, n.getStatus());

		// An update with a null type and a null value leaves the stored result null, not zero.
		nos.criaNovaNegociacao(o, null, 2, null, null, bd("50"), bd("50"), BigDecimal.ZERO, bd("100"), bd("100"), "", prof); // no discount now
		assertNull(nos.getBo().getNegociacaoFromOrcamento(o).getResultadoDesconto());
	}
}
