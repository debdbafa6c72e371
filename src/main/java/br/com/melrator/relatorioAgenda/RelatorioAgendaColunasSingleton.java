/*
 * Shared holder that sets up the inherited SingletonController for RelatorioAgendaColunasBO. The
 * first getInstance call creates it, and later calls return that same object.
 */
package br.com.melrator.relatorioAgenda;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.relatorioAgenda.bo.RelatorioAgendaColunasBO;

import java.io.Serializable;

public class RelatorioAgendaColunasSingleton extends SingletonController<RelatorioAgendaColunasBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static RelatorioAgendaColunasSingleton INSTANCE; 

	/**
	 * Construtor
	 */
	public RelatorioAgendaColunasSingleton() {
		this.setClazz(RelatorioAgendaColunasBO.class);
	}

	public static RelatorioAgendaColunasSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RelatorioAgendaColunasSingleton();
		}
		return INSTANCE;
	}	
}
