/*
 * BO bound to the PerfilUsuario entity; it only passes "Odonto" and sets that class.
 */
package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.security.entity.PerfilUsuario;

public class PerfilBO extends BO<PerfilUsuario> {

	private static final long serialVersionUID = 1L;

	public PerfilBO() {
		super("Odonto");
		setClazz(PerfilUsuario.class);
	}
}
