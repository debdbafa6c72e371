/*
 * JPA entity for the PLANO table, mapping an id and the NOME_IUGU text; the class only stores
 * these two values.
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
 * Plano de assinatura do sistema; nomeIugu é o identificador do plano no Iugu.
 */
@Entity
@Table(name = "PLANO")
public class Plano implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "NOME_IUGU")
	private String nomeIugu;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNomeIugu() {
		return nomeIugu;
	}

	public void setNomeIugu(String nomeIugu) {
		this.nomeIugu = nomeIugu;
	}
}
