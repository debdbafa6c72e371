/*
 * Holds one shared controller for ReciboRepasseProfissionalLancamentoBO. It is created on the
 * first getInstance call and reused from INSTANCE afterwards, and the constructor registers the BO
 * class with SingletonController.
 */
package br.com.melrator.repasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.repasse.bo.ReciboRepasseProfissionalLancamentoBO;

import java.io.Serializable;

public class ReciboRepasseProfissionalLancamentoSingleton extends SingletonController<ReciboRepasseProfissionalLancamentoBO>
		implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static ReciboRepasseProfissionalLancamentoSingleton INSTANCE = null;

	public ReciboRepasseProfissionalLancamentoSingleton() {
		setClazz(ReciboRepasseProfissionalLancamentoBO.class);
	}

	public static ReciboRepasseProfissionalLancamentoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ReciboRepasseProfissionalLancamentoSingleton();
		}
		return INSTANCE;
	}

}
