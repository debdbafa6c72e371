/*
 * Maps TARIFA, one payment product with its cost terms: a percentage and a fixed fee, a credit
 * delay, an installment range and a periodicity, plus status and deletion flags. Text flags hold
 * single letters, and a null company id makes the row a default shared by every company. Only
 * getReceberAutomaticamenteBoolean adds logic, turning the stored letter into a boolean.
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
 * Forma de pagamento (produto) com suas taxas: taxa é o percentual cobrado sobre o valor e tarifa
 * o valor fixo por lançamento. tipo é o código da forma (CC, CD, BO, CH, DI, OU); prazo são os dias
 * até o crédito. status 'A' ativa ou 'I' inativa. formaPagamento diz em que operação a tarifa vale:
 * 'R' recebimento, 'P' pagamento, 'A' ou vazio ambas. Sem idEmpresa a tarifa é padrão para todas as
 * empresas.
 */
@Entity
@Table(name = "TARIFA")
public class Tarifa implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * A wrapper type so that null can be stored: null, not 0, is what marks the
	 * company-independent default.
	 */
	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	@Column(name = "PRODUTO")
	private String produto;

	@Column(name = "TIPO")
	private String tipo;

	@Column(name = "FORMA_PAGAMENTO")
	private String formaPagamento;

	/**
	 * Both amounts keep four decimal places in up to 19 digits, so a rate such as 2.9900 or a fee
	 * such as 0.3500 is stored without rounding to cents.
	 */
	@Column(name = "TAXA", precision = 19, scale = 4)
	private BigDecimal taxa;

	@Column(name = "TARIFA", precision = 19, scale = 4)
	private BigDecimal tarifa;

	/**
	 * Primitive ints default to 0, so an unset prazo is zero days to credit and an unset
	 * installment range runs from 0 to 0.
	 */
	@Column(name = "PRAZO")
	private int prazo;

	@Column(name = "PARCELA_MINIMA")
	private int parcelaMinima;

	@Column(name = "PARCELA_MAXIMA")
	private int parcelaMaxima;

	@Column(name = "PERIODICIDADE")
	private int periodicidade;

	/**
	 * Stored as 'S' or 'N' and starts at 'N'; getReceberAutomaticamenteBoolean gives it as a
	 * boolean.
	 */
	@Column(name = "RECEBER_AUTOMATICAMENTE")
	private String receberAutomaticamente = "N";

	/**
	 * New tariffs start active ('A') and, below, not deleted ('N').
	 */
	@Column(name = "STATUS")
	private String status = "A";

	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	/**
	 * Professional who last changed the row, kept through the ULTIMA_ALTERACAO_POR foreign key.
	 */
	@ManyToOne
	@JoinColumn(name = "ULTIMA_ALTERACAO_POR")
	private Profissional ultimaAlteracaoPor;

	/**
	 * True only for exactly "S": "N", lower-case "s" and null all give false, and null is handled
	 * because the constant is the receiver of equals.
	 */
	public boolean getReceberAutomaticamenteBoolean() {
		return "S".equals(this.receberAutomaticamente);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(String formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public BigDecimal getTaxa() {
		return taxa;
	}

	public void setTaxa(BigDecimal taxa) {
		this.taxa = taxa;
	}

	public BigDecimal getTarifa() {
		return tarifa;
	}

	public void setTarifa(BigDecimal tarifa) {
		this.tarifa = tarifa;
	}

	public int getPrazo() {
		return prazo;
	}

	public void setPrazo(int prazo) {
		this.prazo = prazo;
	}

	public int getParcelaMinima() {
		return parcelaMinima;
	}

	public void setParcelaMinima(int parcelaMinima) {
		this.parcelaMinima = parcelaMinima;
	}

	public int getParcelaMaxima() {
		return parcelaMaxima;
	}

	public void setParcelaMaxima(int parcelaMaxima) {
		this.parcelaMaxima = parcelaMaxima;
	}

	public int getPeriodicidade() {
		return periodicidade;
	}

	public void setPeriodicidade(int periodicidade) {
		this.periodicidade = periodicidade;
	}

	public String getReceberAutomaticamente() {
		return receberAutomaticamente;
	}

	public void setReceberAutomaticamente(String receberAutomaticamente) {
		this.receberAutomaticamente = receberAutomaticamente;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	public Profissional getUltimaAlteracaoPor() {
		return ultimaAlteracaoPor;
	}

	public void setUltimaAlteracaoPor(Profissional ultimaAlteracaoPor) {
		this.ultimaAlteracaoPor = ultimaAlteracaoPor;
	}

}
