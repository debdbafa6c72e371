/*
 * Records one consumption of a Material for a company. The company is held only as a raw
 * ID_EMPRESA number, while the material is a mapped many-to-one reference joined on ID_MATERIAL,
 * so callers must resolve the company themselves.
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
 * Material consumido (consumo avulso) de uma empresa.
 */
@Entity
@Table(name = "MATERIAL_CONSUMIDO")
public class MaterialConsumido implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * This is a plain column, not a relationship, so this mapping does not check that the number
	 * matches an existing company.
	 */
	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	@ManyToOne
	@JoinColumn(name = "ID_MATERIAL")
	private Material material;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}
}
