package br.com.melrator.common.iugu.exceptions;

/**
 * Falha ao falar com a API do Iugu: erro de rede, resposta HTTP de erro ou configuração ausente.
 * Quando a API respondeu, guarda o código HTTP e o corpo da resposta.
 */
public class IuguException extends Exception {

	private static final long serialVersionUID = 1L;

	private int status;

	private String resposta;

	public IuguException(String message) {
		super(message);
	}

	public IuguException(String message, Throwable cause) {
		super(message, cause);
	}

	public IuguException(String message, int status, String resposta) {
		super(message);
		this.status = status;
		this.resposta = resposta;
	}

	/**
	 * Código HTTP da resposta de erro; 0 quando não houve resposta.
	 */
	public int getStatus() {
		return status;
	}

	public String getResposta() {
		return resposta;
	}
}
