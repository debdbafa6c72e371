package br.com.melrator.common.iugu.exceptions;

/**
 * A API do Iugu respondeu sem o id do objeto criado; a mensagem traz a resposta recebida.
 */
public class IuguCallbackException extends Exception {

	private static final long serialVersionUID = 1L;

	public IuguCallbackException(String message) {
		super(message);
	}
}
