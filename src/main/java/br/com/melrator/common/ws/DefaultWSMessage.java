package br.com.melrator.common.ws;

import java.io.Serializable;

/**
 * Resposta padrão dos serviços REST, serializada em JSON: indicador de sucesso, mensagem, dados e
 * texto do erro.
 */
public class DefaultWSMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;
	private Object data;
	private String error;

	public DefaultWSMessage() {
	}

	public DefaultWSMessage(boolean success, String message, Object data, String error) {
		this.success = success;
		this.message = message;
		this.data = data;
		this.error = error;
	}

	public static DefaultWSMessage makeSuccess(boolean success, Object data) {
		return new DefaultWSMessage(success, null, data, null);
	}

	/**
	 * O texto do erro é a mensagem da exceção (ou o nome da classe, se não houver mensagem).
	 */
	public static DefaultWSMessage makeError(boolean success, String message, Exception e) {
		String error = null;
		if (e != null) {
			error = (e.getMessage() != null ? e.getMessage() : e.getClass().getName());
		}
		return new DefaultWSMessage(success, message, null, error);
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

}
