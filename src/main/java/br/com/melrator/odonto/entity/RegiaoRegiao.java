package br.com.melrator.odonto.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Região do odontograma (ex.: arcada, sextante) com seu diagnóstico.
 */
@Entity
@Table(name = "REGIAO_REGIAO")
public class RegiaoRegiao extends LocalDiagnosticoAbstract {

	private static final long serialVersionUID = 1L;

	// descricao da regiao
	@Column(name = "REGIAO")
	private String regiao;

	public String getRegiao() {
		return regiao;
	}

	public void setRegiao(String regiao) {
		this.regiao = regiao;
	}

	@Override
	public String getDescricao() {
		return regiao;
	}

	/**
	 * Uma região não tem faces.
	 */
	@Override
	public List<String> getFacesPossiveis() {
		return new ArrayList<>();
	}
}
