/*
 * Serves texts from mensagens.properties, loaded once on the first lookup and kept in a static
 * Properties; a null key returns null. OdontoMensagens reuses carregar and the two-argument
 * getMensagem for its own file.
 */
package br.com.melrator.common.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Textos do arquivo mensagens.properties (UTF-8). Chave inexistente devolve a própria chave.
 */
public class Mensagens {

	private static final String ARQUIVO = "mensagens.properties";

	private static Properties mensagens;

	public static String getMensagem(String chave) {
		return getMensagem(getMensagens(), chave);
	}

	/**
	 * A missing or unreadable file still caches a Properties object, which may be empty, so the
	 * load is never retried.
	 */
	private static synchronized Properties getMensagens() {
		if (mensagens == null) {
			mensagens = carregar(ARQUIVO);
		}
		return mensagens;
	}

	static String getMensagem(Properties textos, String chave) {
		if (chave == null) {
			return null;
		}
		String texto = textos.getProperty(chave);
		return (texto != null ? texto : chave);
	}

	/**
	 * Lê o arquivo do classpath com leitor UTF-8; se não existir, devolve um conjunto vazio.
	 */
	static Properties carregar(String arquivo) {
		Properties textos = new Properties();
		// The context class loader is tried first, and the class's own loader is used when the
		// thread has none.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = Mensagens.class.getClassLoader();
		}
		try (InputStream is = cl.getResourceAsStream(arquivo)) {
			if (is != null) {
				// The UTF-8 Reader matters because Properties.load on a raw InputStream reads
				// ISO-8859-1.
				try (Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8)) {
					textos.load(reader);
				}
			} else {
				Logger.getLogger(Mensagens.class).warn("Arquivo de mensagens não encontrado: " + arquivo);
			}
		} catch (Exception e) {
			Logger.getLogger(Mensagens.class).error("Erro ao carregar " + arquivo, e);
		}
		return textos;
	}

}
