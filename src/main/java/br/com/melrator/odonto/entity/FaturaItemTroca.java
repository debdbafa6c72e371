/*
 * Maps one record of an invoice line being swapped for another. It pairs the old and new lines
 * with the professional attached to each, names the professional who made the change, and stores
 * when it happened and a note. Every reference is a many-to-one foreign key on this table, so
 * several records can point at the same line or professional. Nothing cascades, so the referenced
 * lines and professionals must already be persisted.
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
 * Registro de auditoria da troca de um item de fatura por outro.
 */
@Entity
@Table(name = "FATURA_ITEM_TROCA")
public class FaturaItemTroca implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "FATURA_ITEM_ANTIGO_ID")
	private FaturaItem faturaItemAntigo;

	@ManyToOne
	@JoinColumn(name = "FATURA_ITEM_NOVO_ID")
	private FaturaItem faturaItemNovo;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_ANTIGO_ID")
	private Profissional profissionalAntigo;

	/**
	 * Old and new professionals are kept apart from profissionalAlteracao, which records who
	 * performed the change.
	 */
	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_NOVO_ID")
	private Profissional profissionalNovo;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_ALTERACAO_ID")
	private Profissional profissionalAlteracao;

	@Column(name = "DATA_ALTERACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAlteracao;

	@Column(name = "OBSERVACAO")
	private String observacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public FaturaItem getFaturaItemAntigo() {
		return faturaItemAntigo;
	}

	public void setFaturaItemAntigo(FaturaItem faturaItemAntigo) {
		this.faturaItemAntigo = faturaItemAntigo;
	}

	public FaturaItem getFaturaItemNovo() {
		return faturaItemNovo;
	}

	public void setFaturaItemNovo(FaturaItem faturaItemNovo) {
		this.faturaItemNovo = faturaItemNovo;
	}

	public Profissional getProfissionalAntigo() {
		return profissionalAntigo;
	}

	public void setProfissionalAntigo(Profissional profissionalAntigo) {
		this.profissionalAntigo = profissionalAntigo;
	}

	public Profissional getProfissionalNovo() {
		return profissionalNovo;
	}

	public void setProfissionalNovo(Profissional profissionalNovo) {
		this.profissionalNovo = profissionalNovo;
	}

	public Profissional getProfissionalAlteracao() {
		return profissionalAlteracao;
	}

	public void setProfissionalAlteracao(Profissional profissionalAlteracao) {
		this.profissionalAlteracao = profissionalAlteracao;
	}

	public Date getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(Date dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

}
