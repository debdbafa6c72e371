package br.com.melrator.common.exception.techinical;

/**
 * Checked exception for a technical failure (database, file, network).
 */
public class TechnicalException extends Exception {

	private static final long serialVersionUID = 1L;

	public TechnicalException() {
		super();
	}

	public TechnicalException(String message, Throwable cause) {
		super(message, cause);
	}
}
