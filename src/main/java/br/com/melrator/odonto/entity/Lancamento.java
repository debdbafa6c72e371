/*
 * Maps one instalment of a Fatura: its amounts, payment and credit dates, validation and checking
 * audit fields, and links to a tariff, a negotiation, transfers and accounting entries. Status and
 * sub-status are not stored. Both are transient and are recomputed from the persisted flags, the
 * inherited isAtivo state and today's date on every getStatus or getSubStatus call, so they
 * reflect the latest setter calls. The other derived getters give read-only views for display or
 * sorting: the discounted amount, 'S'/'N' and Sim/Não strings, and a non-null instalment number.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Lançamento (parcela de pagamento ou recebimento) de uma fatura. validado: 'N' a validar, 'S'
 * validado, 'C' não validado (rejeitado); pagamentoConferido: 'S' quando o pagamento foi conferido;
 * lancamentoExtornado: 'S' quando o lançamento foi estornado.
 */
@Entity
@Table(name = "LANCAMENTO")
public class Lancamento extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Status labels returned by getStatus; Cancelado and Estornado are also reused as sub-status
	 * labels.
	 */
	public static final String STATUS_PAGO = "Pago";
	public static final String STATUS_PENDENTE = "Pendente";
	public static final String STATUS_NAO_VALIDADO = "Não Validado";
	public static final String STATUS_ESTORNADO = "Estornado";
	public static final String STATUS_CANCELADO = "Cancelado";

	/**
	 * Sub-status labels: the first three apply only to Pendente, and Validado only to Pago.
	 */
	public static final String SUB_STATUS_A_CONFERIR = "A Conferir";
	public static final String SUB_STATUS_ATRASADO = "Atrasado";
	public static final String SUB_STATUS_A_VALIDAR = "A Validar";
	public static final String SUB_STATUS_VALIDADO = "Validado";

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "FATURA_ID")
	private Fatura fatura;

	/**
	 * Precision 19 with scale 4 keeps four decimal places, for example 150.1234.
	 */
	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	@Column(name = "VALOR_ORIGINAL", precision = 19, scale = 4)
	private BigDecimal valorOriginal;

	/**
	 * Valor do lançamento já com desconto; vazio ou zero quando não há desconto.
	 */
	@Column(name = "VALOR_DESCONTO", precision = 19, scale = 4)
	private BigDecimal valorDesconto;

	/**
	 * Código da forma de pagamento: CC, CD, BO, CH, DI, OU...
	 */
	@Column(name = "FORMA_PAGAMENTO")
	private String formaPagamento;

	/**
	 * May be null; getNumeroParcelaCartaoCredito substitutes 0 when sorting.
	 */
	@Column(name = "NUMERO_PARCELA")
	private Integer numeroParcela;

	@Column(name = "PARCELA_TOTAL")
	private Integer parcelaTotal;

	@Column(name = "RECIBO")
	private String recibo;

	@Column(name = "DATA_PAGAMENTO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataPagamento;

	@Column(name = "DATA_CREDITO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCredito;

	@Column(name = "DATA_CRIACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCriacao;

	/**
	 * Percentual de imposto da empresa no momento do lançamento.
	 */
	@Column(name = "TRIBUTO", precision = 19, scale = 4)
	private BigDecimal tributo;

	@ManyToOne
	@JoinColumn(name = "TARIFA_ID")
	private Tarifa tarifa;

	/**
	 * Read by calculaStatusESubStatus: 'S' gives Pago, 'C' gives Não Validado, and any other
	 * value, null included, leaves the instalment Pendente.
	 */
	@Column(name = "VALIDADO")
	private String validado;

	@Column(name = "DATA_VALIDADO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataValidado;

	@ManyToOne
	@JoinColumn(name = "VALIDADO_POR")
	private Profissional validadoPorProfissional;

	/**
	 * Only 'S' counts as checked, and it matters only while the instalment is still Pendente,
	 * where it turns the sub-status into A Validar.
	 */
	@Column(name = "PAGAMENTO_CONFERIDO")
	private String pagamentoConferido;

	@Column(name = "DATA_CONFERIDO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataConferido;

	@ManyToOne
	@JoinColumn(name = "CONFERIDO_POR")
	private Profissional conferidoPorProfissional;

	/**
	 * Defaults to 'N' so a new instalment is not reported as Estornado; only 'S' triggers that
	 * status.
	 */
	@Column(name = "LANCAMENTO_EXTORNADO")
	private String lancamentoExtornado = "N";

	@Column(name = "JUSTIFICATIVA_AJUSTE")
	private String justificativaAjuste;

	@ManyToOne
	@JoinColumn(name = "NEGOCIACAO_FATURA_ID")
	private NegociacaoFatura negociacao;

	/**
	 * Inverse sides, owned by the lancamento field of the child entities. Adding to these lists
	 * alone does not write the foreign key; the child's own field must be set.
	 */
	@OneToMany(mappedBy = "lancamento")
	private List<TransferenciaContaOrigemLancamento> transferencias = new ArrayList<>();

	@OneToMany(mappedBy = "lancamento")
	private List<LancamentoContabil> lancamentosContabeis = new ArrayList<>();

	/**
	 * Transient, never persisted, and overwritten on every getStatus or getSubStatus call.
	 */
	@Transient
	private String status;

	@Transient
	private String subStatus;

	/**
	 * Calcula o status e o sub-status a partir de ativo, estorno, validação, conferência e data de
	 * crédito. Status: Cancelado (inativo), Estornado, Pago (validado), Não Validado (rejeitado) ou
	 * Pendente. Sub-status do pendente: A Validar (conferido), Atrasado (data de crédito antes de
	 * hoje) ou A Conferir.
	 */
	public void calculaStatusESubStatus() {
		// Checks run in priority order. An inactive instalment is Cancelado even if it was also
		// reversed or validated, and a reversal takes precedence over validation.
		if (!isAtivo()) {
			this.status = STATUS_CANCELADO;
			this.subStatus = STATUS_CANCELADO;
		} else if ("S".equals(this.lancamentoExtornado)) {
			this.status = STATUS_ESTORNADO;
			this.subStatus = STATUS_ESTORNADO;
		} else if ("S".equals(this.validado)) {
			this.status = STATUS_PAGO;
			this.subStatus = SUB_STATUS_VALIDADO;
		} else if ("C".equals(this.validado)) {
			this.status = STATUS_NAO_VALIDADO;
			this.subStatus = STATUS_NAO_VALIDADO;
		} else {
			this.status = STATUS_PENDENTE;
			if ("S".equals(this.pagamentoConferido)) {
				this.subStatus = SUB_STATUS_A_VALIDAR;
			} else if (this.dataCredito != null && this.dataCredito.before(inicioDoDia())) {
				this.subStatus = SUB_STATUS_ATRASADO;
			} else {
				this.subStatus = SUB_STATUS_A_CONFERIR;
			}
		}
	}

	/**
	 * Midnight at the start of the current day in the JVM default time zone, so a credit date
	 * earlier on the same day is not late.
	 */
	private static Date inicioDoDia() {
		Calendar hoje = Calendar.getInstance();
		hoje.set(Calendar.HOUR_OF_DAY, 0);
		hoje.set(Calendar.MINUTE, 0);
		hoje.set(Calendar.SECOND, 0);
		hoje.set(Calendar.MILLISECOND, 0);
		return hoje.getTime();
	}

	public String getStatus() {
		// Recomputes first, so the value follows the current fields and today's date rather than
		// an earlier result.
		calculaStatusESubStatus();
		return status;
	}

	/**
	 * Runs the same full computation as getStatus, so the status and sub-status pair always agree.
	 */
	public String getSubStatus() {
		calculaStatusESubStatus();
		return subStatus;
	}

	/**
	 * Valor com desconto quando houver, senão o valor do lançamento.
	 */
	public BigDecimal getValorComDesconto() {
		// Uses compareTo instead of equals, so 0.0000 at scale 4 also counts as no discount.
		// Example: a valorDesconto of 0.0000 returns valor, and 90.0000 returns 90.0000. If both
		// fields are null, the result is null.
		if (this.valorDesconto != null && this.valorDesconto.compareTo(BigDecimal.ZERO) != 0) {
			return this.valorDesconto;
		}
		return this.valor;
	}

	/**
	 * "S" quando o lançamento foi excluído (inativado), "N" caso contrário.
	 */
	public String getExcluidoStr() {
		return isAtivo() ? "N" : "S";
	}

	public String getValidadoStr() {
		// 'C', 'N' and null all display as Não.
		return "S".equals(this.validado) ? "Sim" : "Não";
	}

	/**
	 * Número da parcela para ordenar as parcelas (do cartão de crédito); sem número conta como 0.
	 */
	public Integer getNumeroParcelaCartaoCredito() {
		// Example: a null number sorts as 0, ahead of instalment 1.
		return this.numeroParcela != null ? this.numeroParcela : 0;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Fatura getFatura() {
		return fatura;
	}

	public void setFatura(Fatura fatura) {
		this.fatura = fatura;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getValorOriginal() {
		return valorOriginal;
	}

	public void setValorOriginal(BigDecimal valorOriginal) {
		this.valorOriginal = valorOriginal;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public String getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(String formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public Integer getNumeroParcela() {
		return numeroParcela;
	}

	public void setNumeroParcela(Integer numeroParcela) {
		this.numeroParcela = numeroParcela;
	}

	public Integer getParcelaTotal() {
		return parcelaTotal;
	}

	public void setParcelaTotal(Integer parcelaTotal) {
		this.parcelaTotal = parcelaTotal;
	}

	public String getRecibo() {
		return recibo;
	}

	public void setRecibo(String recibo) {
		this.recibo = recibo;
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

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public BigDecimal getTributo() {
		return tributo;
	}

	public void setTributo(BigDecimal tributo) {
		this.tributo = tributo;
	}

	public Tarifa getTarifa() {
		return tarifa;
	}

	public void setTarifa(Tarifa tarifa) {
		this.tarifa = tarifa;
	}

	public String getValidado() {
		return validado;
	}

	public void setValidado(String validado) {
		this.validado = validado;
	}

	public Date getDataValidado() {
		return dataValidado;
	}

	public void setDataValidado(Date dataValidado) {
		this.dataValidado = dataValidado;
	}

	public Profissional getValidadoPorProfissional() {
		return validadoPorProfissional;
	}

	public void setValidadoPorProfissional(Profissional validadoPorProfissional) {
		this.validadoPorProfissional = validadoPorProfissional;
	}

	public String getPagamentoConferido() {
		return pagamentoConferido;
	}

	public void setPagamentoConferido(String pagamentoConferido) {
		this.pagamentoConferido = pagamentoConferido;
	}

	public Date getDataConferido() {
		return dataConferido;
	}

	public void setDataConferido(Date dataConferido) {
		this.dataConferido = dataConferido;
	}

	public Profissional getConferidoPorProfissional() {
		return conferidoPorProfissional;
	}

	public void setConferidoPorProfissional(Profissional conferidoPorProfissional) {
		this.conferidoPorProfissional = conferidoPorProfissional;
	}

	public String getLancamentoExtornado() {
		return lancamentoExtornado;
	}

	public void setLancamentoExtornado(String lancamentoExtornado) {
		this.lancamentoExtornado = lancamentoExtornado;
	}

	public String getJustificativaAjuste() {
		return justificativaAjuste;
	}

	public void setJustificativaAjuste(String justificativaAjuste) {
		this.justificativaAjuste = justificativaAjuste;
	}

	public NegociacaoFatura getNegociacao() {
		return negociacao;
	}

	public void setNegociacao(NegociacaoFatura negociacao) {
		this.negociacao = negociacao;
	}

	public List<TransferenciaContaOrigemLancamento> getTransferencias() {
		return transferencias;
	}

	public void setTransferencias(List<TransferenciaContaOrigemLancamento> transferencias) {
		this.transferencias = transferencias;
	}

	public List<LancamentoContabil> getLancamentosContabeis() {
		return lancamentosContabeis;
	}

	public void setLancamentosContabeis(List<LancamentoContabil> lancamentosContabeis) {
		this.lancamentosContabeis = lancamentosContabeis;
	}

}
