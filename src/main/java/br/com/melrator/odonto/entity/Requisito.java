/*
 * Holds one requirement as a plain serializable bean with no persistence mapping, so instances
 * exist only in memory; each pairs a code and a description with two flags.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

/**
 * Requisito a cumprir para validar um lancamento de repasse (nao persistido).
 */
public class Requisito implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;

	private String descricao;

	private boolean requisitoObrigatorio;

	/**
	 * Both boolean flags start false, so a new requirement is optional and not done until set.
	 */
	private boolean requisitoFeito;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public boolean isRequisitoObrigatorio() {
		return requisitoObrigatorio;
	}

	public void setRequisitoObrigatorio(boolean requisitoObrigatorio) {
		this.requisitoObrigatorio = requisitoObrigatorio;
	}

	public boolean isRequisitoFeito() {
		return requisitoFeito;
	}

	public void setRequisitoFeito(boolean requisitoFeito) {
		this.requisitoFeito = requisitoFeito;
	}

}
