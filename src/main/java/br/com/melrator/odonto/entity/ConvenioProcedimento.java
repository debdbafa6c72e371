/*
 * JPA entity for CONVENIO_PROCEDIMENTO, the price row that pairs one Convenio with one
 * Procedimento. Both links are owning @ManyToOne columns. No unique constraint on the pair is
 * declared in this mapping.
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
 * Preço e valor de repasse de um procedimento num convênio.
 */
@Entity
@Table(name = "CONVENIO_PROCEDIMENTO")
public class ConvenioProcedimento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "CONVENIO_ID")
	private Convenio convenio;

	@ManyToOne
	@JoinColumn(name = "PROCEDIMENTO_ID")
	private Procedimento procedimento;

	/**
	 * Both amounts use precision 19 and scale 4 with no default, so either stays null until set.
	 * For example, 150.5 is stored as 150.5000.
	 */
	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	/**
	 * This is a separate column from valor, so the two amounts are set and read independently.
	 */
	@Column(name = "VALOR_REPASSE", precision = 19, scale = 4)
	private BigDecimal valorRepasse;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Convenio getConvenio() {
		return convenio;
	}

	public void setConvenio(Convenio convenio) {
		this.convenio = convenio;
	}

	public Procedimento getProcedimento() {
		return procedimento;
	}

	public void setProcedimento(Procedimento procedimento) {
		this.procedimento = procedimento;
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
