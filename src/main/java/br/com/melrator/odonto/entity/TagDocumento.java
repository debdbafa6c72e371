/*
 * Maps TAG_DOCUMENTO, a link row pairing one Tag with one document type held as a Dominio; both
 * sides are many-to-one, so a Tag can serve several document types and a type can offer several
 * Tags, one row per pair.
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
 * Liga uma entidade de tags (Tag) a um tipo de documento.
 */
@Entity
@Table(name = "TAG_DOCUMENTO")
public class TagDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Named entidade but holds the Tag row itself, stored in ENTIDADE_ID.
	 */
	@ManyToOne
	@JoinColumn(name = "ENTIDADE_ID")
	private Tag entidade;

	@ManyToOne
	@JoinColumn(name = "TIPO_DOCUMENTO_ID")
	private Dominio tipoDocumento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Tag getEntidade() {
		return entidade;
	}

	public void setEntidade(Tag entidade) {
		this.entidade = entidade;
	}

	public Dominio getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(Dominio tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

}
