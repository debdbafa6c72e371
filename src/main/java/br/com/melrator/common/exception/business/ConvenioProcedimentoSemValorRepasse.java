/*
 * Checked exception carrying no stored text; each getMessage call looks up the same fixed message
 * key for display.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class ConvenioProcedimentoSemValorRepasse extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.erro.convenio.procedimento.sem_valor_repasse");
	}

}
