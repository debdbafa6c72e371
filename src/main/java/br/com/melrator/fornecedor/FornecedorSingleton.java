/*
 * Holds one shared SingletonController set to FornecedorBO through setClazz, created on the first
 * getInstance call and returned on every later one.
 */
package br.com.melrator.fornecedor;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.fornecedor.bo.FornecedorBO;

import java.io.Serializable;

public class FornecedorSingleton extends SingletonController<FornecedorBO> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static FornecedorSingleton INSTANCE;

	public FornecedorSingleton() {
		setClazz(FornecedorBO.class);
	}

	public static FornecedorSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new FornecedorSingleton();
		return INSTANCE;
	}

}
