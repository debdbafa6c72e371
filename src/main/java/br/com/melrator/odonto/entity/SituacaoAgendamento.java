/*
 * Maps SITUACAO_AGENDAMENTO, a row of three yes/no flags describing where an appointment stands;
 * each flag is a String holding 'S' or 'N' rather than a boolean column, and the row holds no
 * relation field of its own.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Situação de um agendamento ('S'/'N'): cliente na clínica, confirmado, em atendimento; lida pelo
 * relatório de relacionamento.
 */
@Entity
@Table(name = "SITUACAO_AGENDAMENTO")
public class SituacaoAgendamento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * None of the three flags has a default, so each is null until set, and a test such as
	 * "S".equals(getConfirmado()) then yields false.
	 */
	@Column(name = "CLIENTE_CLINICA")
	private String clienteClinica;

	@Column(name = "CONFIRMADO")
	private String confirmado;

	@Column(name = "EM_ATENDIMENTO")
	private String emAtendimento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getClienteClinica() {
		return clienteClinica;
	}

	public void setClienteClinica(String clienteClinica) {
		this.clienteClinica = clienteClinica;
	}

	public String getConfirmado() {
		return confirmado;
	}

	public void setConfirmado(String confirmado) {
		this.confirmado = confirmado;
	}

	public String getEmAtendimento() {
		return emAtendimento;
	}

	public void setEmAtendimento(String emAtendimento) {
		this.emAtendimento = emAtendimento;
	}
}
