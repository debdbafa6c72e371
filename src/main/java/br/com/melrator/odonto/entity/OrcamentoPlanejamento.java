/*
 * JPA entity for the ORCAMENTO_PLANEJAMENTO table, holding one planned payment entry of an
 * Orcamento: an amount, a payment form, an installment count, payment and credit dates and a
 * Tarifa. It extends ControleInteracaoAbstract, so it also carries whatever that base class adds.
 * Its methods only store and return values; none of them computes or checks anything.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Parcela planejada do pagamento de um orçamento.
 */
@Entity
@Table(name = "ORCAMENTO_PLANEJAMENTO")
public class OrcamentoPlanejamento extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	@ManyToOne
	@JoinColumn(name = "ORCAMENTO_ID")
	private Orcamento orcamento;

	/**
	 * A nullable Double, not the BigDecimal used by the other money columns in this package, so
	 * callers must handle null before doing arithmetic.
	 */
	@Column(name = "VALOR")
	private Double valor;

	// forma de pagamento (domínio); getValor() dá o código, ex.: "CC"
	@ManyToOne
	@JoinColumn(name = "FORMA_PAGAMENTO_ID")
	private Dominio formaPagamento;

	// quantidade de parcelas
	@Column(name = "N_PARCELA")
	private Integer nParcela;

	/**
	 * Both dates here are mapped as TIMESTAMP, so the time of day is stored along with the
	 * calendar date.
	 */
	@Column(name = "DATA_PAGAMENTO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataPagamento;

	@Column(name = "DATA_CREDITO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCredito;

	@ManyToOne
	@JoinColumn(name = "TARIFA_ID")
	private Tarifa tarifa;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Orcamento getOrcamento() {
		return orcamento;
	}

	public void setOrcamento(Orcamento orcamento) {
		this.orcamento = orcamento;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public Dominio getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(Dominio formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	/**
	 * The accessors keep the field's lowercase n (getnParcela/setnParcela), so renaming them
	 * changes the property name that reflection-based callers see.
	 */
	public Integer getnParcela() {
		return nParcela;
	}

	public void setnParcela(Integer nParcela) {
		this.nParcela = nParcela;
	}

	public Date getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(Date dataPagamento) {
		this.dataPagamento = dataPagamento;
	}

	public Date getDataCredito() {
		return dataCredito;
	}

	public void setDataCredito(Date dataCredito) {
		this.dataCredito = dataCredito;
	}

	public Tarifa getTarifa() {
		return tarifa;
	}

	public void setTarifa(Tarifa tarifa) {
		this.tarifa = tarifa;
	}

}
