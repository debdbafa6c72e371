/*
 * Shared holder that sets up the inherited SingletonController for RelatorioAgendaTagsBO. The
 * first getInstance call creates it, and later calls return that same object.
 */
package br.com.melrator.relatorioAgenda;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.relatorioAgenda.bo.RelatorioAgendaTagsBO;

import java.io.Serializable;

public class RelatorioAgendaTagsSingleton extends SingletonController<RelatorioAgendaTagsBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static RelatorioAgendaTagsSingleton INSTANCE; 

	/**
	 * Construtor
	 */
	public RelatorioAgendaTagsSingleton() {
		this.setClazz(RelatorioAgendaTagsBO.class);
	}

	public static RelatorioAgendaTagsSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RelatorioAgendaTagsSingleton();
		}
		return INSTANCE;
	}	
}
