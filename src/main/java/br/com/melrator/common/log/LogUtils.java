package br.com.melrator.common.log;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Base dos loggers da aplicação: grava erros pelo log4j.
 */
public class LogUtils implements Serializable {

	private static final long serialVersionUID = 1L;

	private static Logger logErro = Logger.getLogger("br.com.melrator.common.erro");

	public void makeLog(Throwable e) {
		makeLog(logErro, null, e);
	}

	public void makeLog(String mensagem, Throwable e) {
		makeLog(logErro, mensagem, e);
	}

	/**
	 * Grava o erro no logger informado (ou no logger padrão, se nulo) com a mensagem e a pilha.
	 */
	public void makeLog(Logger log, String mensagem, Throwable e) {
		Logger destino = (log != null ? log : logErro);
		String texto = mensagem;
		if (texto == null || texto.isEmpty()) {
			texto = (e != null ? e.getClass().getName() + ": " + e.getMessage() : "Erro");
		}
		destino.error(texto, e);
	}

}
