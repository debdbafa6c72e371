/*
 * Maps one clinical progress note for a patient, written by a professional, and owns the list of
 * plan procedures recorded in it. Those entries are saved, merged and removed along with the note,
 * come back sorted by id, and are deleted when dropped from the list. Removal of the note itself
 * is tracked through the excluido flag.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/**
 * Evolução clínica do paciente, com os procedimentos do plano que ela registra.
 */
@Entity
@Table(name = "EVOLUCAO")
public class Evolucao implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO", columnDefinition = "TEXT")
	private String descricao;

	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	@ManyToOne
	@JoinColumn(name = "PACIENTE_ID")
	private Paciente paciente;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_ID")
	private Profissional profissional;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "evolucao")
	@OrderBy("id ASC")
	private List<EvolucaoPlanoTratamentoProcedimento> planoTratamentoProcedimentos = new ArrayList<>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	public void setPaciente(Paciente paciente) {
		this.paciente = paciente;
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public List<EvolucaoPlanoTratamentoProcedimento> getPlanoTratamentoProcedimentos() {
		return planoTratamentoProcedimentos;
	}

	public void setPlanoTratamentoProcedimentos(List<EvolucaoPlanoTratamentoProcedimento> planoTratamentoProcedimentos) {
		// Passing null leaves the note with no list, and the getter then returns null.
		this.planoTratamentoProcedimentos = planoTratamentoProcedimentos;
	}
}
