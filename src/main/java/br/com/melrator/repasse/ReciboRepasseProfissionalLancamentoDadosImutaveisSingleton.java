/*
 * Holds one shared controller bound to ReciboRepasseProfissionalLancamentoDadosImutaveisBO.
 * getInstance builds it on the first call, stores it in the static INSTANCE field and returns that
 * object afterwards. The constructor's setClazz names the BO class that SingletonController
 * serves.
 */
package br.com.melrator.repasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.repasse.bo.ReciboRepasseProfissionalLancamentoDadosImutaveisBO;

import java.io.Serializable;

public class ReciboRepasseProfissionalLancamentoDadosImutaveisSingleton extends SingletonController<ReciboRepasseProfissionalLancamentoDadosImutaveisBO>
		implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static ReciboRepasseProfissionalLancamentoDadosImutaveisSingleton INSTANCE = null;

	public ReciboRepasseProfissionalLancamentoDadosImutaveisSingleton() {
		setClazz(ReciboRepasseProfissionalLancamentoDadosImutaveisBO.class);
	}

	public static ReciboRepasseProfissionalLancamentoDadosImutaveisSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ReciboRepasseProfissionalLancamentoDadosImutaveisSingleton();
		}
		return INSTANCE;
	}

}
