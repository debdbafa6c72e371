/*
 * JPA entity for FATURA_ITEM_ORCAMENTO_ITEM that pairs one OrcamentoItem with one FaturaItem
 * through two one-to-one foreign keys, so each row links an item on the Fatura side to an item on
 * the Orcamento side. Identity for hashing and equality rests on id; an unsaved link (id 0) is
 * equal only to itself.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "FATURA_ITEM_ORCAMENTO_ITEM")
public class FaturaItemOrcamentoItem implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0l;	
	
	@OneToOne
	@JoinColumn(name = "ORCAMENTO_ITEM_ID")
	private OrcamentoItem orcamentoItem;
	
	@OneToOne
	@JoinColumn(name = "FATURA_ITEM_ID")
	private FaturaItem faturaItem;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public OrcamentoItem getOrcamentoItem() {
		return orcamentoItem;
	}

	public void setOrcamentoItem(OrcamentoItem orcamentoItem) {
		this.orcamentoItem = orcamentoItem;
	}

	public FaturaItem getFaturaItem() {
		return faturaItem;
	}

	public void setFaturaItem(FaturaItem faturaItem) {
		this.faturaItem = faturaItem;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XOR-ing its high and low halves, matching equals,
		// which also compares only id; an unsaved link hashes by its own identity.
		result = prime * result + (id == null || id == 0L ? System.identityHashCode(this) : (int) (id ^ (id >>> 32)));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FaturaItemOrcamentoItem other = (FaturaItemOrcamentoItem) obj;
		// Two unsaved links both hold id 0, so they are never equal to each other.
		if (id == null || id == 0L || !Objects.equals(id, other.id))
			return false;
		return true;
	}		
}
