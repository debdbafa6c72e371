/*
 * Checked exception with no stored text; getMessage resolves its message from one fixed key every
 * time it is called.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class ProcedimentoVinculoConvenioException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.erro.procedimento.procedimento_sem_vinculo_convenio");
	}

}
