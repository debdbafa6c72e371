/*
 * Holds one shared controller bound to ReciboRepasseProfissionalDiariaDadosImutaveisBO.
 * getInstance builds it on the first call, keeps it in the static INSTANCE field and hands back
 * that object on every later call. The constructor's setClazz tells SingletonController which BO
 * class it serves.
 */
package br.com.melrator.repasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.repasse.bo.ReciboRepasseProfissionalDiariaDadosImutaveisBO;

import java.io.Serializable;

public class ReciboRepasseProfissionalDiariaDadosImutaveisSingleton extends SingletonController<ReciboRepasseProfissionalDiariaDadosImutaveisBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static ReciboRepasseProfissionalDiariaDadosImutaveisSingleton INSTANCE = null;

	public ReciboRepasseProfissionalDiariaDadosImutaveisSingleton() {
		setClazz(ReciboRepasseProfissionalDiariaDadosImutaveisBO.class);
	}

	public static ReciboRepasseProfissionalDiariaDadosImutaveisSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ReciboRepasseProfissionalDiariaDadosImutaveisSingleton();
		}
		return INSTANCE;
	}

}
