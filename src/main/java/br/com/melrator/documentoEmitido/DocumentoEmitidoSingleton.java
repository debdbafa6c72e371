/*
 * Holds the shared controller for DocumentoEmitidoBO, created on first getInstance call;
 * DocumentoSingleton uses it to persist each issued-document record.
 */
package br.com.melrator.documentoEmitido;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.documentoEmitido.bo.DocumentoEmitidoBO;

public class DocumentoEmitidoSingleton extends SingletonController<DocumentoEmitidoBO> {

	private static final long serialVersionUID = 7651100449565415591L;
	private static DocumentoEmitidoSingleton INSTANCE;

	public DocumentoEmitidoSingleton() {
		this.setClazz(DocumentoEmitidoBO.class);
	}

	public static DocumentoEmitidoSingleton getInstance(){
		if(INSTANCE == null)
		  INSTANCE = new DocumentoEmitidoSingleton();

		return INSTANCE;
	}
}
