/*
 * Holds the shared JPA column mappings that the payment and receipt report row entities inherit.
 * As a mapped superclass it has no table of its own, and each subclass maps the same columns.
 * Fields are plain values read from a result, with getters and setters and no logic.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Colunas comuns das linhas dos relatórios de pagamentos e de recebimentos; cada linha é um
 * lançamento. Não são gravadas pelo sistema.
 */
@MappedSuperclass
public abstract class RelatorioLancamento implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Id do lançamento.
	 */
	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "NOME")
	private String nome;

	@Column(name = "DESCRICAO")
	private String descricao;

	@Column(name = "FORMA_PAGAMENTO")
	private String formaPagamento;

	/**
	 * Paired with parcelaTotal below, so a row can show its installment position against the
	 * total, e.g. 2 of 5.
	 */
	@Column(name = "NUMERO_PARCELA")
	private Integer numeroParcela;

	@Column(name = "PARCELA_TOTAL")
	private Integer parcelaTotal;

	/**
	 * TIMESTAMP keeps the time of day as well as the date, for both the payment and the credit
	 * date.
	 */
	@Column(name = "DATA_PAGAMENTO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataPagamento;

	@Column(name = "DATA_CREDITO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCredito;

	/**
	 * BigDecimal with precision 19 and scale 4 allows up to 15 integer digits and four decimal
	 * places, avoiding the binary rounding of Double.
	 */
	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	@Column(name = "STATUS")
	private String status;

	/**
	 * The id has no generated value, so it must come from the row that was read; two rows with the
	 * same id are the same entity to JPA.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
