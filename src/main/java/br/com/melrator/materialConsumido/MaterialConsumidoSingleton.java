/*
 * Keeps a single MaterialConsumidoSingleton, built on the first getInstance call and reused after
 * that. Its constructor registers MaterialConsumidoBO.class with the inherited controller.
 */
package br.com.melrator.materialConsumido;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.materialConsumido.bo.MaterialConsumidoBO;

import java.io.Serializable;

public class MaterialConsumidoSingleton extends SingletonController<MaterialConsumidoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static MaterialConsumidoSingleton INSTANCE;
	
	public MaterialConsumidoSingleton(){
		this.setClazz(MaterialConsumidoBO.class);
	}
	
	/**
	 * The constructor is public, so objects made with new are separate from the one cached here.
	 */
	public static MaterialConsumidoSingleton getInstance() {
			if (INSTANCE == null) {
					INSTANCE = new MaterialConsumidoSingleton();
			}
			return INSTANCE;
	}
	
}
