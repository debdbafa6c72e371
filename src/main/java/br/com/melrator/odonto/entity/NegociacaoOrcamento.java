/*
 * Stores one payment negotiation for an Orcamento: the number of installments, the discount type
 * and amount, and the resulting money values (discount result, correction, first and regular
 * installment, total and final), plus who negotiated and when. No method here computes or checks
 * these values, so the code that fills them must keep them consistent with each other.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Negociação de pagamento de um orçamento (parcelas, desconto e valores); copiada para a fatura
 * quando o orçamento é aprovado.
 */
@Entity
@Table(name = "NEGOCIACAO_ORCAMENTO")
public class NegociacaoOrcamento extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long, so a new instance starts at 0 and the id is never null, unlike the Long keys
	 * of the message entities.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	/**
	 * Many-to-one, so one Orcamento can have several negotiations; nothing here marks which one is
	 * current.
	 */
	@ManyToOne
	@JoinColumn(name = "ORCAMENTO_ID")
	private Orcamento orcamento;

	/**
	 * Optional reference to a DescontoOrcamento record, kept alongside the inline discount type
	 * and value below.
	 */
	@ManyToOne
	@JoinColumn(name = "DESCONTO_ORCAMENTO_ID")
	private DescontoOrcamento descontoOrcamento;

	/**
	 * Integer wrapper, so it can be null when no count was chosen; any division by it must handle
	 * null and zero.
	 */
	@Column(name = "QUANTIDADE_PARCELAS")
	private Integer quantidadeParcelas;

	// "P" = percentual, "V" = valor
	@Column(name = "TIPO_DESCONTO")
	private String tipoDesconto;

	/**
	 * Read with tipoDesconto: with "P" and 10 against a total of 1000, the discount is 100; with
	 * "V" and 10, it is 10.
	 */
	@Column(name = "VALOR_DESCONTO", precision = 19, scale = 4)
	private BigDecimal valorDesconto;

	/**
	 * Like every amount here, precision 19 and scale 4 leave 15 integer digits and 4 decimal
	 * places, so a value such as 1234.5678 is stored exactly.
	 */
	@Column(name = "RESULTADO_DESCONTO", precision = 19, scale = 4)
	private BigDecimal resultadoDesconto;

	@Column(name = "CORRECAO_VALOR", precision = 19, scale = 4)
	private BigDecimal correcaoValor;

	/**
	 * Kept apart from valorParcela so the first installment can differ from the rest. For example,
	 * 1000 in 3 installments can be 334, then 333 and 333.
	 */
	@Column(name = "VALOR_PRIMEIRA_PARCELA", precision = 19, scale = 4)
	private BigDecimal valorPrimeiraParcela;

	@Column(name = "VALOR_PARCELA", precision = 19, scale = 4)
	private BigDecimal valorParcela;

	@Column(name = "VALOR_TOTAL", precision = 19, scale = 4)
	private BigDecimal valorTotal;

	@Column(name = "VALOR_FINAL", precision = 19, scale = 4)
	private BigDecimal valorFinal;

	/**
	 * The column is NEGOCIADO_EM but the field is dataNegociacao; JPQL queries use the field name.
	 */
	@Column(name = "NEGOCIADO_EM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataNegociacao;

	@ManyToOne
	@JoinColumn(name = "NEGOCIADO_POR")
	private Profissional negociadoPor;

	@Column(name = "OBSERVACAO")
	private String observacao;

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

	public DescontoOrcamento getDescontoOrcamento() {
		return descontoOrcamento;
	}

	public void setDescontoOrcamento(DescontoOrcamento descontoOrcamento) {
		this.descontoOrcamento = descontoOrcamento;
	}

	public Integer getQuantidadeParcelas() {
		return quantidadeParcelas;
	}

	public void setQuantidadeParcelas(Integer quantidadeParcelas) {
		this.quantidadeParcelas = quantidadeParcelas;
	}

	public String getTipoDesconto() {
		return tipoDesconto;
	}

	public void setTipoDesconto(String tipoDesconto) {
		this.tipoDesconto = tipoDesconto;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getResultadoDesconto() {
		return resultadoDesconto;
	}

	public void setResultadoDesconto(BigDecimal resultadoDesconto) {
		this.resultadoDesconto = resultadoDesconto;
	}

	public BigDecimal getCorrecaoValor() {
		return correcaoValor;
	}

	public void setCorrecaoValor(BigDecimal correcaoValor) {
		this.correcaoValor = correcaoValor;
	}

	public BigDecimal getValorPrimeiraParcela() {
		return valorPrimeiraParcela;
	}

	public void setValorPrimeiraParcela(BigDecimal valorPrimeiraParcela) {
		this.valorPrimeiraParcela = valorPrimeiraParcela;
	}

	public BigDecimal getValorParcela() {
		return valorParcela;
	}

	public void setValorParcela(BigDecimal valorParcela) {
		this.valorParcela = valorParcela;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorFinal() {
		return valorFinal;
	}

	public void setValorFinal(BigDecimal valorFinal) {
		this.valorFinal = valorFinal;
	}

	public Date getDataNegociacao() {
		return dataNegociacao;
	}

	public void setDataNegociacao(Date dataNegociacao) {
		this.dataNegociacao = dataNegociacao;
	}

	public Profissional getNegociadoPor() {
		return negociadoPor;
	}

	public void setNegociadoPor(Profissional negociadoPor) {
		this.negociadoPor = negociadoPor;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

}
