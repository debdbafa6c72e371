/*
 * JPA entity for DOCUMENTO, a company-owned template whose modelo text is kept in a TEXT column
 * and whose layout is a plain string.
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
 * Modelo de documento da empresa: texto (com tags) e tamanho da página (A3, A4 ou A5).
 */
@Entity
@Table(name = "DOCUMENTO")
public class Documento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

	/**
	 * The TEXT column lets the template body exceed JPA's default string length of 255.
	 */
	@Column(name = "MODELO", columnDefinition = "TEXT")
	private String modelo;

	/**
	 * This is a free string. Nothing in the mapping limits it to the page-size values, so readers
	 * may meet other values or null.
	 */
	@Column(name = "LAYOUT")
	private String layout;

	/**
	 * This is a raw company id rather than a relation, and queries compare it directly.
	 */
	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

}
