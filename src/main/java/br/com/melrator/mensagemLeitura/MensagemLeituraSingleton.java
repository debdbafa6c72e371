/*
 * Keeps one MensagemLeituraSingleton, built on the first getInstance call and handed back
 * unchanged on later calls. Its constructor registers MensagemLeituraBO.class with the inherited
 * controller.
 */
package br.com.melrator.mensagemLeitura;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.mensagemLeitura.bo.MensagemLeituraBO;

import java.io.Serializable;

public class MensagemLeituraSingleton extends SingletonController<MensagemLeituraBO> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static MensagemLeituraSingleton INSTANCE;

	public MensagemLeituraSingleton() {
		this.setClazz(MensagemLeituraBO.class);
	}
	
	public static MensagemLeituraSingleton getInstance(){
		if(INSTANCE == null){
			INSTANCE = new MensagemLeituraSingleton();
		}
		
		return INSTANCE;
	}
	
}
