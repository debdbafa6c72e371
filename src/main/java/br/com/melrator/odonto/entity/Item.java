/*
 * Maps an ITEM row with a description, a one-letter type code and the owning company's numeric id,
 * through plain accessors that do not validate the type value.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Item de estoque (descrição e tipo: 'I' instrumental, 'C' consumo) de uma empresa.
 */
@Entity
@Table(name = "ITEM")
public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

	/**
	 * Any string is accepted; nothing in this class limits tipo to the documented codes.
	 */
	@Column(name = "TIPO")
	private String tipo;

	/**
	 * Company id kept as a bare number, not as a mapped relation.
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

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
