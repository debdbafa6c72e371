/*
 * Maps an accounting entry tied to a Lancamento, with company id, person, reason, amount and date,
 * plus soft-delete and validation audit columns. The validator and the previous entry are kept as
 * raw ids rather than relations, unlike the profissional links in Lancamento. The class computes
 * nothing itself; all state arrives through setters.
 */
package br.com.melrator.odonto.entity;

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
 * Lançamento contábil de um lançamento: valor, data, motivo e a pessoa (dados básicos) envolvida.
 * tipo é copiado do motivo ("Débito" ou "Crédito"); excluido 'S' marca a exclusão lógica.
 */
@Entity
@Table(name = "LANCAMENTO_CONTABIL")
public class LancamentoContabil implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	/**
	 * Plain string. Nothing in this class copies it from motivo, so whoever builds the entry has
	 * to set it.
	 */
	@Column(name = "TIPO")
	private String tipo;

	@ManyToOne
	@JoinColumn(name = "ID_DADOS_BASICOS")
	private DadosBasico dadosBasico;

	@ManyToOne
	@JoinColumn(name = "MOTIVO_ID")
	private Motivo motivo;

	/**
	 * Four decimal places, as in Lancamento.valor.
	 */
	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	@Column(name = "DATA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date data;

	@ManyToOne
	@JoinColumn(name = "LANCAMENTO_ID")
	private Lancamento lancamento;

	/**
	 * Id do lançamento anterior (estornado ou substituído), quando houver.
	 */
	@Column(name = "LANCAMENTO_ANTERIOR_ID")
	private Long lancamentoAnterior;

	@Column(name = "DESCRICAO")
	private String descricao;

	@Column(name = "DATA_CRIACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCriacao;

	/**
	 * Defaults to 'N' so new entries start as not deleted; dataExclusao stays null until it is
	 * set.
	 */
	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	@Column(name = "DATA_EXCLUSAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataExclusao;

	/**
	 * Defaults to 'N' so new entries start unvalidated; dataValidacao and validadoPorProfissional
	 * stay null until they are set.
	 */
	@Column(name = "VALIDADO")
	private String validado = "N";

	@Column(name = "DATA_VALIDACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataValidacao;

	/**
	 * Id do profissional que validou.
	 */
	@Column(name = "VALIDADO_POR")
	private Long validadoPorProfissional;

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

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public DadosBasico getDadosBasico() {
		return dadosBasico;
	}

	public void setDadosBasico(DadosBasico dadosBasico) {
		this.dadosBasico = dadosBasico;
	}

	public Motivo getMotivo() {
		return motivo;
	}

	public void setMotivo(Motivo motivo) {
		this.motivo = motivo;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Lancamento getLancamento() {
		return lancamento;
	}

	public void setLancamento(Lancamento lancamento) {
		this.lancamento = lancamento;
	}

	public Long getLancamentoAnterior() {
		return lancamentoAnterior;
	}

	public void setLancamentoAnterior(Long lancamentoAnterior) {
		this.lancamentoAnterior = lancamentoAnterior;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	public Date getDataExclusao() {
		return dataExclusao;
	}

	public void setDataExclusao(Date dataExclusao) {
		this.dataExclusao = dataExclusao;
	}

	public String getValidado() {
		return validado;
	}

	public void setValidado(String validado) {
		this.validado = validado;
	}

	public Date getDataValidacao() {
		return dataValidacao;
	}

	public void setDataValidacao(Date dataValidacao) {
		this.dataValidacao = dataValidacao;
	}

	public Long getValidadoPorProfissional() {
		return validadoPorProfissional;
	}

	public void setValidadoPorProfissional(Long validadoPorProfissional) {
		this.validadoPorProfissional = validadoPorProfissional;
	}

}
