/*
 * Keeps one lazily created controller that hands out a TransferenciaEstoqueBO, registered as its
 * class in the constructor, and adds nothing beyond that access.
 */
package br.com.melrator.transferenciaEstoque;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.transferenciaEstoque.bo.TransferenciaEstoqueBO;

import java.io.Serializable;

public class TransferenciaEstoqueSingleton extends SingletonController<TransferenciaEstoqueBO> implements Serializable {
	private static final long serialVersionUID = 7651100449565415591L;
	private static TransferenciaEstoqueSingleton INSTANCE;

	public TransferenciaEstoqueSingleton () {
		this.setClazz(TransferenciaEstoqueBO.class);
	}

	/**
	 * Returns the same instance on every call after the first.
	 */
	public static TransferenciaEstoqueSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TransferenciaEstoqueSingleton();
		} 
		return INSTANCE;
	}

}
