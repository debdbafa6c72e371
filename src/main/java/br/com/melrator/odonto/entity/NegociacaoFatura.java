/*
 * JPA entity for NEGOCIACAO_FATURA recording one negotiated payment arrangement for a Fatura. It
 * holds the installment count, discount type and amounts, correction, installment, total, final
 * and first-installment values, who negotiated it and when, plus links to a DescontoOrcamento and
 * an IndiceReajuste. Status is kept in the column as the short code of StatusNegociacaoFatura and
 * converted back to the enum on read. getDescricao and getValorDescontoCompleto build display text
 * from the stored fields, and equality, like hashing, uses only id.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.common.bo.EnumController;
import br.com.melrator.common.bo.IEnumController;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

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

@Entity
@Table(name = "NEGOCIACAO_FATURA")
public class NegociacaoFatura extends ControleInteracaoAbstract implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	/**
	 * Drives getDescricao: 1 reads as paying in cash, and more than 1 as that many installments.
	 */
	@Column(name = "QUANTIDADE_PARCELAS")
	private Integer quantidadeParcelas;

	@Column(name = "TIPO_DESCONTO")
	private String tipoDesconto;

	@Column(name = "VALOR_DESCONTO")
	private BigDecimal valorDesconto;

	@Column(name = "RESULTADO_DESCONTO")
	private BigDecimal resultadoDesconto;

	@Column(name = "CORRECAO_VALOR")
	private BigDecimal correcaoValor;

	@Column(name = "VALOR_PARCELA")
	private BigDecimal valorParcela;

	@Column(name = "VALOR_TOTAL")
	private BigDecimal valorTotal;

	@Column(name = "VALOR_FINAL")
	private BigDecimal valorFinal;

	@Column(name = "VALOR_PRIMEIRA_PARCELA")
	private BigDecimal valorPrimeiraParcela;

	@Column(name = "NEGOCIADO_EM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataNegociacao;

	@ManyToOne
	@JoinColumn(name = "NEGOCIADO_POR")
	private Profissional negociadoPor;

	@Column(name = "STATUS")
	private String status;

	@Column(name = "OBSERVACAO")
	private String observacao;

	@ManyToOne
	@JoinColumn(name = "DESCONTO_ORCAMENTO_ID")
	private DescontoOrcamento descontoOrcamento;

	@ManyToOne
	@JoinColumn(name = "INDICE_REAJUSTE_ID")
	private IndiceReajuste indiceReajuste;

	@ManyToOne
	@JoinColumn(name = "FATURA_ID")
	private Fatura fatura;

	/**
	 * Pairs each status with the short code that is persisted and a readable description;
	 * getRotulo is what setStatus writes to the column.
	 */
	public enum StatusNegociacaoFatura implements IEnumController {
		ATIVO("AA", "Ativo"), APROVADO("AP", "Aprovado");

		private String rotulo;
		private String descricao;

		private StatusNegociacaoFatura(String rotulo, String descricao) {
			this.rotulo = rotulo;
			this.descricao = descricao;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see br.com.melrator.common.bo.IEnumController#getRotulo()
		 */
		@Override
		public String getRotulo() {
			return rotulo;
		}

		public void setRotulo(String rotulo) {
			this.rotulo = rotulo;
		}

		public String getDescricao() {
			return descricao;
		}

		public void setDescricao(String descricao) {
			this.descricao = descricao;
		}
	}

	/**
	 * *********************************
	 * GETTERS E SETTERS
	 * ***********************************
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public StatusNegociacaoFatura getStatus() {
		if (status != null) {
			// Passes the stored code and the enum class to EnumController.getAsObject to get the
			// constant back; a null column short-circuits to null without that lookup.
			return EnumController.getAsObject(StatusNegociacaoFatura.class, status);
		}

		return null;
	}

	public void setStatus(StatusNegociacaoFatura status) {
		// Stores only the code, so setStatus(APROVADO) writes "AP"; a null argument throws
		// NullPointerException.
		this.status = status.getRotulo();
	}

	public DescontoOrcamento getDescontoOrcamento() {
		return descontoOrcamento;
	}

	public void setDescontoOrcamento(DescontoOrcamento descontoOrcamento) {
		this.descontoOrcamento = descontoOrcamento;
	}

	public Fatura getFatura() {
		return fatura;
	}

	public void setFatura(Fatura fatura) {
		this.fatura = fatura;
	}

	public BigDecimal getValorPrimeiraParcela() {
		return valorPrimeiraParcela;
	}

	public void setValorPrimeiraParcela(BigDecimal valorPrimeiraParcela) {
		this.valorPrimeiraParcela = valorPrimeiraParcela;
	}

	public String getDescricao() {
		// Two or more installments give text such as "Parcelado em 3x" for 3; exactly 1 gives the
		// cash text; null, zero or negative counts fall through to an empty string.
		if (quantidadeParcelas != null && quantidadeParcelas > 1) {
			return new StringBuilder("Parcelado em ").append(String.valueOf(quantidadeParcelas)).append("x").toString();
		} else if (quantidadeParcelas != null && quantidadeParcelas == 1) {
			return "Pagamento à Vista";
		}

		return "";
	}

	public String getValorDescontoCompleto() {
		try {
			NumberFormat ptFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
			NumberFormat percformat = NumberFormat.getPercentInstance(new Locale("pt", "BR"));
			// Computes the discount as a fraction of the total, rounded half-up to two places, so
			// the percent shows whole percents: 150 off 1000 gives 0.15, shown as 15%, and 123.45
			// off 1000 gives 0.12.
			BigDecimal percentDesconto = resultadoDesconto.divide(valorTotal, 2, BigDecimal.ROUND_HALF_UP);

			String totalDesconto = ptFormat.format(resultadoDesconto);
			// Yields text like "R$ 150,00 (15%)", using Brazilian currency and percent formats.
			totalDesconto += " (" + percformat.format(percentDesconto) + ")";

			return totalDesconto;

		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash comes from id only, folding its two 32-bit halves together to match equals.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NegociacaoFatura other = (NegociacaoFatura) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public Integer getQuantidadeParcelas() {
		return quantidadeParcelas;
	}

	public void setQuantidadeParcelas(Integer quantidadeParcelas) {
		this.quantidadeParcelas = quantidadeParcelas;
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

	public BigDecimal getResultadoDesconto() {
		return resultadoDesconto;
	}

	public void setResultadoDesconto(BigDecimal resultadoDesconto) {
		this.resultadoDesconto = resultadoDesconto;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public BigDecimal getCorrecaoValor() {
		return correcaoValor;
	}

	public void setCorrecaoValor(BigDecimal correcaoValor) {
		this.correcaoValor = correcaoValor;
	}

	public IndiceReajuste getIndiceReajuste() {
		return indiceReajuste;
	}

	public void setIndiceReajuste(IndiceReajuste indiceReajuste) {
		this.indiceReajuste = indiceReajuste;
	}

}
