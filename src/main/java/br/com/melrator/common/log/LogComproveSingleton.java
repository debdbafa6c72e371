/*
 * Holds three shared log4j loggers, one per named category, and a single, lazily created instance
 * of this LogUtils subclass.
 */
package br.com.melrator.common.log;

import org.apache.log4j.Logger;

public class LogComproveSingleton extends LogUtils {

	public static Logger logSession = Logger.getLogger("br.com.melrator.common.session");
	public static Logger logHelper = Logger.getLogger("br.com.melrator.common.jsfhelper");
	public static Logger logDaily = Logger.getLogger("br.com.melrator.common.daily");
	private static final long serialVersionUID = 8281369473235788948L;

	private static LogComproveSingleton INSTANCE;

	private LogComproveSingleton() {
	};

	/**
	 * Builds the instance on the first call and reuses it after that. The private constructor
	 * keeps other classes from making more.
	 */
	public static LogComproveSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LogComproveSingleton();
		}
		return INSTANCE;
	}

}
