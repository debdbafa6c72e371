/*
 * Gives the rest of the code one shared holder for the TransferenciaContaOrigemLancamentoBO, which
 * TransferenciaContaSingleton uses to persist the link between a transfer and its lancamento.
 */
package br.com.melrator.transferenciaConta;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.transferenciaConta.bo.TransferenciaContaOrigemLancamentoBO;

import java.io.Serializable;

public class TransferenciaContaOrigemLancamentoSingleton extends SingletonController<TransferenciaContaOrigemLancamentoBO> implements Serializable {
	private static final long serialVersionUID = 7651100449565415591L;
	private static TransferenciaContaOrigemLancamentoSingleton INSTANCE;

	public TransferenciaContaOrigemLancamentoSingleton () {
		this.setClazz(TransferenciaContaOrigemLancamentoBO.class);
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static TransferenciaContaOrigemLancamentoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TransferenciaContaOrigemLancamentoSingleton();
		} 
		return INSTANCE;
	}

}
