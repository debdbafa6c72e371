/*
 * Maps TRANSFERENCIA_CONTA, one movement of an amount from an origin account to a destination
 * account, with date, description, responsible professional and two 'S' flags for paid and
 * validated. The lancamento that produced it is reached through the link entity
 * TransferenciaContaOrigemLancamento, which owns the foreign key; this side only mirrors it.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Transferência de valor entre duas contas, gerada por um lançamento (ligação em
 * TransferenciaContaOrigemLancamento). pago 'S' quando conferida; validado 'S' quando validada.
 */
@Entity
@Table(name = "TRANSFERENCIA_CONTA")
public class TransferenciaConta extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "CONTA_ORIGEM_ID")
	private Conta contaOrigem;

	@ManyToOne
	@JoinColumn(name = "CONTA_DESTINO_ID")
	private Conta contaDestino;

	@Column(name = "DATA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date data;

	@Column(name = "DESCRICAO")
	private String descricao;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_ID")
	private Profissional profissional;

	/**
	 * Amount with four decimal places in up to 19 digits; the two accounts are separate
	 * many-to-one links, so one account can be origin or destination of many transfers.
	 */
	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	/**
	 * pago and validado have no default, so they stay null until set and "S".equals(getPago()) is
	 * false for a new transfer.
	 */
	@Column(name = "PAGO")
	private String pago;

	@Column(name = "VALIDADO")
	private String validado;

	/**
	 * Inverse side of the one-to-one: JPA stores the relation from
	 * TransferenciaContaOrigemLancamento.transferenciaConta, so setting only this field does not
	 * save it; it is filled on load when a link row exists.
	 */
	@OneToOne(mappedBy = "transferenciaConta")
	private TransferenciaContaOrigemLancamento origemLancamento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Conta getContaOrigem() {
		return contaOrigem;
	}

	public void setContaOrigem(Conta contaOrigem) {
		this.contaOrigem = contaOrigem;
	}

	public Conta getContaDestino() {
		return contaDestino;
	}

	public void setContaDestino(Conta contaDestino) {
		this.contaDestino = contaDestino;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public String getPago() {
		return pago;
	}

	public void setPago(String pago) {
		this.pago = pago;
	}

	public String getValidado() {
		return validado;
	}

	public void setValidado(String validado) {
		this.validado = validado;
	}

	public TransferenciaContaOrigemLancamento getOrigemLancamento() {
		return origemLancamento;
	}

	public void setOrigemLancamento(TransferenciaContaOrigemLancamento origemLancamento) {
		this.origemLancamento = origemLancamento;
	}

}
