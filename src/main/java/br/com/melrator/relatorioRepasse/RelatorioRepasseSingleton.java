/*
 * Holds one shared controller for RelatorioRepasseBO: getInstance creates it on the first call and
 * returns that same object afterwards, and the constructor registers the BO class.
 */
package br.com.melrator.relatorioRepasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.relatorioRepasse.bo.RelatorioRepasseBO;

import java.io.Serializable;

public class RelatorioRepasseSingleton extends SingletonController<RelatorioRepasseBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static RelatorioRepasseSingleton INSTANCE = null;

	public RelatorioRepasseSingleton() {
		setClazz(RelatorioRepasseBO.class);
	}

	public static RelatorioRepasseSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RelatorioRepasseSingleton();
		}
		return INSTANCE;
	}

}
