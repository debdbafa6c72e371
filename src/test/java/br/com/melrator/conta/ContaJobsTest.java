/*
 * Exercises ContaSingleton's account creation, lookup by owner, and balance moves on accounts of a
 * patient, the company and a supplier. A transfer puts the amount in the target's unverified
 * balance until validaSaldo moves it into the balance. extornaSaldo reverses a verified transfer,
 * and extornaSaldoNaoDisponivel reverses an unverified one.
 */
package br.com.melrator.conta;

import static br.com.melrator.TestData.assertValor;
import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.conta.ContaSingleton.TIPO_CONTA;
import br.com.melrator.dadosBasico.DadosBasicoSingleton;
import br.com.melrator.fornecedor.FornecedorSingleton;
import br.com.melrator.odonto.entity.Conta;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Job C11: accounts of patients, professionals, suppliers and the company, and their balances.
 */
public class ContaJobsTest {

	private final ContaSingleton cs = ContaSingleton.getInstance();

	@Test
	public void c11ContasESaldos() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		// The supplier's DadosBasico is persisted before the supplier that refers to it.
		Fornecedor fornecedor = new Fornecedor();
		fornecedor.setDadosBasico(TestData.dadosBasico(TestData.unico("Fornecedor")));
		DadosBasicoSingleton.getInstance().getBo().persist(fornecedor.getDadosBasico());
		FornecedorSingleton.getInstance().getBo().persist(fornecedor);

		// After type, professional and initial amount, the owner goes in the argument slot for its
		// kind, and the other slots are null.
		Conta doPaciente = cs.criaConta(TIPO_CONTA.PACIENTE, prof, BigDecimal.ZERO, pac, null, null, null, null);
		assertEquals("PACIENTE", doPaciente.getTipoConta());
		// A second criaConta for the same patient returns the existing account, even with a
		// different amount.
		assertEquals(doPaciente.getId(), cs.criaConta(TIPO_CONTA.PACIENTE, prof, BigDecimal.TEN, pac, null, null, null, null).getId());
		assertEquals(doPaciente.getId(), cs.getContaFromOrigem(pac).getId());
		assertEquals(1, cs.getBo().listContasFromPaciente(pac).size());
		Conta daEmpresa = cs.criaConta(TIPO_CONTA.EMPRESA, prof, BigDecimal.ZERO, null, null, null, null, empresa);
		assertEquals(daEmpresa.getId(), cs.getContaFromOrigem(empresa).getId());
		Conta doFornecedor = cs.criaConta(TIPO_CONTA.FORNECEDOR, prof, BigDecimal.ZERO, null, null, fornecedor, null, null);
		assertEquals(doFornecedor.getId(), cs.getContaFromOrigem(fornecedor).getId());
		// No account was made for the professional, and an object of no owner kind finds none;
		// both give null.
		assertNull(cs.getContaFromOrigem(prof));
		assertNull(cs.getContaFromOrigem("outro"));

		// 100 goes from patient to company: the patient's balance becomes -100, and the company's
		// 100 waits as unverified.
		cs.transfereSaldo(doPaciente, daEmpresa, new BigDecimal("100"));
		assertValor("-100", doPaciente.getSaldo());
		assertValor("100", daEmpresa.getSaldoNaoConferido());
		// validaSaldo moves the 100 from unverified into the balance, leaving unverified at 0.
		cs.validaSaldo(daEmpresa, new BigDecimal("100"));
		assertValor("100", daEmpresa.getSaldo());
		assertValor("0", daEmpresa.getSaldoNaoConferido());
		// Reversing the 100 brings both balances back to 0.
		cs.extornaSaldo(daEmpresa, doPaciente, new BigDecimal("100"));
		assertValor("0", daEmpresa.getSaldo());
		assertValor("0", doPaciente.getSaldo());

		// 40 goes to the supplier and is then reversed out of its unverified balance, returning
		// the company's balance to 0.
		cs.transfereSaldo(daEmpresa, doFornecedor, new BigDecimal("40"));
		cs.extornaSaldoNaoDisponivel(doFornecedor, daEmpresa, new BigDecimal("40"));
		// The account is re-read and refreshed from the database, so the check sees the stored
		// value rather than the in-memory doFornecedor.
		Conta salva = cs.getBo().find(doFornecedor.getId());
		cs.getBo().getDao().refresh(salva);
		assertValor("0", salva.getSaldoNaoConferido());
		assertValor("0", cs.getContaFromOrigem(empresa).getSaldo());
	}
}
