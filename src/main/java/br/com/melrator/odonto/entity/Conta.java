/*
 * JPA entity for the CONTA table. It is a balance record that can point at a Paciente,
 * Profissional, Empresa, Fornecedor or Origem through five separate optional foreign keys, with
 * tipoConta as a free string naming the kind. The class does not tie tipoConta to which reference
 * is filled, so the code that creates the account keeps them consistent. Both amounts are
 * BigDecimal at precision 19 and scale 4.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.security.entity.Empresa;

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
 * Conta financeira de um paciente, profissional, empresa, fornecedor ou origem. saldo é o valor
 * disponível; saldoNaoConferido recebe os créditos ainda não validados.
 */
@Entity
@Table(name = "CONTA")
public class Conta extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * PACIENTE, PROFISSIONAL, EMPRESA ou FORNECEDOR.
	 */
	@Column(name = "TIPO_CONTA")
	private String tipoConta;

	/**
	 * Scale 4 stores four decimal places and leaves 15 digits before the point, so 12.5 is stored
	 * as 12.5000. New objects start at ZERO, so arithmetic on a fresh Conta needs no null check.
	 */
	@Column(name = "SALDO", precision = 19, scale = 4)
	private BigDecimal saldo = BigDecimal.ZERO;

	/**
	 * Unlike saldo, this has no initial value. On a new Conta, calling add on it before setting it
	 * throws NullPointerException.
	 */
	@Column(name = "SALDO_NAO_CONFERIDO", precision = 19, scale = 4)
	private BigDecimal saldoNaoConferido;

	/**
	 * This class does not fill the creation time; whoever creates the account supplies it.
	 */
	@Column(name = "DATA_CRIACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCriacao;

	@ManyToOne
	@JoinColumn(name = "PACIENTE_ID")
	private Paciente paciente;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_ID")
	private Profissional profissional;

	@ManyToOne
	@JoinColumn(name = "EMPRESA_ID")
	private Empresa empresa;

	@ManyToOne
	@JoinColumn(name = "FORNECEDOR_ID")
	private Fornecedor fornecedor;

	@ManyToOne
	@JoinColumn(name = "ORIGEM_ID")
	private Origem origem;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTipoConta() {
		return tipoConta;
	}

	public void setTipoConta(String tipoConta) {
		this.tipoConta = tipoConta;
	}

	public BigDecimal getSaldo() {
		return saldo;
	}

	public void setSaldo(BigDecimal saldo) {
		this.saldo = saldo;
	}

	public BigDecimal getSaldoNaoConferido() {
		return saldoNaoConferido;
	}

	public void setSaldoNaoConferido(BigDecimal saldoNaoConferido) {
		this.saldoNaoConferido = saldoNaoConferido;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	public void setPaciente(Paciente paciente) {
		this.paciente = paciente;
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public Fornecedor getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(Fornecedor fornecedor) {
		this.fornecedor = fornecedor;
	}

	public Origem getOrigem() {
		return origem;
	}

	public void setOrigem(Origem origem) {
		this.origem = origem;
	}

}
