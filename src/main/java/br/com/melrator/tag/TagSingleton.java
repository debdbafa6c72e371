/*
 * Holds one shared controller for TagBO: the constructor passes TagBO.class to the inherited
 * setClazz, and getInstance creates the instance on its first call and returns that same object
 * afterwards.
 */
package br.com.melrator.tag;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.tag.bo.TagBO;

import java.io.Serializable;

public class TagSingleton extends SingletonController<TagBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static TagSingleton INSTANCE;

	public TagSingleton() {
		setClazz(TagBO.class);
	}

	public static TagSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new TagSingleton();
		return INSTANCE;
	}

}
