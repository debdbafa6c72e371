/*
 * Maps one line of an Orcamento: its description, current value, original and reajustado values,
 * its share of the budget discount, and an inclusion flag stored as 'S'/'N'. Two inverse
 * one-to-one links lead to the treatment-plan procedure it came from and to the invoice-item link;
 * the other side owns both foreign keys.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.CascadeType;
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
 * Item de um orçamento, com o procedimento do plano de tratamento de origem e o item de fatura
 * gerado na aprovação.
 */
@Entity
@Table(name = "ORCAMENTO_ITEM")
public class OrcamentoItem extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long, so the id is 0 until insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	/**
	 * Owning side of Orcamento.itens. ORCAMENTO_ID is written from this field, so an item joins a
	 * budget in the database only when this is set.
	 */
	@ManyToOne
	@JoinColumn(name = "ORCAMENTO_ID")
	private Orcamento orcamento;

	@Column(name = "DESCRICAO")
	private String descricao;

	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	/**
	 * Only valor counts in Orcamento.getValorTotalSemDesconto, so changing valorOriginal or
	 * valorReajustado leaves that total unchanged.
	 */
	@Column(name = "VALOR_ORIGINAL", precision = 19, scale = 4)
	private BigDecimal valorOriginal;

	@Column(name = "VALOR_REAJUSTADO", precision = 19, scale = 4)
	private BigDecimal valorReajustado;

	// parte do desconto do orçamento que cabe ao item (rateio na aprovação)
	@Column(name = "DESCONTO_RATEIO", precision = 19, scale = 4)
	private BigDecimal descontoRateio = BigDecimal.ZERO;

	// 'S' quando o item entra no total do orçamento
	@Column(name = "INCLUSO")
	private String incluso = "S";

	/**
	 * Cascade ALL from the inverse side, so saving or removing the item also saves or removes its
	 * linked OrcamentoProcedimento.
	 */
	@OneToOne(mappedBy = "orcamentoItem", cascade = CascadeType.ALL)
	private OrcamentoProcedimento origemProcedimento;

	/**
	 * No cascade here, so the invoice link is never saved or deleted through the item.
	 */
	@OneToOne(mappedBy = "orcamentoItem")
	private FaturaItemOrcamentoItem faturaItem;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Orcamento getOrcamento() {
		return orcamento;
	}

	public void setOrcamento(Orcamento orcamento) {
		this.orcamento = orcamento;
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

	public BigDecimal getValorOriginal() {
		return valorOriginal;
	}

	public void setValorOriginal(BigDecimal valorOriginal) {
		this.valorOriginal = valorOriginal;
	}

	public BigDecimal getValorReajustado() {
		return valorReajustado;
	}

	public void setValorReajustado(BigDecimal valorReajustado) {
		this.valorReajustado = valorReajustado;
	}

	public BigDecimal getDescontoRateio() {
		return descontoRateio;
	}

	public void setDescontoRateio(BigDecimal descontoRateio) {
		this.descontoRateio = descontoRateio;
	}

	/**
	 * Only exactly "S" counts as included; null or any other text drops the item from the budget's
	 * undiscounted total.
	 */
	public boolean isIncluso() {
		return "S".equals(incluso);
	}

	public void setIncluso(boolean incluso) {
		this.incluso = (incluso ? "S" : "N");
	}

	public OrcamentoProcedimento getOrigemProcedimento() {
		return origemProcedimento;
	}

	public void setOrigemProcedimento(OrcamentoProcedimento origemProcedimento) {
		this.origemProcedimento = origemProcedimento;
	}

	public FaturaItemOrcamentoItem getFaturaItem() {
		return faturaItem;
	}

	public void setFaturaItem(FaturaItemOrcamentoItem faturaItem) {
		this.faturaItem = faturaItem;
	}

}
