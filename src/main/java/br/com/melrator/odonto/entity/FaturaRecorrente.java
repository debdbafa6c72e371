/*
 * Maps the recurrence data of one invoice. Each record is tied one-to-one to a Fatura and stores
 * the interval between occurrences, a description, amount, reason, fee, person type and
 * entry-or-exit code. Records of one series are grouped by a shared numeric reference, and a
 * status column marks a series that was stopped. The class holds these values only and contains no
 * logic of its own.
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
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Registro de recorrencia de uma fatura: as faturas de uma mesma serie compartilham a
 * referenciaRecorrencia.
 */
@Entity
@Table(name = "FATURA_RECORRENTE")
public class FaturaRecorrente implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@OneToOne
	@JoinColumn(name = "FATURA_ID")
	private Fatura fatura;

	@Column(name = "REFERENCIA_RECORRENCIA")
	private Long referenciaRecorrencia;

	// Quantidade de dias entre uma fatura e a seguinte
	@Column(name = "INTERVALO_RECORRENCIA")
	private Integer intervaloRecorrencia;

	// "S" saida (pagamento) ou "E" entrada (recebimento)
	@Column(name = "SALDO")
	private String saldo;

	@Column(name = "DESCRICAO")
	private String descricao;

	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	@ManyToOne
	@JoinColumn(name = "MOTIVO_ID")
	private Motivo motivo;

	@ManyToOne
	@JoinColumn(name = "TARIFA_ID")
	private Tarifa tarifa;

	// Rotulo de DadosBasicoSingleton.TipoPessoa ("PRO", "PAC", "FOR", "ORI")
	@Column(name = "TIPO_PESSOA")
	private String tipoPessoa;

	// "I" quando a recorrencia foi interrompida
	@Column(name = "STATUS")
	private String status;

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

	public Long getReferenciaRecorrencia() {
		return referenciaRecorrencia;
	}

	public void setReferenciaRecorrencia(Long referenciaRecorrencia) {
		this.referenciaRecorrencia = referenciaRecorrencia;
	}

	public Integer getIntervaloRecorrencia() {
		return intervaloRecorrencia;
	}

	public void setIntervaloRecorrencia(Integer intervaloRecorrencia) {
		this.intervaloRecorrencia = intervaloRecorrencia;
	}

	public String getSaldo() {
		return saldo;
	}

	public void setSaldo(String saldo) {
		this.saldo = saldo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Motivo getMotivo() {
		return motivo;
	}

	public void setMotivo(Motivo motivo) {
		this.motivo = motivo;
	}

	public Tarifa getTarifa() {
		return tarifa;
	}

	public void setTarifa(Tarifa tarifa) {
		this.tarifa = tarifa;
	}

	public String getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(String tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
