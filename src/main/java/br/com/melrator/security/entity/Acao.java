/*
 * JPA entity for table SEG_ACAO whose only mapped column is its identity key, acaIntCod.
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
 * Ação do sistema de segurança, escolhida nas telas pelo AcaoConverter (código).
 */
@Entity
@Table(name = "SEG_ACAO")
public class Acao implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key starts at 0L rather than null, so a new, unsaved Acao already reports 0 from
	 * getAcaIntCod.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ACA_INT_COD")
	private Long acaIntCod = 0L;

	public Long getAcaIntCod() {
		return acaIntCod;
	}

	public void setAcaIntCod(Long acaIntCod) {
		this.acaIntCod = acaIntCod;
	}
}
