/*
 * Holds one lazily built EmprestimoUnitarioSingleton, returned by getInstance, whose constructor
 * registers EmprestimoUnitarioBO.class with the inherited setClazz, the same pattern
 * DominioSingleton follows for DominioBO.
 */
package br.com.melrator.emprestimoUnitario;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.emprestimoUnitario.bo.EmprestimoUnitarioBO;

import java.io.Serializable;

public class EmprestimoUnitarioSingleton extends SingletonController<EmprestimoUnitarioBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static EmprestimoUnitarioSingleton INSTANCE;

	public EmprestimoUnitarioSingleton() {
		setClazz(EmprestimoUnitarioBO.class);
	}

	public static EmprestimoUnitarioSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new EmprestimoUnitarioSingleton();
		return INSTANCE;
	}

}
