/*
 * Gives shared access to one EmprestimoKitSingleton, which getInstance creates on its first call
 * and returns on every later call; the constructor registers EmprestimoKitBO.class through the
 * inherited setClazz.
 */
package br.com.melrator.emprestimoKit;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.emprestimoKit.bo.EmprestimoKitBO;

import java.io.Serializable;

public class EmprestimoKitSingleton extends SingletonController<EmprestimoKitBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static EmprestimoKitSingleton INSTANCE;

	public EmprestimoKitSingleton() {
		setClazz(EmprestimoKitBO.class);
	}

	public static EmprestimoKitSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new EmprestimoKitSingleton();
		return INSTANCE;
	}
}
