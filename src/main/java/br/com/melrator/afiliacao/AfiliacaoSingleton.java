/*
 * Lazily creates one shared AfiliacaoSingleton whose controller is bound to AfiliacaoBO through
 * setClazz, giving callers one entry point to that business object.
 */
package br.com.melrator.afiliacao;

import br.com.melrator.afiliacao.bo.AfiliacaoBO;
import br.com.melrator.common.bo.SingletonController;

import java.io.Serializable;

public class AfiliacaoSingleton extends SingletonController<AfiliacaoBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static AfiliacaoSingleton INSTANCE;

	public AfiliacaoSingleton() {
		this.setClazz(AfiliacaoBO.class);
	}

	public static AfiliacaoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AfiliacaoSingleton();
		}
		return INSTANCE;
	}

}
