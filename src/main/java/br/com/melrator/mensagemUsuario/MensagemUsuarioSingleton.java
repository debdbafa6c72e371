/*
 * Shared holder whose controlled BO type is set to MensagemUsuarioBO in the constructor.
 * getInstance creates the object on the first call and afterwards returns that same object each
 * time.
 */
package br.com.melrator.mensagemUsuario;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.mensagemUsuario.bo.MensagemUsuarioBO;

import java.io.Serializable;

public class MensagemUsuarioSingleton extends SingletonController<MensagemUsuarioBO> implements Serializable {

	private static final long serialVersionUID = 1L;
	private static MensagemUsuarioSingleton INSTANCE;

	public MensagemUsuarioSingleton() {
		this.setClazz(MensagemUsuarioBO.class);
	}

	public static MensagemUsuarioSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MensagemUsuarioSingleton();
		}
		return INSTANCE;
	}

}
