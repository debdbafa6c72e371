/*
 * JPA entity for the AVISOS table, holding a title and a body text under a database-generated id.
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
 * Aviso exibido aos usuários.
 */
@Entity
@Table(name = "AVISOS")
public class Avisos implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "TITULO")
	private String titulo;

	/**
	 * columnDefinition is raw DDL used by schema generation. It lets the body exceed JPA's default
	 * string length of 255 and ties the mapping to databases that know TEXT.
	 */
	@Column(name = "TEXTO", columnDefinition = "TEXT")
	private String texto;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

}
