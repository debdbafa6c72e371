/*
 * JPA entity for PLANO_TRATAMENTO_PROCEDIMENTO_CUSTO: one cost value linked to a
 * PlanoTratamentoProcedimento through the ManyToOne that owns the join column.
 * PlanoTratamentoProcedimento declares no collection of these, so the mapping leads from the cost
 * to the procedure but not back.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Custo direto informado na execução de um procedimento do plano de tratamento.
 */
@Entity
@Table(name = "PLANO_TRATAMENTO_PROCEDIMENTO_CUSTO")
public class PlanoTratamentoProcedimentoCusto implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "PLANO_TRATAMENTO_PROCEDIMENTO_ID")
	private PlanoTratamentoProcedimento planoTratamentoProcedimento;

	/**
	 * Precision 19, scale 4, e.g. 12.5 is stored as 12.5000; null is allowed by the type.
	 */
	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PlanoTratamentoProcedimento getPlanoTratamentoProcedimento() {
		return planoTratamentoProcedimento;
	}

	public void setPlanoTratamentoProcedimento(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
}
