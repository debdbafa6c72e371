/*
 * Binds the generic BO to TransferenciaContaOrigemLancamento under the "Odonto" name, adding no
 * queries of its own.
 */
package br.com.melrator.paciente.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.TransferenciaContaOrigemLancamento;

public class ContaOrigemFaturaBO extends BO<TransferenciaContaOrigemLancamento> {
	private static final long serialVersionUID = 1L;

	public ContaOrigemFaturaBO() {
		super("Odonto");
		setClazz(TransferenciaContaOrigemLancamento.class);
	}

}
