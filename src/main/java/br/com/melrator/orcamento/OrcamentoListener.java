/*
 * Hooks into JPA lifecycle events of Orcamento, with only load and update doing work. After a load
 * it fills the version number from the BO when it is missing or the budget is not a saved version.
 * Before an update of an unapproved budget it builds a snapshot copy with its items, their origin
 * procedures and planning entries, then persists it through the BO. Failures in either hook are
 * logged and swallowed, so the load or update itself goes on.
 */
package br.com.melrator.orcamento;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.OrcamentoPlanejamento;

import java.math.BigDecimal;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

public class OrcamentoListener {

	@PrePersist
    public void orcamentoPrePersist(Orcamento orcamento) {

    }

	@PostPersist
    public void orcamentoPostPersist(Orcamento orcamento) {
		
    }
	
	@PostLoad
    public void orcamentoPostLoad(Orcamento orcamento) {
		try {
			// Rows marked versao "S" that already have a number keep it; all others take the value
			// findVersaoOrcamento returns.
			if (orcamento.getnVersao() == null || !"S".equals(orcamento.getVersao())) {
				orcamento.setnVersao(OrcamentoSingleton.getInstance().getBo().findVersaoOrcamento(orcamento).intValue());
			}
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
	}
	
	@PreUpdate
    public void orcamentoPreUpdate(Orcamento orcamento) {

		// Approved budgets are updated without creating a snapshot.
		if (orcamento.isAprovado()) {
			return;
		}
		try {
			BigDecimal nextVersao = OrcamentoSingleton.getInstance().getBo().findNextVersaoOrcamento(orcamento);
	
			Orcamento orcamentoEmBanco = OrcamentoSingleton.getInstance().getBo().findEmBanco(orcamento);
			// The copy gets id 0, versao "S", inactive status, the next version number and a link
			// back to the budget being updated.
			orcamentoEmBanco.setId(0L);
			orcamentoEmBanco.setVersao("S");
			orcamentoEmBanco.setAtivo(false);
			orcamentoEmBanco.setnVersao(nextVersao.intValue());
			orcamentoEmBanco.setOrcamentoOriginal(orcamento);
	
			// Limpando itens e criando como uma nova versão
			for (OrcamentoItem oi : orcamentoEmBanco.getItens()) {
				oi.setId(0L);
				oi.setOrcamento(orcamentoEmBanco);
				oi.getOrigemProcedimento().setId(0L);
				oi.getOrigemProcedimento().setOrcamentoItem(oi);
			}
			// Limpando planejamento e criando como uma nova versão
			for (OrcamentoPlanejamento op: orcamentoEmBanco.getPlanejamento()) {
				op.setId(0L);
				op.setOrcamento(orcamentoEmBanco);
			}
	
			OrcamentoSingleton.getInstance().getBo().persist(orcamentoEmBanco);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}

    }
    
	@PostUpdate
    public void orcamentoPostUpdate(Orcamento orcamento) {
    }

	@PreRemove
    public void orcamentoPreRemove(Orcamento orcamento) {

    }

	@PostRemove
    public void orcamentoPostRemove(Orcamento orcamento) {

    }

}
