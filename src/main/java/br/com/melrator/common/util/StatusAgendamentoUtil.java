/*
 * Maps each scheduling status to the one-letter code returned by getSigla, such as "F" for FALTA.
 */
package br.com.melrator.common.util;

/**
 * Siglas dos status de agendamento.
 */
public enum StatusAgendamentoUtil {

	REMARCADO("R"),
	FALTA("F"),
	CANCELADO("C"),
	ATENDIDO("A"),
	ERRO_AGENDAMENTO("E");

	private final String sigla;

	private StatusAgendamentoUtil(String sigla) {
		this.sigla = sigla;
	}

	public String getSigla() {
		return sigla;
	}

}
