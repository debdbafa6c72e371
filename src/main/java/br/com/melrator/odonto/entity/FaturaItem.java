/*
 * Maps one invoice line with its amounts, entry-or-exit code, reason, and links to budget items,
 * transfer records and discounts. getValorTotal computes the line total in memory: it starts from
 * valorComDesconto and subtracts each active discount returned by getDescontosFiltered. Neither
 * valorItem nor valorAjusteManual takes part in that total. Discounts are owned by the line
 * through cascade and orphan removal, while the budget and transfer relations are inverse sides
 * whose foreign keys sit in the other entities. Whether a discount is active comes from isAtivo,
 * which FaturaItemDesconto inherits from ControleInteracaoAbstract.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.common.bo.IEnumController;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "FATURA_ITEM")
public class FaturaItem extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "FATURA_ID")
	private Fatura fatura;

	@Column(name = "DESCRICAO_ITEM")
	private String descricaoItem;

	@Column(name = "OBSERVACAO", columnDefinition = "TEXT")
	private String observacao;

	@Column(name = "VALOR_ITEM")
	private Double valorItem;

	@Column(name = "VALOR_COM_DESCONTO", precision = 19, scale = 4)
	private BigDecimal valorComDesconto;

	@Column(name = "VALOR_AJUSTE_MANUAL", precision = 19, scale = 4)
	private BigDecimal valorAjusteManual;

	// Rotulo do SALDO: "E" entrada, "S" saida
	@Column(name = "TIPO_SALDO")
	private String tipoSaldo;

	@Column(name = "DATA_CRIACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCriacao;

	@ManyToOne
	@JoinColumn(name = "MOTIVO_ID")
	private Motivo motivo;

	// Ligacao com o item de orcamento que originou este item (lado dono: FaturaItemOrcamentoItem.faturaItem)
	@OneToOne(mappedBy = "faturaItem")
	private FaturaItemOrcamentoItem origemOrcamento;

	// Ligacoes de repasse em que este item e o item da fatura de repasse
	@OneToMany(mappedBy = "faturaItemRepasse", fetch = FetchType.LAZY)
	private List<RepasseFaturasItem> repasseItensRepasse;

	// Ligacoes de repasse em que este item e o item da fatura de origem
	@OneToMany(mappedBy = "faturaItemOrigem", fetch = FetchType.LAZY)
	private List<RepasseFaturasItem> repasseItensOrigem;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "faturaItem", fetch = FetchType.LAZY)
	private List<FaturaItemDesconto> descontos;

	/**
	 * Pairs each single-letter code stored in tipoSaldo with a display label; getRotulo fulfils
	 * IEnumController.
	 */
	public enum SALDO implements IEnumController {
		ENTRADA("E", "Entrada"),
		SAIDA("S", "Saída");

		private String rotulo, descricao;

		SALDO(String rotulo, String descricao) {
			this.rotulo = rotulo;
			this.descricao = descricao;
		}

		@Override
		public String getRotulo() {
			return this.rotulo;
		}

		public String getDescricao() {
			return this.descricao;
		}
	}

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

	public String getDescricaoItem() {
		return descricaoItem;
	}

	public void setDescricaoItem(String descricaoItem) {
		this.descricaoItem = descricaoItem;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Double getValorItem() {
		return valorItem;
	}

	public void setValorItem(Double valorItem) {
		this.valorItem = valorItem;
	}

	public BigDecimal getValorComDesconto() {
		return valorComDesconto;
	}

	public void setValorComDesconto(BigDecimal valorComDesconto) {
		this.valorComDesconto = valorComDesconto;
	}

	public BigDecimal getValorAjusteManual() {
		return valorAjusteManual;
	}

	public void setValorAjusteManual(BigDecimal valorAjusteManual) {
		this.valorAjusteManual = valorAjusteManual;
	}

	public String getTipoSaldo() {
		return tipoSaldo;
	}

	public void setTipoSaldo(String tipoSaldo) {
		this.tipoSaldo = tipoSaldo;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public Motivo getMotivo() {
		return motivo;
	}

	public void setMotivo(Motivo motivo) {
		this.motivo = motivo;
	}

	public FaturaItemOrcamentoItem getOrigemOrcamento() {
		return origemOrcamento;
	}

	public void setOrigemOrcamento(FaturaItemOrcamentoItem origemOrcamento) {
		this.origemOrcamento = origemOrcamento;
	}

	public List<RepasseFaturasItem> getRepasseItensRepasse() {
		return repasseItensRepasse;
	}

	public List<RepasseFaturasItem> getRepasseItensOrigem() {
		return repasseItensOrigem;
	}

	/**
	 * Copia dos descontos ativos do item; null quando a lista nao foi carregada.
	 */
	public List<FaturaItemDesconto> getDescontosFiltered() {
		if (this.descontos == null) {
			return null;
		}
		// Copies the list first, so dropping inactive entries leaves the mapped collection
		// untouched; with orphanRemoval, removing entries from the mapped list would delete those
		// discounts.
		List<FaturaItemDesconto> filtrados = new ArrayList<FaturaItemDesconto>(this.descontos);
		// Example: an active discount of 10 and an inactive one of 5 leave a list holding only the
		// 10.
		filtrados.removeIf(desconto -> !desconto.isAtivo());
		return filtrados;
	}

	/**
	 * Valor total do item: valor com desconto menos os descontos ativos do item. Null quando nao ha
	 * valor com desconto.
	 */
	public BigDecimal getValorTotal() {
		if (this.valorComDesconto == null) {
			return null;
		}
		// BigDecimal is immutable, so each subtract returns a new value and valorComDesconto
		// itself never changes.
		BigDecimal total = this.valorComDesconto;
		List<FaturaItemDesconto> filtrados = getDescontosFiltered();
		// filtrados is null only when descontos was never set; the total then equals
		// valorComDesconto.
		if (filtrados != null) {
			for (FaturaItemDesconto desconto : filtrados) {
				// Discounts with a null value are skipped. Example: 100.0000 with active discounts
				// of 10 and 2.5 gives 87.5000, and an inactive discount of 5 is not counted.
				if (desconto.getValor() != null) {
					total = total.subtract(desconto.getValor());
				}
			}
		}
		// The result is not floored at zero: 20 minus an active discount of 30 returns -10.
		return total;
	}

}
