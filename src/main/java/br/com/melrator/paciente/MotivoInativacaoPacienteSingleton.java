/*
 * Gives shared access to the business object that reads patient inactivation reasons, created on
 * the first getInstance call and reused after that.
 */
package br.com.melrator.paciente;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.paciente.bo.MotivoInativacaoPacienteBO;

import java.io.Serializable;

public class MotivoInativacaoPacienteSingleton extends SingletonController<MotivoInativacaoPacienteBO> implements Serializable{
	private static final long serialVersionUID = 7651100449565415591L;
	
	private static MotivoInativacaoPacienteSingleton INSTANCE;
	
	public MotivoInativacaoPacienteSingleton(){
		// Registers with SingletonController the same business-object class that is named as its
		// type parameter.
		setClazz(MotivoInativacaoPacienteBO.class);
	}
	
	public static MotivoInativacaoPacienteSingleton getInstance(){
		if(INSTANCE == null){
			INSTANCE = new MotivoInativacaoPacienteSingleton();
		}
		
		return INSTANCE;
	}
}
