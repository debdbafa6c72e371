/*
 * Keeps one shared controller bound to TagDocumentoModeloBO, which the constructor passes to the
 * inherited setClazz. getInstance builds the controller on its first call and returns that same
 * object on every later call.
 */
package br.com.melrator.tagDocumentoModelo;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.tagDocumentoModelo.bo.TagDocumentoModeloBO;

import java.io.Serializable;

public class TagDocumentoModeloSingleton extends SingletonController<TagDocumentoModeloBO>
		implements Serializable {

	private static final long serialVersionUID = 1L;

	private static TagDocumentoModeloSingleton INSTANCE;

	public TagDocumentoModeloSingleton() {
		setClazz(TagDocumentoModeloBO.class);
	}

	public static TagDocumentoModeloSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new TagDocumentoModeloSingleton();
		return INSTANCE;
	}

}
