/*
 * Gives out one shared LogUtils logger, created lazily; getInstance is synchronized, so concurrent
 * first calls still get the same instance.
 */
package br.com.melrator.common.log;

/**
 * Logger de erros usado em toda a aplicação.
 */
public class LogIntelidenteSingleton extends LogUtils {

	private static final long serialVersionUID = 1L;

	private static LogIntelidenteSingleton INSTANCE;

	private LogIntelidenteSingleton() {
	}

	public static synchronized LogIntelidenteSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LogIntelidenteSingleton();
		}
		return INSTANCE;
	}

}
