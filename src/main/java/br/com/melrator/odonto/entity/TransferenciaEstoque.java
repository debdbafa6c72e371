/*
 * Maps TRANSFERENCIA_ESTOQUE, moving a quantity of one material from an origin stock to a
 * destination stock, with the date, a return date, a description and the professional involved.
 * Both stock links cascade persist and merge, so saving a transfer also inserts or updates the
 * stocks it points to; material and professional have no cascade and must already be saved.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.CascadeType;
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
 * Movimentação de uma quantidade de material de um estoque (origem) para outro (destino).
 */
@Entity
@Table(name = "TRANSFERENCIA_ESTOQUE")
public class TransferenciaEstoque implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DATA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date data;

	/**
	 * Separate from data and stored as a full timestamp; with no default it stays null until set.
	 */
	@Column(name = "DATA_DEVOLUCAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataDevolucao;

	@Column(name = "DESCRICAO")
	private String descricao;

	/**
	 * Up to 19 digits with four decimals, so fractional amounts such as 0.2500 units move without
	 * rounding.
	 */
	@Column(name = "QUANTIDADE", precision = 19, scale = 4)
	private BigDecimal quantidade;

	@ManyToOne
	@JoinColumn(name = "ID_MATERIAL")
	private Material material;

	@ManyToOne
	@JoinColumn(name = "ID_PROFISSIONAL")
	private Profissional profissional;

	// O estoque de locais do sistema ("SI") pode ainda não estar gravado: é gravado junto com a
	// transferência.
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "ID_ESTOQUE_ORIGEM")
	private Estoque estoqueOrigem;

	/**
	 * Same cascade as the origin, so a destination stock not yet saved is inserted with the
	 * transfer and is merged when the transfer is merged.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "ID_ESTOQUE_DESTINO")
	private Estoque estoqueDestino;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public Date getDataDevolucao() {
		return dataDevolucao;
	}

	public void setDataDevolucao(Date dataDevolucao) {
		this.dataDevolucao = dataDevolucao;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public Estoque getEstoqueOrigem() {
		return estoqueOrigem;
	}

	public void setEstoqueOrigem(Estoque estoqueOrigem) {
		this.estoqueOrigem = estoqueOrigem;
	}

	public Estoque getEstoqueDestino() {
		return estoqueDestino;
	}

	public void setEstoqueDestino(Estoque estoqueDestino) {
		this.estoqueDestino = estoqueDestino;
	}
}
