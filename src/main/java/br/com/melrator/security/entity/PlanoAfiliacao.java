/*
 * Maps PLANO_AFILIACAO, the link table that says which plan an affiliation offers, as a JPA
 * entity. Each row holds many-to-one references to one Plano and one Afiliacao, plus two
 * one-letter flags. New rows default to active and available, so callers only set a flag to turn
 * it off. One plan and affiliation pair may appear in more than one row with different flags.
 */
package br.com.melrator.security.entity;

import br.com.melrator.odonto.entity.Afiliacao;
import br.com.melrator.odonto.entity.Plano;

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
 * Plano oferecido por uma afiliação. status 'A' = ativo; disponivel 'S'/'N' = pode ser contratado.
 */
@Entity
@Table(name = "PLANO_AFILIACAO")
public class PlanoAfiliacao implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, and the database fills it from an identity column on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Many rows may share one plan, for example the same plan offered as both available and
	 * unavailable in one affiliation.
	 */
	@ManyToOne
	@JoinColumn(name = "PLANO_ID")
	private Plano plano;

	/**
	 * Many rows may share one affiliation, so an affiliation can offer several plans.
	 */
	@ManyToOne
	@JoinColumn(name = "AFILIACAO_ID")
	private Afiliacao afiliacao;

	/**
	 * Defaults to 'A', so a row saved without setting it counts as active.
	 */
	@Column(name = "STATUS")
	private String status = "A";

	/**
	 * Defaults to 'S', so a row saved without setting it can be contracted; the value 'N' blocks
	 * contracting while keeping the row active.
	 */
	@Column(name = "DISPONIVEL")
	private String disponivel = "S";

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Plano getPlano() {
		return plano;
	}

	public void setPlano(Plano plano) {
		this.plano = plano;
	}

	public Afiliacao getAfiliacao() {
		return afiliacao;
	}

	public void setAfiliacao(Afiliacao afiliacao) {
		this.afiliacao = afiliacao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDisponivel() {
		return disponivel;
	}

	public void setDisponivel(String disponivel) {
		this.disponivel = disponivel;
	}
}
