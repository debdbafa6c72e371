package br.com.melrator.common.iugu.exceptions;

/**
 * Faltam dados da empresa exigidos para criar o cliente no Iugu (e-mail, nome, CNPJ/CPF ou CEP).
 */
public class IuguDadosObrigatoriosException extends Exception {

	private static final long serialVersionUID = 1L;

	public IuguDadosObrigatoriosException() {
		super("Informe e-mail, nome, CNPJ/CPF e CEP da empresa para criar a assinatura no Iugu.");
	}
}
