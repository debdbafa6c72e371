/*
 * Gives shared access to a business object for TransferenciaContaOrigemLancamento records: the
 * constructor registers ContaOrigemFaturaBO with SingletonController, and getInstance creates the
 * one instance on its first call and then keeps returning it.
 */
package br.com.melrator.paciente;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.paciente.bo.ContaOrigemFaturaBO;

import java.io.Serializable;

public class ContaOrigemFaturaSingleton extends SingletonController<ContaOrigemFaturaBO> implements Serializable{
	private static final long serialVersionUID = 7651100449565415591L;
	
	private static ContaOrigemFaturaSingleton INSTANCE;
	
	public ContaOrigemFaturaSingleton(){
		setClazz(ContaOrigemFaturaBO.class);
	}
	
	public static ContaOrigemFaturaSingleton getInstance(){
		if(INSTANCE == null){
			INSTANCE = new ContaOrigemFaturaSingleton();
		}
		
		return INSTANCE;
	}
}
