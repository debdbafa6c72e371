/*
 * Checked exception whose getMessage always resolves its text from one fixed message key instead
 * of a stored message.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class CancelarItemProcedimentoExecutado extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.erro.faturaitem.procedimento_executado");
	}

}
