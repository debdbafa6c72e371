/*
 * Maps the SEG_RESTRICAO table as a serializable JPA entity whose only mapped field is its
 * identity-generated code, which screens use to pick an access restriction.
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
 * Restrição de acesso, escolhida nas telas pelo RestricaoConverter (código).
 */
@Entity
@Table(name = "SEG_RESTRICAO")
public class Restricao implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, and the database fills it from an identity column when the row
	 * is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "RES_INT_COD")
	private Long resIntCod = 0L;

	public Long getResIntCod() {
		return resIntCod;
	}

	public void setResIntCod(Long resIntCod) {
		this.resIntCod = resIntCod;
	}
}
