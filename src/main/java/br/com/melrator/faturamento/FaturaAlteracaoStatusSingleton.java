/*
 * Gives a lazily created shared instance whose only job is to bind FaturaAlteracaoStatusBO as the
 * business object behind the generic SingletonController accessors.
 */
package br.com.melrator.faturamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.faturamento.bo.FaturaAlteracaoStatusBO;

import java.io.Serializable;

public class FaturaAlteracaoStatusSingleton extends SingletonController<FaturaAlteracaoStatusBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static FaturaAlteracaoStatusSingleton INSTANCE;	// Instancia da classe
	
	public FaturaAlteracaoStatusSingleton() {
		super();
		this.setClazz(FaturaAlteracaoStatusBO.class);
	}
	
	public static FaturaAlteracaoStatusSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new FaturaAlteracaoStatusSingleton();
		}
		return INSTANCE;
	}
}
