/*
 * Maps the SEG_SISTEMA table as a serializable JPA entity whose only mapped field is its
 * identity-generated code, which screens use to select a system.
 */
package br.com.melrator.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Sistema do módulo de segurança, escolhido nas telas pelo SistemaConverter (código).
 */
@Entity
@Table(name = "SEG_SISTEMA")
public class Sistema implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, and the database fills it from an identity column when the row
	 * is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "SIS_INT_COD")
	private Long sisIntCod = 0L;

	public Long getSisIntCod() {
		return sisIntCod;
	}

	public void setSisIntCod(Long sisIntCod) {
		this.sisIntCod = sisIntCod;
	}
}
