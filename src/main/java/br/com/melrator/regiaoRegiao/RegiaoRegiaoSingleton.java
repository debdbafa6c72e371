/*
 * Shared holder that sets up the inherited SingletonController for RegiaoRegiaoBO. The first
 * getInstance call creates it, and later calls return that same object.
 */
package br.com.melrator.regiaoRegiao;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.regiaoRegiao.bo.RegiaoRegiaoBO;

import java.io.Serializable;

public class RegiaoRegiaoSingleton extends SingletonController<RegiaoRegiaoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static RegiaoRegiaoSingleton INSTANCE; 

	/**
	 * Construtor
	 */
	public RegiaoRegiaoSingleton() {
		this.setClazz(RegiaoRegiaoBO.class);
	}

	public static RegiaoRegiaoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RegiaoRegiaoSingleton();
		}
		return INSTANCE;
	}	
}
