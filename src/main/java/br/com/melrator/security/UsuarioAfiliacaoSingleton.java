/*
 * Holds a lazily created shared UsuarioAfiliacaoBO, registering its class with the generic base
 * controller, which getBo() serves through getInstance().
 */
package br.com.melrator.security;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.security.bo.UsuarioAfiliacaoBO;

import java.io.Serializable;

public class UsuarioAfiliacaoSingleton extends SingletonController<UsuarioAfiliacaoBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static UsuarioAfiliacaoSingleton INSTANCE = null;
		 
	public UsuarioAfiliacaoSingleton() {
		super.setClazz(UsuarioAfiliacaoBO.class);
	}
 
	public static UsuarioAfiliacaoSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new UsuarioAfiliacaoSingleton();

		return INSTANCE;
	}
	
}
