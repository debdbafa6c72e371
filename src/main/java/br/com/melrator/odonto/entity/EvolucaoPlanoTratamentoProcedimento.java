/*
 * Maps one procedure entry of a progress note, linking the note to a treatment-plan procedure
 * while also storing text copies of the plan and procedure descriptions. Because the copies live
 * in their own columns, the entry keeps its wording even if the linked plan records change later.
 * The parent note's list manages this row's lifecycle through cascade and orphan removal.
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
 * Procedimento registrado numa evolução; guarda cópia das descrições do plano e do procedimento.
 */
@Entity
@Table(name = "EVOLUCAO_PLANO_TRATAMENTO_PROCEDIMENTO")
public class EvolucaoPlanoTratamentoProcedimento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "EVOLUCAO_ID")
	private Evolucao evolucao;

	@ManyToOne
	@JoinColumn(name = "PLANO_TRATAMENTO_PROCEDIMENTO_ID")
	private PlanoTratamentoProcedimento planoTratamentoProcedimento;

	// descricao do plano de tratamento
	@Column(name = "PLANO_TRATAMENTO")
	private String planoTratamento;

	// descricao do procedimento
	@Column(name = "PLANO_TRATAMENTO_PROCEDIMENTO_DESCRICAO")
	private String planoTratamentoProcedimentoDescricao;

	@Column(name = "ACAO_EVOLUCAO")
	private String acaoEvolucao;

	@Column(name = "REGIAO_DENTE_FACE")
	private String regiaoDenteFace;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Evolucao getEvolucao() {
		return evolucao;
	}

	public void setEvolucao(Evolucao evolucao) {
		this.evolucao = evolucao;
	}

	public PlanoTratamentoProcedimento getPlanoTratamentoProcedimento() {
		return planoTratamentoProcedimento;
	}

	public void setPlanoTratamentoProcedimento(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
	}

	public String getPlanoTratamento() {
		return planoTratamento;
	}

	public void setPlanoTratamento(String planoTratamento) {
		this.planoTratamento = planoTratamento;
	}

	public String getPlanoTratamentoProcedimentoDescricao() {
		return planoTratamentoProcedimentoDescricao;
	}

	public void setPlanoTratamentoProcedimentoDescricao(String planoTratamentoProcedimentoDescricao) {
		this.planoTratamentoProcedimentoDescricao = planoTratamentoProcedimentoDescricao;
	}

	public String getAcaoEvolucao() {
		return acaoEvolucao;
	}

	public void setAcaoEvolucao(String acaoEvolucao) {
		this.acaoEvolucao = acaoEvolucao;
	}

	public String getRegiaoDenteFace() {
		return regiaoDenteFace;
	}

	public void setRegiaoDenteFace(String regiaoDenteFace) {
		this.regiaoDenteFace = regiaoDenteFace;
	}
}
