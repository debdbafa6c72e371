/*
 * Shared holder whose controlled BO type is set to MensagemPerfilBO in the constructor.
 * getInstance builds the object on its first call and returns that same object on every later
 * call.
 */
package br.com.melrator.mensagemPerfil;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.mensagemPerfil.bo.MensagemPerfilBO;

import java.io.Serializable;

public class MensagemPerfilSingleton extends SingletonController<MensagemPerfilBO> implements Serializable {

	private static final long serialVersionUID = 1L;
	private static MensagemPerfilSingleton INSTANCE;

	public MensagemPerfilSingleton() {
		this.setClazz(MensagemPerfilBO.class);
	}

	public static MensagemPerfilSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MensagemPerfilSingleton();
		}
		return INSTANCE;
	}

}
