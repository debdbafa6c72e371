/*
 * Provides one shared controller that is created lazily; its constructor tells the inherited
 * SingletonController to use FaturasIuguBO as its business-object class.
 */
package br.com.melrator.faturasiugu;

import br.com.melrator.common.bo.FaturasIuguBO;
import br.com.melrator.common.bo.SingletonController;

import java.io.Serializable;

public class FaturasIuguSingleton extends SingletonController<FaturasIuguBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static FaturasIuguSingleton INSTANCE;

	public FaturasIuguSingleton() {
		setClazz(FaturasIuguBO.class);
	}
	
	/**
	 * The first call builds the instance, and every later call returns that same object.
	 */
	public static FaturasIuguSingleton getInstance() {
		if (null == INSTANCE) {
			INSTANCE = new FaturasIuguSingleton();
		}
		return INSTANCE;
	}

}
