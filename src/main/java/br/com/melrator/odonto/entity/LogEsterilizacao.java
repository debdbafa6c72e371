/*
 * Maps a LOG_ESTERILIZACAO row that holds only a generated id and the Material it refers to,
 * through ID_MATERIAL; it has no date or user column.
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

/**
 * Registro de esterilização de um material.
 */
@Entity
@Table(name = "LOG_ESTERILIZACAO")
public class LogEsterilizacao implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Many rows may point to the same Material, one per recorded sterilisation.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_MATERIAL")
	private Material material;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}
}
