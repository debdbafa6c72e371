/*
 * Keeps one shared LogLavagemSingleton, created on the first getInstance call and returned
 * unchanged afterwards. Its constructor registers LogLavagemBO.class with the inherited controller
 * through setClazz.
 */
package br.com.melrator.logLavagem;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.logLavagem.bo.LogLavagemBO;

import java.io.Serializable;

public class LogLavagemSingleton extends SingletonController<LogLavagemBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static LogLavagemSingleton INSTANCE;
	
	public LogLavagemSingleton(){
		this.setClazz(LogLavagemBO.class);
	}
	
	public static LogLavagemSingleton getInstance() {
        if (INSTANCE == null) {
                INSTANCE = new LogLavagemSingleton();
        }

        return INSTANCE;
	}
}
