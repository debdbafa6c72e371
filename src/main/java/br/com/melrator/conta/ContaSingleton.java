/*
 * Finds the account tied to a patient, professional, supplier, origin or company, creates one when
 * none exists, and moves amounts between saldo and saldoNaoConferido. Calls go through a lazily
 * created shared instance and the ContaBO that getBo returns after setClazz picks ContaBO. The
 * balance methods first change the Conta objects in memory. They then hand both accounts to
 * mergeBatch in one call, or persist a single account, so callers already see the new values on
 * the objects they passed in.
 */
package br.com.melrator.conta;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.conta.bo.ContaBO;
import br.com.melrator.odonto.entity.Conta;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.odonto.entity.Origem;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

public class ContaSingleton extends SingletonController<ContaBO> implements Serializable {

	/**
	 * Chooses which owner field criaConta fills and the text it stores as the account type.
	 */
	public enum TIPO_CONTA {
		PACIENTE, PROFISSIONAL, EMPRESA, FORNECEDOR, ORIGEM
	}

	private static final long serialVersionUID = 7651100449565415591L;
	
	
	private static ContaSingleton INSTANCE;
	
	
	public ContaSingleton() {
		setClazz(ContaBO.class);
	}

	/**
	 * Builds the shared instance on the first call, and later calls return that same object.
	 */
	public static ContaSingleton getInstance() {
		if (INSTANCE == null) INSTANCE = new ContaSingleton();
		return INSTANCE;
	}
	

	/**
	 * Chooses the ContaBO lookup by the runtime class of origem, testing in this order. A null or
	 * any other type returns null.
	 */
	public Conta getContaFromOrigem(Object origem ) throws Exception {
		if (Paciente.class.isInstance(origem)) {
			return getInstance().getBo().findByPaciente((Paciente) origem);
		} else if (Profissional.class.isInstance(origem)) {
			return getInstance().getBo().findByProfissional((Profissional) origem);
		}
		else if (Fornecedor.class.isInstance(origem)) {
			return getInstance().getBo().findByFornecedor((Fornecedor) origem);
		}
		else if (Origem.class.isInstance(origem)) {
			return getInstance().getBo().findByOrigem((Origem) origem);
		}
		else if (Empresa.class.isInstance(origem)) {
			return getInstance().getBo().findByEmpresa((Empresa) origem);
		} else {
			return null;
		}
	}

	/**
	 * Only the owner argument that matches tipoConta is used, and the other owner arguments are
	 * ignored. If an active account already exists for that owner, it is returned as it is, so
	 * saldo and profissionalCriacao are not applied to it.
	 */
	public Conta criaConta(TIPO_CONTA tipoConta, Profissional profissionalCriacao, BigDecimal saldo,Paciente paciente, 
				Profissional profissional, Fornecedor fornecedor, Origem origem, Empresa empresa) throws Exception {
		Conta conta = null;
		if (tipoConta == TIPO_CONTA.PACIENTE) {
			conta = getInstance().getBo().findByPaciente(paciente);
		} else if (tipoConta == TIPO_CONTA.PROFISSIONAL) {
			conta = getInstance().getBo().findByProfissional(profissional);
		} else if (tipoConta == TIPO_CONTA.EMPRESA) {
			conta = getInstance().getBo().findByEmpresa(empresa);
		} else if (tipoConta == TIPO_CONTA.FORNECEDOR) {
			conta = getInstance().getBo().findByFornecedor(fornecedor);
		} 
		//Verificação para não deixar criar contas duplicadas - Inicio
		if(conta != null){
			return conta;
		}
		conta = new Conta();
		//Verificação para não deixar criar contas duplicadas - Fim
		conta.setAtivo(true);
		conta.setDataCriacao(new Date());
		// alteradoPor stays unset when no creating professional is given.
		if (profissionalCriacao != null) {
			conta.setAlteradoPor(profissionalCriacao);
		}
		conta.setSaldo(saldo);
		if (tipoConta == TIPO_CONTA.PACIENTE) {
			conta.setTipoConta("PACIENTE");
			conta.setPaciente(paciente);
		} else if (tipoConta == TIPO_CONTA.PROFISSIONAL) {
			conta.setTipoConta("PROFISSIONAL");
			conta.setProfissional(profissional);
		} else if (tipoConta == TIPO_CONTA.EMPRESA) {
			conta.setTipoConta("EMPRESA");
			conta.setEmpresa(empresa);
		} else if (tipoConta == TIPO_CONTA.FORNECEDOR) {
			conta.setTipoConta("FORNECEDOR");
			conta.setFornecedor(fornecedor);
		}
		this.getInstance().getBo().persist(conta);
		
		return conta;
	}


	/**
	 * Debits saldo of the source account but credits the destination only in saldoNaoConferido,
	 * the amount that validaSaldo later moves into saldo. Example: source saldo 100, destination
	 * saldoNaoConferido null and valor 30 give source saldo 70 and destination saldoNaoConferido
	 * 30.
	 */
	public void transfereSaldo(Conta contaOrigem, Conta contaDestino, BigDecimal valor) throws Exception {
		contaOrigem.setSaldo(contaOrigem.getSaldo().subtract(valor));

		// A null saldoNaoConferido is treated as zero.
		if (contaDestino.getSaldoNaoConferido() == null) {
			contaDestino.setSaldoNaoConferido(valor);
		} else {
			contaDestino.setSaldoNaoConferido(contaDestino.getSaldoNaoConferido().add(valor));
		}

		this.getInstance().getBo().mergeBatch(Arrays.asList(contaOrigem, contaDestino));
	}




	/**
	 * Moves valor between the available saldo of the two accounts. For example, origin 50 and
	 * destination 10 with valor 20 both end at 30.
	 */
	public void extornaSaldo(Conta contaOrigem, Conta contaDestino, BigDecimal valor) throws Exception {
		contaOrigem.setSaldo(contaOrigem.getSaldo().subtract(valor));
		contaDestino.setSaldo(contaDestino.getSaldo().add(valor));

		this.getInstance().getBo().mergeBatch(Arrays.asList(contaOrigem, contaDestino));
	}


	/**
	 * Takes an amount out of saldoNaoConferido of contaOrigem and adds it to the available saldo
	 * of contaDestino. A null saldoNaoConferido becomes the negated valor, for example -20 for
	 * valor 20.
	 */
	public void extornaSaldoNaoDisponivel(Conta contaOrigem, Conta contaDestino, BigDecimal valor) throws Exception {
		if (contaOrigem.getSaldoNaoConferido() == null) {
			contaOrigem.setSaldoNaoConferido(valor.negate());
		} else {
			contaOrigem.setSaldoNaoConferido(contaOrigem.getSaldoNaoConferido().subtract(valor));
		}
		contaDestino.setSaldo(contaDestino.getSaldo().add(valor));

		this.getInstance().getBo().mergeBatch(Arrays.asList(contaOrigem, contaDestino));
	}


	/**
	 * Moves valor from saldoNaoConferido into saldo of the same account: saldoNaoConferido 30,
	 * saldo 70 and valor 30 become 0 and 100. A null valor leaves the account unchanged and saves
	 * nothing.
	 */
	public void validaSaldo(Conta conta, BigDecimal valor) throws Exception {
		if (valor == null) return;

		if (conta.getSaldoNaoConferido() == null) {
			conta.setSaldoNaoConferido(valor.negate());
		} else {
			conta.setSaldoNaoConferido(conta.getSaldoNaoConferido().subtract(valor));
		}
		conta.setSaldo(conta.getSaldo().add(valor));

		// Saves through persist, unlike the two-account methods, which use mergeBatch.
		this.getInstance().getBo().persist(conta);
	}

}
