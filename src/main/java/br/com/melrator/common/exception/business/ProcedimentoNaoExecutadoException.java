/*
 * BusinessException subtype whose getMessage always returns the text looked up from a single fixed
 * message key.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class ProcedimentoNaoExecutadoException extends BusinessException {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.procedimento.nao.executado");
	}
}
