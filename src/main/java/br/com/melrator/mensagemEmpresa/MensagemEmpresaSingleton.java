/*
 * Offers one MensagemEmpresaSingleton through getInstance, created on the first call and returned
 * unchanged later. Its constructor sets MensagemEmpresaBO.class as the controller's class.
 */
package br.com.melrator.mensagemEmpresa;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.mensagemEmpresa.bo.MensagemEmpresaBO;

import java.io.Serializable;

public class MensagemEmpresaSingleton extends SingletonController<MensagemEmpresaBO> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static MensagemEmpresaSingleton INSTANCE;

	public MensagemEmpresaSingleton() {
		this.setClazz(MensagemEmpresaBO.class);
	}
	
	public static MensagemEmpresaSingleton getInstance(){
		if(INSTANCE == null){
			INSTANCE = new MensagemEmpresaSingleton();
		}
		
		return INSTANCE;
	}
	
}
