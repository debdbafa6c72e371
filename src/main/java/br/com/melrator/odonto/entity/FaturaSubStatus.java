/*
 * Each row stores one sub-status label for a Fatura, linked many-to-one through FATURA_ID, so one
 * fatura can own several sub-status rows. The two-argument constructor sets the label and the
 * owning fatura in one step. The no-argument constructor is the one JPA uses to create instances.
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
 * Um sub-status de uma fatura, gravado como o rotulo de Fatura.SubStatusFatura.
 */
@Entity
@Table(name = "FATURA_SUB_STATUS")
public class FaturaSubStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "FATURA_ID")
	private Fatura fatura;

	@Column(name = "SUB_STATUS_FATURA")
	private String subStatusFaturaRotulo;

	public FaturaSubStatus() {
	}

	/**
	 * Neither argument is checked, so a null label or fatura is stored as given.
	 */
	public FaturaSubStatus(String subStatusFaturaRotulo, Fatura fatura) {
		this.subStatusFaturaRotulo = subStatusFaturaRotulo;
		this.fatura = fatura;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Fatura getFatura() {
		return fatura;
	}

	public void setFatura(Fatura fatura) {
		this.fatura = fatura;
	}

	public String getSubStatusFaturaRotulo() {
		return subStatusFaturaRotulo;
	}

	public void setSubStatusFaturaRotulo(String subStatusFaturaRotulo) {
		this.subStatusFaturaRotulo = subStatusFaturaRotulo;
	}

}
