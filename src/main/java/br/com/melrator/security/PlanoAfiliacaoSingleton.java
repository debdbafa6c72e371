/*
 * Holds a lazily created shared PlanoAfiliacaoBO. EmpresaSingleton uses it to list the plans
 * available for a company's affiliation when it creates an Iugu subscription.
 */
package br.com.melrator.security;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.security.bo.PlanoAfiliacaoBO;

import java.io.Serializable;

public class PlanoAfiliacaoSingleton extends SingletonController<PlanoAfiliacaoBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static PlanoAfiliacaoSingleton INSTANCE = null;
		 
	public PlanoAfiliacaoSingleton() {
		super.setClazz(PlanoAfiliacaoBO.class);
	}
 
	public static PlanoAfiliacaoSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new PlanoAfiliacaoSingleton();

		return INSTANCE;
	}
	
}
