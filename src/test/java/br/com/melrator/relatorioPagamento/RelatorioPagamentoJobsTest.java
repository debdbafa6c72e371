/*
 * Checks the company payments report. The test creates a payment invoice with two installments,
 * one validated and dated yesterday and one pending for today. It also adds a receipt invoice,
 * which the report must not list. Rows are then read by status and by period, and a second company
 * is expected to get none. Each row is expected to carry the installment's id, status, payee name,
 * item description, value and installment count.
 */
package br.com.melrator.relatorioPagamento;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.relatorioPagamento.bo.RelatorioPagamentoBO;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Job C16: the payments report of a company, by status and period (database function
 * RELATORIO_RECEBIMENTO).
 */
public class RelatorioPagamentoJobsTest {

	@Test
	public void c16RelatorioDePagamentos() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		LancamentoSingleton ls = LancamentoSingleton.getInstance();
		// A generic invoice with an outgoing (`SAIDA`) item of 150, with the same professional on
		// both sides.
		Fatura pagamento = FaturaSingleton.getInstance().criaFaturaGenerica(prof, prof,
				FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Comissão", FaturaItem.SALDO.SAIDA, new BigDecimal("150"), BigDecimal.ZERO, null));
		Calendar ontem = Calendar.getInstance();
		ontem.add(Calendar.DAY_OF_MONTH, -1);
		// Installment 1 of 2, for 100 and dated yesterday; validating it makes it appear as
		// "Pago".
		Lancamento pago = ls.novoLancamento(pagamento, new BigDecimal("100"), "DI", 1, 2, ontem.getTime(), ontem.getTime(), null, prof, null);
		ls.validaLancamento(pago, prof);
		// Installment 2 of 2, for 50 and dated today, left unvalidated so it shows as pending.
		Lancamento pendente = ls.novoLancamento(pagamento, new BigDecimal("50"), "DI", 2, 2, new Date(), new Date(), null, prof, null);
		// A patient invoice with an incoming (`ENTRADA`) item, used to show that incoming entries
		// stay out of this report.
		Fatura recebimento = FaturaSingleton.getInstance().criaFaturaGenerica(pac, prof,
				FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Venda", FaturaItem.SALDO.ENTRADA, new BigDecimal("70"), BigDecimal.ZERO, null));
		assertNotNull(ls.novoLancamentoGenerico(recebimento, new BigDecimal("70"), "DI", 1, 1, null, new Date(), new Date(), null, prof));
		RelatorioPagamentoBO bo = RelatorioPagamentoSingleton.getInstance().getBo();

		List<RelatorioPagamento> todos = bo.listAllByFilter(empresa.getEmpIntCod(), null, null, null);
		assertEquals(2, todos.size()); // the receipt is left out
		// The paid installment from yesterday is expected first.
		assertEquals(pago.getId(), todos.get(0).getId());
		assertEquals("Pago", todos.get(0).getStatus());
		assertEquals(prof.getDadosBasico().getNome(), todos.get(0).getNome());
		assertEquals("Comissão", todos.get(0).getDescricao());
		assertEquals(0, new BigDecimal("100").compareTo(todos.get(0).getValor()));
		assertEquals(Integer.valueOf(2), todos.get(0).getParcelaTotal());

		List<RelatorioPagamento> pendentes = bo.listAllByFilter(empresa.getEmpIntCod(), "Pendente", null, null);
		assertEquals(1, pendentes.size());
		assertEquals(pendente.getId(), pendentes.get(0).getId());
		// A period of yesterday alone keeps only the paid installment.
		assertEquals(1, bo.listAllByFilter(empresa.getEmpIntCod(), null, ontem.getTime(), ontem.getTime()).size());
		// A start of today with no end keeps only the pending installment.
		assertEquals(1, bo.listAllByFilter(empresa.getEmpIntCod(), null, new Date(), null).size());
		// A freshly created company has no rows.
		assertTrue(bo.listAllByFilter(TestData.empresa().getEmpIntCod(), null, null, null).isEmpty());
	}
}
