/*
 * Maps one row of the DOMINIO table as four free-text columns plus a database-generated key.
 * Equality and hash code rest only on that key, so two instances compare equal exactly when their
 * ids match, whatever their other fields hold.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Valor de domínio (lista de opções e parâmetros), identificado por objeto, tipo e nome, com o
 * valor guardado como texto.
 */
@Entity
@Table(name = "DOMINIO")
public class Dominio implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "OBJETO")
	private String objeto;

	@Column(name = "TIPO")
	private String tipo;

	@Column(name = "NOME")
	private String nome;

	@Column(name = "VALOR")
	private String valor;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getObjeto() {
		return objeto;
	}

	public void setObjeto(String objeto) {
		this.objeto = objeto;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	@Override
	public int hashCode() {
		// Hashes only the id, matching equals, so changing the id also changes the hash code.
		return Objects.hashCode(id);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof lets subclass instances compare equal to a Dominio with the same id.
		if (!(obj instanceof Dominio)) {
			return false;
		}
		// Objects.equals treats two null ids as equal and a null against a non-null id as unequal.
		return Objects.equals(getId(), ((Dominio) obj).getId());
	}

}
