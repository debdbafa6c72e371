/*
 * JPA entity that links a document model to a tag entity through the DOCUMENTO_MODELO_ID and
 * TAG_ENTIDADE_ID columns, one row per pairing. Only the two references have accessors; the id is
 * never exposed.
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

@Entity
@Table(name = "TAG_DOCUMENTO_MODELO")
public class TagDocumentoModelo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive long starts at 0 until the identity column assigns the real value on insert.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private long id;

	@ManyToOne
	@JoinColumn(name = "DOCUMENTO_MODELO_ID")
	private Documento documentoModelo;

	@ManyToOne
	@JoinColumn(name = "TAG_ENTIDADE_ID")
	private TagEntidade tagEntidade;

	public Documento getDocumentoModelo() {
		return documentoModelo;
	}

	public void setDocumentoModelo(Documento documentoModelo) {
		this.documentoModelo = documentoModelo;
	}

	public TagEntidade getTagEntidade() {
		return tagEntidade;
	}

	public void setTagEntidade(TagEntidade tagEntidade) {
		this.tagEntidade = tagEntidade;
	}
}
