/*
 * BusinessException subtype with no stored text; getMessage resolves its message from one fixed
 * key on each call.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class OrcamentoNaoAprovadoException extends BusinessException {

	private static final long serialVersionUID = 1L;

	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.orcamento.nao.aprovado");
	}
}
