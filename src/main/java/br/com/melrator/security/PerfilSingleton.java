/*
 * Holds a lazily created shared PerfilBO and decides whether a professional has an administrator
 * profile.
 */
package br.com.melrator.security;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.bo.PerfilBO;

import java.io.Serializable;
import java.util.Arrays;

public class PerfilSingleton extends SingletonController<PerfilBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static PerfilSingleton INSTANCE = null;
		 
	public PerfilSingleton() {
		super.setClazz(PerfilBO.class);
	}
 
	public static PerfilSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new PerfilSingleton();

		return INSTANCE;
	}
	
	/**
	 * The profile is looked up with indexOf, which compares by equals, so only an exact match of
	 * one of the three names counts. A null professional or profile gives false.
	 */
	public boolean isProfissionalAdministrador(Profissional profissional) {
		
		if(profissional != null && profissional.getPerfil() != null) { 
			
			String[] perfisAdministradores = {"Administrador", "Administradores", "Administrador Clínica"};
			if(Arrays.asList(perfisAdministradores).indexOf(profissional.getPerfil()) < 0)
				return false;
			 
			return true;
		}
		return false;
	}
}
