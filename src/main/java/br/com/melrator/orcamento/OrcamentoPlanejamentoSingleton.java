/*
 * Gives shared access to an OrcamentoPlanejamentoBO: the constructor registers the BO class, and
 * getInstance creates the instance on its first call and returns that same one afterward. It adds
 * no operations of its own.
 */
package br.com.melrator.orcamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.orcamento.bo.OrcamentoPlanejamentoBO;

import java.io.Serializable;

/**
 * Singleton do OrcamentoPlanejamento.
 *
 */
public class OrcamentoPlanejamentoSingleton extends SingletonController<OrcamentoPlanejamentoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	
	private static OrcamentoPlanejamentoSingleton INSTANCE;
	public OrcamentoPlanejamentoSingleton() { 
		setClazz(OrcamentoPlanejamentoBO.class); 
	}

	public static OrcamentoPlanejamentoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new OrcamentoPlanejamentoSingleton();
		}
		return INSTANCE;
	}

}
