/*
 * BO for the Restricao entity with no queries of its own; it passes "Odonto" and sets the class.
 */
package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.security.entity.Restricao;

public class RestricaoBO extends BO<Restricao> {

	private static final long serialVersionUID = 1L;

	public RestricaoBO() {
		super("Odonto");
		setClazz(Restricao.class);
	}
}
