/*
 * Links an invoice item to the budget item it was billed from, storing the link as a
 * FaturaItemOrcamentoItem through its BO.
 */
package br.com.melrator.faturamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.faturamento.bo.FaturaItemOrcamentoProcedimentoBO;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.FaturaItemOrcamentoItem;
import br.com.melrator.odonto.entity.OrcamentoItem;

import java.io.Serializable;

public class FaturaItemOrcamentoProcedimentoSingleton extends SingletonController<FaturaItemOrcamentoProcedimentoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static FaturaItemOrcamentoProcedimentoSingleton INSTANCE;	// Instancia da classe
	
	public FaturaItemOrcamentoProcedimentoSingleton() {
		super();
		this.setClazz(FaturaItemOrcamentoProcedimentoBO.class);
	}
	
	public static FaturaItemOrcamentoProcedimentoSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new FaturaItemOrcamentoProcedimentoSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Persists the new link and reloads it with find. Returns null when persist reports false,
	 * which criaItemFatura in FaturaItemSingleton treats as a failure and rolls back; exceptions
	 * from persist reach the caller.
	 */
	public FaturaItemOrcamentoItem associaOrigem(FaturaItem faturaItem, OrcamentoItem orcamentoItem) throws Exception {
		FaturaItemOrcamentoItem associacao = new FaturaItemOrcamentoItem();
		associacao.setFaturaItem(faturaItem);
		associacao.setOrcamentoItem(orcamentoItem);

		FaturaItemOrcamentoItem resultado = this.getBo().persist(associacao) ? this.getBo().find(associacao) : null;
		// both sides of the link, for the objects already loaded
		orcamentoItem.setFaturaItem(resultado);
		faturaItem.setOrigemOrcamento(resultado);

		return resultado;
	}
}
