/*
 * JPA entity for the CONVENIO table: a company's agreement whose descriptive data sit in a linked
 * DadosBasico row, plus a validity window and soft-delete bookkeeping. This class does not check
 * that dataInicioVigencia precedes dataFimVigencia or whether a given date falls inside the
 * window.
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
 * Convênio da empresa; o nome fica nos dados básicos. Exclusão lógica por EXCLUIDO = 'S'.
 */
@Entity
@Table(name = "CONVENIO")
public class Convenio implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * This is the owning side, and no cascade is declared, so the DadosBasico must already be
	 * persisted when a Convenio referencing it is saved.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_DADOS_BASICOS")
	private DadosBasico dadosBasico;

	/**
	 * This is a raw company id rather than a relation, and queries compare the number directly.
	 */
	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	@Column(name = "DATA_INICIO_VIGENCIA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataInicioVigencia;

	/**
	 * Both bounds are full TIMESTAMPs. An end stored at midnight therefore excludes the later
	 * hours of that same day in a <= comparison against a moment with a time part.
	 */
	@Column(name = "DATA_FIM_VIGENCIA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataFimVigencia;

	/**
	 * New objects start at "N". The flag, dataExclusao and excluidoPorProfissional are set
	 * independently of one another.
	 */
	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	@Column(name = "DATA_EXCLUSAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataExclusao;

	/**
	 * This holds a bare Profissional id, not a relation, so JPA does not load the Profissional.
	 */
	@Column(name = "EXCLUIDO_POR_PROFISSIONAL")
	private Long excluidoPorProfissional;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public DadosBasico getDadosBasico() {
		return dadosBasico;
	}

	public void setDadosBasico(DadosBasico dadosBasico) {
		this.dadosBasico = dadosBasico;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Date getDataInicioVigencia() {
		return dataInicioVigencia;
	}

	public void setDataInicioVigencia(Date dataInicioVigencia) {
		this.dataInicioVigencia = dataInicioVigencia;
	}

	public Date getDataFimVigencia() {
		return dataFimVigencia;
	}

	public void setDataFimVigencia(Date dataFimVigencia) {
		this.dataFimVigencia = dataFimVigencia;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	public Date getDataExclusao() {
		return dataExclusao;
	}

	public void setDataExclusao(Date dataExclusao) {
		this.dataExclusao = dataExclusao;
	}

	public Long getExcluidoPorProfissional() {
		return excluidoPorProfissional;
	}

	public void setExcluidoPorProfissional(Long excluidoPorProfissional) {
		this.excluidoPorProfissional = excluidoPorProfissional;
	}

}
