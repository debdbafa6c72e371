/*
 * Maps STATUS_DENTE, the diagnoses a tooth or region can carry, with equality based on the
 * database id.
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
 * Diagnóstico (situação) de um dente ou região do odontograma.
 */
@Entity
@Table(name = "STATUS_DENTE")
public class StatusDente implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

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

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Equal only for the same class and the same saved id: two objects with id 7 are equal, but
	 * two unsaved ones with id 0 are not unless they are one instance; equal objects share an id,
	 * so hashCode agrees.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		StatusDente other = (StatusDente) obj;
		return id != null && id != 0L && id.equals(other.id);
	}
}
