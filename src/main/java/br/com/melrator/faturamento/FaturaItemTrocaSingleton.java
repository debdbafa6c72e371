/*
 * Writes an audit row whenever an invoice item is swapped for another, recording both items, the
 * professionals of their invoices, who made the change and when.
 */
package br.com.melrator.faturamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.faturamento.bo.FaturaItemTrocaBO;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.FaturaItemTroca;
import br.com.melrator.odonto.entity.Profissional;

import java.io.Serializable;
import java.util.Date;

public class FaturaItemTrocaSingleton extends SingletonController<FaturaItemTrocaBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static FaturaItemTrocaSingleton INSTANCE;	// Instancia da classe
	
	public FaturaItemTrocaSingleton() {
		super();
		this.setClazz(FaturaItemTrocaBO.class);
	}
	
	public static FaturaItemTrocaSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new FaturaItemTrocaSingleton();
		}
		return INSTANCE;
	}
	
	/**
	 * itemAntigo may be null, which leaves the old professional unset, while itemNovo and its
	 * invoice are read without checks. The persist result is not checked, and exceptions from it
	 * reach the caller.
	 */
	public void logaTroca(FaturaItem itemNovo, FaturaItem itemAntigo, String observacao, Profissional alteracao) throws Exception {
		FaturaItemTroca log = new FaturaItemTroca();
		
		log.setFaturaItemAntigo(itemAntigo);
		if(itemAntigo != null) log.setProfissionalAntigo(itemAntigo.getFatura().getProfissional());
		log.setFaturaItemNovo(itemNovo);
		log.setProfissionalNovo(itemNovo.getFatura().getProfissional());
		log.setProfissionalAlteracao(alteracao);
		log.setDataAlteracao(new Date());
		log.setObservacao(observacao);
		
		this.getBo().persist(log);
	}
}
