/*
 * JPA entity for PLANO_TRATAMENTO_PROCEDIMENTO_FACE: one face letter for a plan procedure. It owns
 * the join column behind the parent's planoTratamentoProcedimentoFaces list, which cascades every
 * operation and removes orphans, so these rows are saved and deleted with their parent.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Face do dente (V, L, P, M, D, O, I) em que o procedimento do plano é executado.
 */
@Entity
@Table(name = "PLANO_TRATAMENTO_PROCEDIMENTO_FACE")
public class PlanoTratamentoProcedimentoFace implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * A free string with no check here. getDescricaoCompletaComFace trims it and leaves out null
	 * or blank values.
	 */
	@Column(name = "FACE")
	private String face;

	@ManyToOne
	@JoinColumn(name = "PLANO_TRATAMENTO_PROCEDIMENTO_ID")
	private PlanoTratamentoProcedimento planoTratamentoProcedimento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public PlanoTratamentoProcedimento getPlanoTratamentoProcedimento() {
		return planoTratamentoProcedimento;
	}

	public void setPlanoTratamentoProcedimento(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
	}
}
