/*
 * JPA entity for INDICE_REAJUSTE that stores an adjustment percentage and a discount for one
 * PlanoTratamento, with its creation date, a type string and the Profissional who created it. The
 * percentage is kept as a whole-number percent, and getReajusteInDecimal and reajusteStr derive
 * from it the two forms callers read.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "INDICE_REAJUSTE")
public class IndiceReajuste implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	@Column(name = "REAJUSTE")
	private BigDecimal reajuste;

	@Column(name = "DESCONTO_REAJUSTE")
	private BigDecimal descontoReajuste;

	@Column(name = "DATA_CRIACAO")
	private Date dataCriacao;

	@Column(name = "TIPO_REAJUSTE")
	private String tipoReajuste;

	@ManyToOne
	@JoinColumn(name = "PLANO_TRATAMENTO_ID")
	private PlanoTratamento planoTratamento;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_CRIACAO_ID")
	private Profissional profissionalCriacao;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public BigDecimal getReajuste() {
		return reajuste;
	}

	public void setReajuste(BigDecimal reajuste) {
		this.reajuste = reajuste;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public PlanoTratamento getPlanoTratamento() {
		return planoTratamento;
	}

	public void setPlanoTratamento(PlanoTratamento planoTratamento) {
		this.planoTratamento = planoTratamento;
	}

	/**
	 * Converte o percentual de reajuste para a forma decimal (ex.: 5 -> 0.05).
	 */
	public BigDecimal getReajusteInDecimal() {
		// Dividing by 100 always yields a terminating decimal, so this divide without a rounding
		// mode cannot throw for that reason; reajuste must be set, or the call throws
		// NullPointerException.
		return reajuste.divide(new BigDecimal(100));
	}

	public Profissional getProfissionalCriacao() {
		return profissionalCriacao;
	}

	public void setProfissionalCriacao(Profissional profissionalCriacao) {
		this.profissionalCriacao = profissionalCriacao;
	}

	public String reajusteStr() {
		// Goes through double, so whole values gain a fractional part: 5 becomes "5.0%" and 2.5
		// becomes "2.5%"; reajuste must not be null.
		return reajuste.doubleValue() + "%";
	}

	public BigDecimal getDescontoReajuste() {
		return descontoReajuste;
	}

	public void setDescontoReajuste(BigDecimal descontoReajuste) {
		this.descontoReajuste = descontoReajuste;
	}

	public String getTipoReajuste() {
		return tipoReajuste;
	}

	public void setTipoReajuste(String tipoReajuste) {
		this.tipoReajuste = tipoReajuste;
	}
}
