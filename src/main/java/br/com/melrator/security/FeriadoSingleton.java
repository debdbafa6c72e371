/*
 * Holds a lazily created shared FeriadoBO, registering its class with the generic base controller,
 * so callers reach it through getInstance().getBo().
 */
package br.com.melrator.security;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.security.bo.FeriadoBO;

import java.io.Serializable;

public class FeriadoSingleton extends SingletonController<FeriadoBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static FeriadoSingleton INSTANCE = null;
		 
	public FeriadoSingleton() {
		super.setClazz(FeriadoBO.class);
	}
 
	public static FeriadoSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new FeriadoSingleton();

		return INSTANCE;
	}
	
}
