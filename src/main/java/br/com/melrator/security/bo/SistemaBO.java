/*
 * BO for the Sistema entity; it passes "Odonto" to BO and sets the entity class.
 */
package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.security.entity.Sistema;

public class SistemaBO extends BO<Sistema> {

	private static final long serialVersionUID = 1L;

	public SistemaBO() {
		super("Odonto");
		setClazz(Sistema.class);
	}
}
