/*
 * Base for holders that build a BO of type clazz by reflection and keep a lazily created,
 * string-keyed cache of object lists.
 */
package br.com.melrator.common.bo;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SingletonController<E extends Serializable> implements Serializable {
	
	private static final long serialVersionUID = -9127603133912284583L;
	private E bo;
	private Class<E> clazz;
	private ConcurrentHashMap<String, List<Object>> cache;

	@SuppressWarnings("unchecked")
	public E getBo() {

		try {
			// A fresh instance every call, overwriting any set through setBo; if creation fails,
			// including clazz being null, the previous bo is returned.
			bo = (E) Class.forName(getClazz().getName()).newInstance(); // Instancia uma bo do tipo informado
		} catch (Exception e) {}

		return bo;
	}
	
	public void setBo(E bo) {
		this.bo = bo;
	}
	
	public Class<E> getClazz() {
		return clazz;
	}
	
	public void setClazz(Class<E> clazz) {
		this.clazz = clazz;
	}
	
	public ConcurrentHashMap<String, List<Object>> getCache() {
		
		if (cache == null) {
			cache = new ConcurrentHashMap<String, List<Object>>();
		}
		
		return cache;
	}
}
