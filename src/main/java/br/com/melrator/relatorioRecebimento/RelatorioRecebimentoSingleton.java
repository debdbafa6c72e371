/*
 * Keeps one shared RelatorioRecebimentoSingleton, created lazily by getInstance, whose constructor
 * hands RelatorioRecebimentoBO to the inherited SingletonController as its class.
 */
package br.com.melrator.relatorioRecebimento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.relatorioRecebimento.bo.RelatorioRecebimentoBO;

import java.io.Serializable;

public class RelatorioRecebimentoSingleton extends SingletonController<RelatorioRecebimentoBO> implements Serializable
{
	private static final long serialVersionUID = 7651100449565415591L;
	private static RelatorioRecebimentoSingleton INSTANCE;
	
	public RelatorioRecebimentoSingleton()
	{
		setClazz(RelatorioRecebimentoBO.class);
	}
	
	public static RelatorioRecebimentoSingleton getInstance()
	{
		// INSTANCE is a static field and is not serialized, so a deserialized copy is a separate
		// object and never replaces this instance.
		if (INSTANCE == null) INSTANCE = new RelatorioRecebimentoSingleton();
		return INSTANCE;
	}
}
