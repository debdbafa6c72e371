/*
 * JPA entity for the PROCEDIMENTO catalogue: a description, a price and a valorRepasse.
 * PlanoTratamentoProcedimento.getDescricaoStr uses descricao as the start of its label and leaves
 * it out when null.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Procedimento odontológico com seu preço particular e o valor de repasse ao profissional.
 */
@Entity
@Table(name = "PROCEDIMENTO")
public class Procedimento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

	/**
	 * Both money columns use precision 19, scale 4. This price is separate from
	 * PlanoTratamentoProcedimento.valor, which each plan item stores for itself.
	 */
	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	@Column(name = "VALOR_REPASSE", precision = 19, scale = 4)
	private BigDecimal valorRepasse;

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

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getValorRepasse() {
		return valorRepasse;
	}

	public void setValorRepasse(BigDecimal valorRepasse) {
		this.valorRepasse = valorRepasse;
	}

}
