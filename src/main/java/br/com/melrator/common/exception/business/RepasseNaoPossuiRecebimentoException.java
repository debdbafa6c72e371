/*
 * BusinessException subtype that keeps no message of its own; getMessage looks up one fixed key
 * each time it is called.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class RepasseNaoPossuiRecebimentoException extends BusinessException {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.repasse.nao.possui.recebimento");
	}
}
