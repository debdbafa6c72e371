/*
 * Checked exception with no text of its own; getMessage looks its text up from a fixed message key
 * on every call.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class CancelarItemProcedimentoAtivo extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.erro.faturaitem.procedimento_ativo");
	}

}
