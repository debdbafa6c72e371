/*
 * Follows one transfer of 70 from a patient account to the company account through every state,
 * with a Lancamento tying the steps together. Creating the transfer moves no balance. Confirming
 * it debits the origin and puts 70 in the destination's unconfirmed balance, and validating moves
 * that amount into the confirmed balance. Cancelling inactivates the transfer and brings both
 * balances back to 0. Validating again reactivates the transfer together with an inactive launch.
 */
package br.com.melrator.transferenciaConta;

import static br.com.melrator.TestData.assertValor;
import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.conta.ContaSingleton;
import br.com.melrator.conta.ContaSingleton.TIPO_CONTA;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.Conta;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.TransferenciaConta;
import br.com.melrator.paciente.ContaOrigemFaturaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Job C12: a transfer between accounts, confirmed, validated, cancelled and validated again.
 */
public class TransferenciaContaJobsTest {

	@Test
	public void c12CicloDaTransferencia() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		ContaSingleton cs = ContaSingleton.getInstance();
		// Both accounts start at zero, so every balance asserted later comes from this transfer
		// alone.
		Conta origem = cs.criaConta(TIPO_CONTA.PACIENTE, prof, BigDecimal.ZERO, pac, null, null, null, null);
		Conta destino = cs.criaConta(TIPO_CONTA.EMPRESA, prof, BigDecimal.ZERO, null, null, null, null, empresa);
		Lancamento l = new Lancamento();
		l.setValidado("N");
		// The launch is saved first with validado "N", because the transfer is attached to it and
		// each later step finds the transfer through it.
		LancamentoSingleton.getInstance().getBo().persist(l);
		TransferenciaContaSingleton tcs = TransferenciaContaSingleton.getInstance();

		tcs.transferencia(origem, destino, new BigDecimal("70"), prof, "Teste", l);
		TransferenciaConta t = tcs.getBo().getTransferenciaFromLancamento(l);
		assertValor("70", t.getValor());
		// The launch's first transferencias entry must be a ContaOrigemFatura row that points at
		// the same transfer.
		assertEquals(t.getId(), ContaOrigemFaturaSingleton.getInstance().getBo().find(l.getTransferencias().get(0).getId()).getTransferenciaConta().getId());
		assertValor("0", origem.getSaldo()); // no balance moves before confirmation

		tcs.confereTransferencia(l, prof);
		assertEquals("S", tcs.getBo().getTransferenciaFromLancamento(l).getPago());
		// Balances are read again through getContaFromOrigem, not from the local account objects,
		// so they reflect what was saved.
		assertValor("-70", cs.getContaFromOrigem(pac).getSaldo());
		assertValor("70", cs.getContaFromOrigem(empresa).getSaldoNaoConferido());

		tcs.validaTransferencia(l, prof);
		assertEquals("S", tcs.getBo().getTransferenciaFromLancamento(l).getValidado());
		assertValor("70", cs.getContaFromOrigem(empresa).getSaldo());

		// After cancelling, the origin goes from -70 to 0 and the destination from 70 to 0.
		l.setValidado("S");
		tcs.cancelaTransferencia(l, prof);
		assertNull(tcs.getBo().getTransferenciaFromLancamento(l));
		assertNotNull(tcs.getBo().getTransferenciaFromLancamentoNaoAtivo(l));
		assertValor("0", cs.getContaFromOrigem(pac).getSaldo());
		assertValor("0", cs.getContaFromOrigem(empresa).getSaldo());
		tcs.cancelaTransferencia(l, prof); // no active transfer: nothing happens

		// validating an inactive transfer brings it (and an inactive launch) back
		l.setAtivo(false);
		tcs.validaTransferencia(l, prof);
		assertNotNull(tcs.getBo().getTransferenciaFromLancamento(l));
		assertTrue(LancamentoSingleton.getInstance().getBo().find(l.getId()).isAtivo());
	}
}
