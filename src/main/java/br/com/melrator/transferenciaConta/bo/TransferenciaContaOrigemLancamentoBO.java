/*
 * Persistence access for the records that link a transfer to its source lancamento, bound to the
 * "Odonto" unit and adding no queries of its own.
 */
package br.com.melrator.transferenciaConta.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.TransferenciaContaOrigemLancamento;

public class TransferenciaContaOrigemLancamentoBO extends BO<TransferenciaContaOrigemLancamento> {
	private static final long serialVersionUID = 1L;
	
	public TransferenciaContaOrigemLancamentoBO () {
		super("Odonto");
		this.setClazz(TransferenciaContaOrigemLancamento.class);
	}
	
}
