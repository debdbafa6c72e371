/*
 * JPA mapping of the AFILIACAO table, with a database-generated id and a name column.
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
 * Afiliação (revenda) a que empresas e usuários pertencem.
 */
@Entity
@Table(name = "AFILIACAO")
public class Afiliacao implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * IDENTITY leaves key generation to the database column, and the 0L start value stays in place
	 * until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "NOME")
	private String nome;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
