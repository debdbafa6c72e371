/*
 * JPA entity for the CID table. It holds a description plus three soft-delete columns: the flag,
 * when it was set, and by whom.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Classificação Internacional de Doenças; exclusão lógica por EXCLUIDO = 'S'.
 */
@Entity
@Table(name = "CID")
public class CID implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

	/**
	 * New objects start at "N". The class does not link the three columns, so setting the flag
	 * leaves dataExclusao and excluidoPorProfissional as they were.
	 */
	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	@Column(name = "DATA_EXCLUSAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataExclusao;

	@Column(name = "EXCLUIDO_POR_PROFISSIONAL")
	private Long excluidoPorProfissional;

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
