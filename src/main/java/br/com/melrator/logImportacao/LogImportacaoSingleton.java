/*
 * Gives shared access to one LogImportacaoSingleton, whose controller is set up with
 * LogImportacaoBO as its class.
 */
package br.com.melrator.logImportacao;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.logImportacao.bo.LogImportacaoBO;

import java.io.Serializable;

public class LogImportacaoSingleton extends
SingletonController <LogImportacaoBO> implements Serializable {
	private static final long serialVersionUID = 7651100449565415591L;
	private static LogImportacaoSingleton INSTANCE;

	public LogImportacaoSingleton() {
		this.setClazz(LogImportacaoBO.class);
	}
	/**
	 * Creates the instance on the first call, and every later call returns the same object.
	 */
	public static LogImportacaoSingleton getInstance(){
		if(LogImportacaoSingleton.INSTANCE==null){
			LogImportacaoSingleton.INSTANCE =  new LogImportacaoSingleton();
		}
		return LogImportacaoSingleton.INSTANCE;
	}
}
