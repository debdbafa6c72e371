/*
 * Gives shared access to PacienteAnotacaoBO: the constructor registers that class with
 * SingletonController, and getInstance creates the one instance on its first call and returns it
 * afterwards.
 */
package br.com.melrator.pacienteAnotacao;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.pacienteAnotacao.bo.PacienteAnotacaoBO;

import java.io.Serializable;

public class PacienteAnotacaoSingleton extends SingletonController<PacienteAnotacaoBO> implements Serializable{
	private static final long serialVersionUID = 7651100449565415591L;
	
	private static PacienteAnotacaoSingleton INSTANCE;
	
	public PacienteAnotacaoSingleton(){
		setClazz(PacienteAnotacaoBO.class);
	}
	
	public static PacienteAnotacaoSingleton getInstance(){
		if(INSTANCE == null){
			INSTANCE = new PacienteAnotacaoSingleton();
		}
		
		return INSTANCE;
	}
}
