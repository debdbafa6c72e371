/*
 * Records which repasse entry came from which origin entry and origin invoice item, grouped under
 * a RepasseFaturas parent. It has no logic; the links are set through setters and saved with the
 * entity.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Liga o lançamento de repasse ao lançamento de origem (recebimento do paciente) e ao item de fatura
 * de origem que o gerou. Vínculos manuais não têm origem.
 */
@Entity
@Table(name = "REPASSE_FATURAS_LANCAMENTO")
public class RepasseFaturasLancamento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Nullable as mapped, which lets a link exist without an origin item.
	 */
	@ManyToOne
	@JoinColumn(name = "FATURA_ITEM_ID")
	private FaturaItem faturaItem;

	@ManyToOne
	@JoinColumn(name = "LANCAMENTO_ORIGEM_ID")
	private Lancamento lancamentoOrigem;

	@ManyToOne
	@JoinColumn(name = "LANCAMENTO_REPASSE_ID")
	private Lancamento lancamentoRepasse;

	/**
	 * This is the owning side of RepasseFaturas.lancamentos, mapped by this field; the link is
	 * stored only when this reference is set, not when the parent list changes.
	 */
	@ManyToOne
	@JoinColumn(name = "REPASSE_FATURAS_ID")
	private RepasseFaturas repasseFaturas;

	/**
	 * A new link starts with id 0, and the identity column replaces it on insert.
	 */
	public RepasseFaturasLancamento() {
		this.setId(0L);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public FaturaItem getFaturaItem() {
		return faturaItem;
	}

	public void setFaturaItem(FaturaItem faturaItem) {
		this.faturaItem = faturaItem;
	}

	public Lancamento getLancamentoOrigem() {
		return lancamentoOrigem;
	}

	public void setLancamentoOrigem(Lancamento lancamentoOrigem) {
		this.lancamentoOrigem = lancamentoOrigem;
	}

	public Lancamento getLancamentoRepasse() {
		return lancamentoRepasse;
	}

	public void setLancamentoRepasse(Lancamento lancamentoRepasse) {
		this.lancamentoRepasse = lancamentoRepasse;
	}

	public RepasseFaturas getRepasseFaturas() {
		return repasseFaturas;
	}

	public void setRepasseFaturas(RepasseFaturas repasseFaturas) {
		this.repasseFaturas = repasseFaturas;
	}

}
