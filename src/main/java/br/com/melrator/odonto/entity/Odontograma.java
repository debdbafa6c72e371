/*
 * Maps a row of the ODONTOGRAMA table to a JPA entity holding only a generated id and the patient
 * it belongs to.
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

/**
 * Odontograma de um paciente; agrupa as regiões (RegiaoRegiao) e os dentes (RegiaoDente).
 */
@Entity
@Table(name = "ODONTOGRAMA")
public class Odontograma implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0, so an unsaved instance has a non-null id; with IDENTITY, the database assigns
	 * the real key on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Several odontograms may share one patient, stored through the PACIENTE_ID foreign key.
	 */
	@ManyToOne
	@JoinColumn(name = "PACIENTE_ID")
	private Paciente paciente;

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
}
