/*
 * Join entity that links one Agendamento to one PlanoTratamentoProcedimento under its own
 * generated id. It owns both foreign keys, so setting agendamento here is what makes a row appear
 * in Agendamento's procedure list.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Procedimento de plano de tratamento marcado num agendamento.
 */
@Entity
@Table(name = "AGENDAMENTO_PLANO_TRATAMENTO_PROCEDIMENTO")
public class AgendamentoPlanoTratamentoProcedimento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "ID_AGENDAMENTO")
	private Agendamento agendamento;

	@ManyToOne
	@JoinColumn(name = "ID_PLANO_TRATAMENTO_PROCEDIMENTO")
	private PlanoTratamentoProcedimento planoTratamentoProcedimento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Hiding this getter breaks the serialization cycle from an Agendamento, through its list, to
	 * this row and back to the same Agendamento.
	 */
	@JsonIgnore
	public Agendamento getAgendamento() {
		return agendamento;
	}

	public void setAgendamento(Agendamento agendamento) {
		this.agendamento = agendamento;
	}

	public PlanoTratamentoProcedimento getPlanoTratamentoProcedimento() {
		return planoTratamentoProcedimento;
	}

	public void setPlanoTratamentoProcedimento(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
	}
}
