/*
 * Maps the quantity of one material held at one location, with both kept as foreign keys on
 * ESTOQUE.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Quantidade de um material em um local.
 */
@Entity
@Table(name = "ESTOQUE")
public class Estoque implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "ID_LOCAL")
	private Local local;

	@ManyToOne
	@JoinColumn(name = "ID_MATERIAL")
	private Material material;

	@Column(name = "QUANTIDADE", precision = 19, scale = 4)
	private BigDecimal quantidade;

	/**
	 * No-argument constructor required by JPA to build instances from loaded rows.
	 */
	public Estoque() {
	}

	/**
	 * Leaves quantidade null, so a new stock entry has no implicit zero and callers must set a
	 * quantity before doing arithmetic with it.
	 */
	public Estoque(Local local, Material material) {
		this.local = local;
		this.material = material;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Local getLocal() {
		return local;
	}

	public void setLocal(Local local) {
		this.local = local;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}
}
