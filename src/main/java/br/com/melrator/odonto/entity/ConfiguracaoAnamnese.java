/*
 * JPA entity for CONFIGURACAO_ANAMNESE: a described configuration owned by a company through a
 * plain id column. It extends ControleInteracaoAbstract, so whatever that superclass maps is added
 * to its own columns.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Configuração de anamnese da empresa, identificada pela descrição.
 */
@Entity
@Table(name = "CONFIGURACAO_ANAMNESE")
public class ConfiguracaoAnamnese extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

	/**
	 * This is a raw company id, not a relation. Queries compare it directly, for example
	 * c.idEmpresa = :idEmpresa.
	 */
	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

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

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

}
