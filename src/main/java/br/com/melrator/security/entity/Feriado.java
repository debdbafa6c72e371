/*
 * Maps the FERIADO table as a serializable JPA entity whose only mapped field is its
 * identity-generated key.
 */
package br.com.melrator.security.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Feriado; só o CRUD básico do FeriadoBO o usa.
 */
@Entity
@Table(name = "FERIADO")
public class Feriado implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null; the database gives the real value through an identity column
	 * when the row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
