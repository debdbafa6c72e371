/*
 * Gives shared access to one MensagemPatrocinadorSingleton, created the first time getInstance
 * runs and reused afterwards. Its constructor sets MensagemPatrocinadorBO.class as the
 * controller's class.
 */
package br.com.melrator.mensagemPatrocinador;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.mensagemPatrocinador.bo.MensagemPatrocinadorBO;

import java.io.Serializable;

public class MensagemPatrocinadorSingleton extends SingletonController<MensagemPatrocinadorBO> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static MensagemPatrocinadorSingleton INSTANCE;

	/**
	 * The constructor is public, so a direct new call builds an object that is not the one cached
	 * in INSTANCE.
	 */
	public MensagemPatrocinadorSingleton() {
		this.setClazz(MensagemPatrocinadorBO.class);
	}
	
	public static MensagemPatrocinadorSingleton getInstance(){
		if(INSTANCE == null){
			INSTANCE = new MensagemPatrocinadorSingleton();
		}
		
		return INSTANCE;
	}
	
}
