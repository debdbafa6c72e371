package br.com.melrator.tagDocumentoModelo;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.tagDocumentoModelo.bo.TagDocumentoModeloBO;

import java.io.Serializable;

public class TagDocumentoModeloSingleton extends SingletonController<TagDocumentoModeloBO>
		implements Serializable {

	private static final long serialVersionUID = 1L;

	private static TagDocumentoModeloSingleton INSTANCE;

	/**
	 * No constructor calls setClazz here, unlike the sibling singletons, so the BO class is
	 * whatever SingletonController defaults to.
	 */
	public static TagDocumentoModeloSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new TagDocumentoModeloSingleton();
		return INSTANCE;
	}

}
