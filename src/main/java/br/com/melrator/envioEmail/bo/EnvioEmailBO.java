/*
 * Data access for EnvioEmail records, built with "Odonto" and EnvioEmail as its entity class; it
 * adds no methods.
 */
package br.com.melrator.envioEmail.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.EnvioEmail;

public class EnvioEmailBO extends BO<EnvioEmail> {

	private static final long serialVersionUID = 1L;

	public EnvioEmailBO() {
		super("Odonto");
		setClazz(EnvioEmail.class);
	}

}
