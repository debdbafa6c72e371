package br.com.melrator.common.exception.business;

/**
 * Base of the checked exceptions that a business rule raises.
 */
public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException() {
		super();
	}

	public BusinessException(String message) {
		super(message);
	}
}
