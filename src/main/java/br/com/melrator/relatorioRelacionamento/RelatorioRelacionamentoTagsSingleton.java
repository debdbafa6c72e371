/*
 * Keeps one shared RelatorioRelacionamentoTagsSingleton, created lazily by getInstance, whose
 * constructor hands RelatorioRelacionamentoTagsBO to the inherited SingletonController as its
 * class.
 */
package br.com.melrator.relatorioRelacionamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.relatorioRelacionamento.bo.RelatorioRelacionamentoTagsBO;

import java.io.Serializable;

public class RelatorioRelacionamentoTagsSingleton extends SingletonController<RelatorioRelacionamentoTagsBO> implements Serializable
{
	private static final long serialVersionUID = 7651100449565415591L;
	private static RelatorioRelacionamentoTagsSingleton INSTANCE;
	
	public RelatorioRelacionamentoTagsSingleton()
	{
		setClazz(RelatorioRelacionamentoTagsBO.class);
	}
	
	public static RelatorioRelacionamentoTagsSingleton getInstance()
	{
		// The constructor is public, so other code can still create more instances; only
		// getInstance returns the shared one.
		if (INSTANCE == null) INSTANCE = new RelatorioRelacionamentoTagsSingleton();
		return INSTANCE;
	}
}
