package br.com.melrator.lancamento.objects;

import br.com.melrator.odonto.entity.Tarifa;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one installment of a payment plan. dataCredito is derived from dataPagamento and the
 * payment method's term.
 */
public class LancamentoParcelaInfo {

	private int seq;
	private int parcela;
	private int total;
	private BigDecimal valor;
	private Tarifa formaPagamento;
	private Date dataPagamento;
	private Date dataCredito;

	/**
	 * Construtor para criação das parcelas de recebimentos de pacentes.
	 * 
	 * @param parcela
	 *            Número da parcela.
	 * @param total
	 *            Número total de parcelas.
	 * @param valor
	 *            Valor a ser pago.
	 * @param formaPagamento
	 *            Forma de pagamento, se estiver nulo, significa que a mesma não
	 *            foi definida.
	 * @param dataPagamento
	 *            Data de pagamento, não define a data de crédito, para isso é
	 *            necessário definir a forma de pagamento.
	 */
	public LancamentoParcelaInfo(int seq, int parcela, int total,
			BigDecimal valor, Tarifa formaPagamento, Date dataPagamento,
			Date dataCredito) {
		this.seq = seq;
		this.parcela = parcela;
		this.total = total;
		this.valor = valor;
		this.formaPagamento = formaPagamento;
		this.dataPagamento = dataPagamento;
		this.dataCredito = dataCredito;
	}

	/**
	 * Empty constructor. All fields stay at their defaults (0 or null) until setters are called.
	 */
	public LancamentoParcelaInfo() {

	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Tarifa getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(Tarifa formaPagamento) {
		this.formaPagamento = formaPagamento;
		// Changing the payment method recalculates the credit date, which overwrites any value set
		// through setDataCredito.
		this.recalculaDataCredito();
	}

	public Date getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(Date dataPagamento) {
		this.dataPagamento = dataPagamento;
		// Changing the payment date also recalculates the credit date, just like
		// setFormaPagamento.
		this.recalculaDataCredito();
	}

	/**
	 * A data de crédito depende da data de pagamento e do prazo de
	 * recebimemento definido na forma de pagamento.
	 */
	private void recalculaDataCredito() {
		// If either input is missing, the credit date is cleared instead of kept.
		if (this.formaPagamento == null || this.dataPagamento == null)
			this.dataCredito = null;
		else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(this.dataPagamento);
			// Adds getPrazo() calendar days to the payment date, rolling over months as needed.
			// Example: Jan 30 plus a 5-day term gives Feb 4.
			cal.add(Calendar.DAY_OF_MONTH, this.formaPagamento.getPrazo());
			this.dataCredito = cal.getTime();
		}
	}

	public Date getDataCredito() {
		return dataCredito;
	}

	/**
	 * Sets the value directly, without recalculating. The next call to setFormaPagamento or
	 * setDataPagamento replaces it.
	 */
	public void setDataCredito(Date dataCredito) {
		this.dataCredito = dataCredito;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getParcela() {
		return parcela;
	}

	public void setParcela(int parcela) {
		this.parcela = parcela;
	}

}
