package br.com.melrator.odonto.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Dente do odontograma (numeração FDI, ex.: "11") com seu diagnóstico e as faces marcadas.
 */
@Entity
@Table(name = "REGIAO_DENTE")
public class RegiaoDente extends LocalDiagnosticoAbstract {

	private static final long serialVersionUID = 1L;

	// numero do dente
	@Column(name = "DENTE")
	private String dente;

	public String getDente() {
		return dente;
	}

	public void setDente(String dente) {
		this.dente = dente;
	}

	@Override
	public String getDescricao() {
		return dente;
	}

	/**
	 * Faces do dente pela numeração FDI: vestibular, palatina (superiores) ou lingual (inferiores),
	 * mesial, distal e incisal (incisivos e caninos) ou oclusal (pré-molares e molares). Sem número
	 * válido, todas as faces.
	 */
	@Override
	public List<String> getFacesPossiveis() {
		try {
			int numero = Integer.parseInt(dente.trim());
			int quadrante = numero / 10;
			int posicao = numero % 10;
			if (quadrante >= 1 && quadrante <= 8 && posicao >= 1 && posicao <= 8) {
				boolean superior = (quadrante == 1 || quadrante == 2 || quadrante == 5 || quadrante == 6);
				return new ArrayList<>(Arrays.asList("V", superior ? "P" : "L", "M", "D", posicao <= 3 ? "I" : "O"));
			}
		} catch (Exception e) {
		}
		return new ArrayList<>(Arrays.asList("V", "L", "P", "M", "D", "O", "I"));
	}
}
