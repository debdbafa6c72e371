/*
 * Joins one item of the origin invoice to the item made on the repasse invoice, under a
 * RepasseFaturas parent; it holds only the three references and an id that starts at 0 until the
 * database assigns one.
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
 * Liga o item da fatura de origem ao item criado na fatura de repasse.
 */
@Entity
@Table(name = "REPASSE_FATURAS_ITEM")
public class RepasseFaturasItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Both item references point to FaturaItem rows; the origin and repasse sides differ only by
	 * column.
	 */
	@ManyToOne
	@JoinColumn(name = "FATURA_ITEM_ORIGEM_ID")
	private FaturaItem faturaItemOrigem;

	@ManyToOne
	@JoinColumn(name = "FATURA_ITEM_REPASSE_ID")
	private FaturaItem faturaItemRepasse;

	/**
	 * This is the owning side of RepasseFaturas.itens, which is mappedBy this field; adding to
	 * that list alone saves no link, so this reference must be set.
	 */
	@ManyToOne
	@JoinColumn(name = "REPASSE_FATURAS_ID")
	private RepasseFaturas repasseFaturas;

	public RepasseFaturasItem() {
		this.setId(0L);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public FaturaItem getFaturaItemOrigem() {
		return faturaItemOrigem;
	}

	public void setFaturaItemOrigem(FaturaItem faturaItemOrigem) {
		this.faturaItemOrigem = faturaItemOrigem;
	}

	public FaturaItem getFaturaItemRepasse() {
		return faturaItemRepasse;
	}

	public void setFaturaItemRepasse(FaturaItem faturaItemRepasse) {
		this.faturaItemRepasse = faturaItemRepasse;
	}

	public RepasseFaturas getRepasseFaturas() {
		return repasseFaturas;
	}

	public void setRepasseFaturas(RepasseFaturas repasseFaturas) {
		this.repasseFaturas = repasseFaturas;
	}

}
