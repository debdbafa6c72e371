/*
 * Gives shared access to one LogEsterilizacaoSingleton, whose controller is set up with
 * LogEsterilizacaoBO as its class.
 */
package br.com.melrator.logEsterilizacao;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.logEsterilizacao.bo.LogEsterilizacaoBO;

import java.io.Serializable;

public class LogEsterilizacaoSingleton extends
SingletonController <LogEsterilizacaoBO> implements Serializable {
	private static final long serialVersionUID = 7651100449565415591L;
	private static LogEsterilizacaoSingleton INSTANCE;

	public LogEsterilizacaoSingleton() {
		this.setClazz(LogEsterilizacaoBO.class);
	}
	/**
	 * Creates the instance on the first call, and every later call returns the same object.
	 */
	public static LogEsterilizacaoSingleton getInstance(){
		if(LogEsterilizacaoSingleton.INSTANCE==null){
			LogEsterilizacaoSingleton.INSTANCE =  new LogEsterilizacaoSingleton();
		}
		return LogEsterilizacaoSingleton.INSTANCE;
	}
}
