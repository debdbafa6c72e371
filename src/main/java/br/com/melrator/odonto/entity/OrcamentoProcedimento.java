/*
 * JPA entity for ORCAMENTO_PROCEDIMENTO that pairs one OrcamentoItem with the
 * PlanoTratamentoProcedimento it came from. PlanoTratamentoProcedimento maps the reverse side as
 * its orcamentoProcedimentos list with mappedBy, so the planoTratamentoProcedimento field here
 * owns the foreign key and must be set for the link to be written.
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
 * Liga um item de orçamento ao procedimento do plano de tratamento que o originou.
 */
@Entity
@Table(name = "ORCAMENTO_PROCEDIMENTO")
public class OrcamentoProcedimento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	/**
	 * Each row points to a single item, while many rows may point to the same
	 * PlanoTratamentoProcedimento.
	 */
	@OneToOne
	@JoinColumn(name = "ORCAMENTO_ITEM_ID")
	private OrcamentoItem orcamentoItem;

	@ManyToOne
	@JoinColumn(name = "PLANO_TRATAMENTO_PROCEDIMENTO_ID")
	private PlanoTratamentoProcedimento planoTratamentoProcedimento;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public OrcamentoItem getOrcamentoItem() {
		return orcamentoItem;
	}

	public void setOrcamentoItem(OrcamentoItem orcamentoItem) {
		this.orcamentoItem = orcamentoItem;
	}

	public PlanoTratamentoProcedimento getPlanoTratamentoProcedimento() {
		return planoTratamentoProcedimento;
	}

	public void setPlanoTratamentoProcedimento(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
	}

}
