/*
 * Checked exception whose message always comes from looking up one fixed key when getMessage is
 * called.
 */
package br.com.melrator.common.exception.business;

import br.com.melrator.common.util.Mensagens;

public class FaturaIrregular extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMessage() {
		return Mensagens.getMensagem("lumeSecurity.erro.fatura_irregular");
	}

}
