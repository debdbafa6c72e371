/*
 * Gives lazily created shared access to an IuguConfigBO and exposes the stored Iugu configuration
 * through getConfig.
 */
package br.com.melrator.iuguConfig;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.iuguConfig.bo.IuguConfigBO;
import br.com.melrator.odonto.entity.IuguConfig;

import java.io.Serializable;

public class IuguConfigSingleton extends SingletonController<IuguConfigBO> implements Serializable {
	

	private static final long serialVersionUID = 7651100449565415591L;
	
	private static IuguConfigSingleton INSTANCE;
	
	public IuguConfigSingleton() {
		this.setClazz(IuguConfigBO.class);
	}
	
	/**
	 * Retorna um singleton
	 * @return IuguConfigSingleton
	 */
	public static IuguConfigSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new IuguConfigSingleton();
		}
		return INSTANCE;
	}
	
	public IuguConfig getConfig() throws Exception {
		// Goes through the shared INSTANCE, not this object, so a separately constructed
		// IuguConfigSingleton still reads through INSTANCE's BO; lookup errors propagate to the
		// caller.
		return getInstance().getBo().getIuguConfig();
	}

}
