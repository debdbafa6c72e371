/*
 * Maps TAG_ENTIDADE, one row per attribute a Tag exposes to document models; many rows may point
 * to the same Tag, which gives that Tag its list of usable attributes.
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
 * Atributo de uma entidade (Tag) usado como tag nos modelos de documento.
 */
@Entity
@Table(name = "TAG_ENTIDADE")
public class TagEntidade implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Attribute name as plain text; Tag.objetoEntidade is the object its value is read from when a
	 * document is issued.
	 */
	@Column(name = "ATRIBUTO")
	private String atributo;

	@ManyToOne
	@JoinColumn(name = "ENTIDADE_ID")
	private Tag entidade;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAtributo() {
		return atributo;
	}

	public void setAtributo(String atributo) {
		this.atributo = atributo;
	}

	public Tag getEntidade() {
		return entidade;
	}

	public void setEntidade(Tag entidade) {
		this.entidade = entidade;
	}

}
