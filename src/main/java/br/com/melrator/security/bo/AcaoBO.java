/*
 * BO for the Acao entity; it passes "Odonto" and sets the entity class.
 */
package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.security.entity.Acao;

public class AcaoBO extends BO<Acao> {

	private static final long serialVersionUID = 1L;

	public AcaoBO() {
		super("Odonto");
		setClazz(Acao.class);
	}
}
