/*
 * BusinessException subtype that keeps no message of its own; every getMessage call returns the
 * text looked up from a fixed key.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class PTPSemDentistaExecutorException extends BusinessException {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.procedimento.nao.possui.profissional.definido");
	}
}
