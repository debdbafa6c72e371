/*
 * Maps one row of RETORNO, tying a patient's expected return to a treatment plan and, optionally,
 * an appointment through three many-to-one foreign keys; excluido marks deletion while keeping the
 * row.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Retorno previsto de um paciente, referente a um plano de tratamento e, se houver, a um
 * agendamento; excluido 'S'/'N'.
 */
@Entity
@Table(name = "RETORNO")
public class Retorno implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0L on unsaved objects; the database assigns the real value through an identity
	 * column on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "ID_PACIENTE")
	private Paciente paciente;

	/**
	 * This link may stay empty, because a return need not come from an appointment.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_AGENDAMENTO")
	private Agendamento agendamento;

	@ManyToOne
	@JoinColumn(name = "ID_PLANO_TRATAMENTO")
	private PlanoTratamento planoTratamento;

	/**
	 * Stored as a full timestamp, so the time of day is kept along with the date.
	 */
	@Column(name = "DATA_RETORNO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataRetorno;

	/**
	 * New returns start as not deleted ('N'); setting 'S' marks the row deleted without removing
	 * it.
	 */
	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	public void setPaciente(Paciente paciente) {
		this.paciente = paciente;
	}

	public Agendamento getAgendamento() {
		return agendamento;
	}

	public void setAgendamento(Agendamento agendamento) {
		this.agendamento = agendamento;
	}

	public PlanoTratamento getPlanoTratamento() {
		return planoTratamento;
	}

	public void setPlanoTratamento(PlanoTratamento planoTratamento) {
		this.planoTratamento = planoTratamento;
	}

	public Date getDataRetorno() {
		return dataRetorno;
	}

	public void setDataRetorno(Date dataRetorno) {
		this.dataRetorno = dataRetorno;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}
}
