/*
 * Sends GET, POST and PUT requests to the Iugu API and turns each 2xx reply into the requested
 * response type. executa loads the Iugu configuration and refuses to continue without a token. It
 * then joins the base URL and the path, writes the JSON body with Basic authentication, parses the
 * reply, and calls the type's JSONObject constructor. Errors from the configuration lookup, an
 * HTTP status, JSON parsing, I/O and reflection are all rethrown as IuguException. texto, logico,
 * inteiro and converteData read fields for the response classes.
 */
package br.com.melrator.common.iugu.service;

import br.com.melrator.common.iugu.exceptions.IuguException;
import br.com.melrator.iuguConfig.IuguConfigSingleton;
import br.com.melrator.odonto.entity.IuguConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Date;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Chamadas HTTP à API do Iugu. As URLs dos serviços são relativas à URL base: a propriedade de
 * sistema iugu.url (ou a variável IUGU_URL), senão a URL da configuração do Iugu, senão a URL
 * pública da API. O token da configuração do Iugu vai como usuário da autenticação HTTP Basic.
 * Corpos em JSON; a resposta vira o tipo pedido pelo construtor dele que recebe um JSONObject.
 */
public class GenericService implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ends in a slash, so montaUrl appends a relative path such as customers directly.
	 */
	public static final String URL_PADRAO = "https://api.iugu.com/v1/";

	/**
	 * Both timeouts are in milliseconds: 15 s to connect and 60 s to read. Reaching either throws
	 * a SocketTimeoutException, which the IOException branch wraps.
	 */
	private static final int TIMEOUT_CONEXAO = 15000;
	private static final int TIMEOUT_LEITURA = 60000;

	public <T> T doGet(String url, Class<T> clazz) throws IuguException {
		return executa("GET", url, null, clazz);
	}

	public <T> T doPost(String url, String json, Class<T> clazz) throws IuguException {
		return executa("POST", url, json, clazz);
	}

	public <T> T doPut(String url, String json, Class<T> clazz) throws IuguException {
		return executa("PUT", url, json, clazz);
	}

	/**
	 * The token is checked before any connection opens, so a blank token fails with no network
	 * traffic.
	 */
	private <T> T executa(String metodo, String url, String json, Class<T> clazz) throws IuguException {
		IuguConfig config = getConfig();
		if (config.getToken() == null || config.getToken().trim().isEmpty()) {
			throw new IuguException("Token da API do Iugu não configurado!");
		}
		String endereco = montaUrl(getUrlBase(config), url);
		HttpURLConnection conexao = null;
		try {
			conexao = (HttpURLConnection) new URL(endereco).openConnection();
			conexao.setRequestMethod(metodo);
			conexao.setConnectTimeout(TIMEOUT_CONEXAO);
			conexao.setReadTimeout(TIMEOUT_LEITURA);
			conexao.setUseCaches(false);
			// The credential is the trimmed token, a colon and an empty password, Base64-encoded
			// over UTF-8.
			String credencial = Base64.getEncoder().encodeToString((config.getToken().trim() + ":").getBytes(StandardCharsets.UTF_8));
			conexao.setRequestProperty("Authorization", "Basic " + credencial);
			conexao.setRequestProperty("Accept", "application/json");
			if (!"GET".equals(metodo)) {
				// sem corpo vai uma requisição de tamanho zero
				byte[] corpo = json != null ? json.getBytes(StandardCharsets.UTF_8) : new byte[0];
				conexao.setDoOutput(true);
				conexao.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				// Content-Length is set from the byte count, not the character count, so accented
				// text is sized correctly. Writing any other number of bytes makes the stream
				// throw an IOException.
				conexao.setFixedLengthStreamingMode(corpo.length);
				try (OutputStream out = conexao.getOutputStream()) {
					out.write(corpo);
				}
			}
			int status = conexao.getResponseCode();
			if (status < 200 || status >= 300) {
				// getErrorStream may return null; leTexto then gives an empty string, so the
				// message and exception are still built.
				String erro = leTexto(conexao.getErrorStream());
				throw new IuguException("Iugu respondeu HTTP " + status + " em " + metodo + " " + url + ": " + erro, status, erro);
			}
			String resposta = leTexto(conexao.getInputStream());
			// A blank 2xx body becomes an empty JSONObject, so the response object is built with
			// every field null instead of failing.
			JSONObject objeto = resposta.trim().isEmpty() ? new JSONObject() : new JSONObject(resposta);
			return clazz.getConstructor(JSONObject.class).newInstance(objeto);
		} catch (IuguException e) {
			throw e;
		} catch (JSONException e) {
			throw new IuguException("Resposta do Iugu não é um JSON válido em " + metodo + " " + url, e);
		} catch (IOException e) {
			throw new IuguException("Falha de comunicação com o Iugu em " + metodo + " " + url + ": " + e.getMessage(), e);
		} catch (ReflectiveOperationException e) {
			throw new IuguException("Não foi possível ler a resposta do Iugu como " + clazz.getSimpleName(), e);
		} finally {
			// Runs on both success and failure, after the body has been fully read or the error
			// raised.
			if (conexao != null) {
				conexao.disconnect();
			}
		}
	}

	/**
	 * An exception from the singleton and a null configuration both produce the same message; only
	 * the first keeps a cause.
	 */
	private IuguConfig getConfig() throws IuguException {
		IuguConfig config;
		try {
			config = IuguConfigSingleton.getInstance().getConfig();
		} catch (Exception e) {
			throw new IuguException("Configuração do Iugu não encontrada!", e);
		}
		if (config == null) {
			throw new IuguException("Configuração do Iugu não encontrada!");
		}
		return config;
	}

	private String getUrlBase(IuguConfig config) {
		// The system property wins and the environment variable is its default. A blank result
		// falls through to the configuration's URL.
		String base = System.getProperty("iugu.url", System.getenv("IUGU_URL"));
		if (base == null || base.trim().isEmpty()) {
			base = config.getUrl();
		}
		if (base == null || base.trim().isEmpty()) {
			base = URL_PADRAO;
		}
		return base.trim();
	}

	/**
	 * Joins with exactly one slash: a trailing / plus a leading / drops one, and neither side
	 * having one adds one. An absolute http(s) path ignores the base, and an empty path returns
	 * the base alone.
	 */
	private String montaUrl(String base, String url) {
		if (url == null || url.isEmpty()) {
			return base;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (base.endsWith("/") && url.startsWith("/")) {
			return base + url.substring(1);
		}
		if (!base.endsWith("/") && !url.startsWith("/")) {
			return base + "/" + url;
		}
		return base + url;
	}

	/**
	 * Closes the stream it is given and decodes the bytes as UTF-8, whatever charset the reply
	 * declares.
	 */
	private String leTexto(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream entrada = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int lidos;
			while ((lidos = entrada.read(buffer)) != -1) {
				out.write(buffer, 0, lidos);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Valor codificado para a query string.
	 */
	public static String codifica(String valor) {
		// URLEncoder.encode throws on null, and the catch then returns valor, so null comes back
		// as null.
		try {
			return URLEncoder.encode(valor, "UTF-8");
		} catch (Exception e) {
			return valor;
		}
	}

	/**
	 * Data no formato que o Iugu usa (yyyy-MM-dd).
	 */
	public static String formataData(Date data) {
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state. It
		// uses the JVM's default time zone.
		return data == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(data);
	}

	/**
	 * Texto do campo, ou null se ausente ou nulo no JSON.
	 */
	public static String texto(JSONObject json, String campo) {
		// Both has and isNull are checked, so a JSON null gives null instead of the text null that
		// optString would return.
		if (json == null || !json.has(campo) || json.isNull(campo)) {
			return null;
		}
		return json.optString(campo, null);
	}

	/**
	 * Booleano do campo, ou null se ausente ou nulo no JSON.
	 */
	public static Boolean logico(JSONObject json, String campo) {
		String valor = texto(json, campo);
		return valor == null ? null : Boolean.valueOf(valor.trim());
	}

	/**
	 * Inteiro do campo, ou null se ausente, nulo ou não numérico.
	 */
	public static Integer inteiro(JSONObject json, String campo) {
		String valor = texto(json, campo);
		try {
			// Only whole numbers within int range parse. A value such as 12.0, or one above
			// Integer.MAX_VALUE, returns null.
			return valor == null ? null : Integer.valueOf(valor.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Converte as datas do Iugu (ISO com ou sem fuso, yyyy-MM-dd ou dd/MM/yyyy); null se não
	 * reconhecer.
	 */
	public static Date converteData(String valor) {
		if (valor == null || valor.trim().isEmpty()) {
			return null;
		}
		String texto = valor.trim();
		// Formats are tried from most to least specific, each failure falling through to the next.
		// An ISO timestamp with an offset keeps that offset; a local timestamp or a bare date is
		// read in the JVM's default zone, with a date taken at start of day.
		try {
			return Date.from(OffsetDateTime.parse(texto).toInstant());
		} catch (Exception e) {
		}
		try {
			return Date.from(LocalDateTime.parse(texto).atZone(ZoneId.systemDefault()).toInstant());
		} catch (Exception e) {
		}
		try {
			return Date.from(LocalDate.parse(texto).atStartOfDay(ZoneId.systemDefault()).toInstant());
		} catch (Exception e) {
		}
		// The day-first pattern is tried last; text that matches none of the four formats returns
		// null instead of throwing.
		try {
			return Date.from(LocalDate.parse(texto, DateTimeFormatter.ofPattern("dd/MM/yyyy")).atStartOfDay(ZoneId.systemDefault()).toInstant());
		} catch (Exception e) {
		}
		return null;
	}
}
