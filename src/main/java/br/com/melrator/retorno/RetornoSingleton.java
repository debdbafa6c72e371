/*
 * Gives lazily created shared access to a RetornoBO and uses it to look up a patient's next
 * return. The constructor registers RetornoBO.class with the generic base controller, which
 * getBo() then serves.
 */
package br.com.melrator.retorno;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Retorno;
import br.com.melrator.retorno.bo.RetornoBO;

import java.io.Serializable;

public class RetornoSingleton extends SingletonController<RetornoBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static RetornoSingleton INSTANCE = null;
		 
	public RetornoSingleton() {
		super.setClazz(RetornoBO.class);
	}
 
	/**
	 * Builds the instance on the first call only, and returns that same object on every later
	 * call.
	 */
	public static RetornoSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new RetornoSingleton();

		return INSTANCE;
	}
	
	/**
	 * Goes through the shared instance rather than this object and returns whatever
	 * findProximoRetornoPaciente gives for the patient.
	 */
	public Retorno proximoRetornoPaciente(Paciente paciente) {
		
		return getInstance().getBo().findProximoRetornoPaciente(paciente);
		
	}
	
}
