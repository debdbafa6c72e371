/*
 * Maps TRANSFERENCIA_CONTA_ORIGEM_LANCAMENTO, the row recording which lancamento produced a given
 * account transfer; it owns both foreign keys, and TransferenciaConta.origemLancamento reads this
 * link from the other side.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Liga uma transferência entre contas ao lançamento que a originou.
 */
@Entity
@Table(name = "TRANSFERENCIA_CONTA_ORIGEM_LANCAMENTO")
public class TransferenciaContaOrigemLancamento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Owning side of the one-to-one, so this field decides what TRANSFERENCIA_CONTA_ID holds when
	 * saved.
	 */
	@OneToOne
	@JoinColumn(name = "TRANSFERENCIA_CONTA_ID")
	private TransferenciaConta transferenciaConta;

	/**
	 * Many-to-one: one lancamento can originate several transfers, each through its own link row.
	 */
	@ManyToOne
	@JoinColumn(name = "LANCAMENTO_ID")
	private Lancamento lancamento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TransferenciaConta getTransferenciaConta() {
		return transferenciaConta;
	}

	public void setTransferenciaConta(TransferenciaConta transferenciaConta) {
		this.transferenciaConta = transferenciaConta;
	}

	public Lancamento getLancamento() {
		return lancamento;
	}

	public void setLancamento(Lancamento lancamento) {
		this.lancamento = lancamento;
	}

}
