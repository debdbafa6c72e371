/*
 * Holds one shared controller for ReciboRepasseProfissionalDiariaBO. It is created on the first
 * getInstance call and kept in INSTANCE for later calls, and the constructor registers the BO
 * class with SingletonController.
 */
package br.com.melrator.repasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.repasse.bo.ReciboRepasseProfissionalDiariaBO;

import java.io.Serializable;

public class ReciboRepasseProfissionalDiariaSingleton extends SingletonController<ReciboRepasseProfissionalDiariaBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static ReciboRepasseProfissionalDiariaSingleton INSTANCE = null;

	public ReciboRepasseProfissionalDiariaSingleton() {
		setClazz(ReciboRepasseProfissionalDiariaBO.class);
	}

	public static ReciboRepasseProfissionalDiariaSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ReciboRepasseProfissionalDiariaSingleton();
		}
		return INSTANCE;
	}

}
