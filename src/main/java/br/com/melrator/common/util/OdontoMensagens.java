package br.com.melrator.common.util;

import java.util.Properties;

/**
 * Textos do arquivo odontoMensagens.properties (UTF-8). Chave inexistente devolve a própria chave.
 */
public class OdontoMensagens {

	private static final String ARQUIVO = "odontoMensagens.properties";

	private static Properties mensagens;

	public static String getMensagem(String chave) {
		return Mensagens.getMensagem(getMensagens(), chave);
	}

	private static synchronized Properties getMensagens() {
		if (mensagens == null) {
			mensagens = Mensagens.carregar(ARQUIVO);
		}
		return mensagens;
	}

}
