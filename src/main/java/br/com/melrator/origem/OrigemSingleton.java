/*
 * Keeps one shared controller for OrigemBO: the constructor registers OrigemBO as its class, and
 * getInstance creates the instance on its first call and returns that same one afterwards.
 */
package br.com.melrator.origem;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.origem.bo.OrigemBO;

import java.io.Serializable;

public class OrigemSingleton extends SingletonController<OrigemBO> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static OrigemSingleton INSTANCE;

	public OrigemSingleton() {
		setClazz(OrigemBO.class);
	}

	public static OrigemSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new OrigemSingleton();
		return INSTANCE;
	}

}
