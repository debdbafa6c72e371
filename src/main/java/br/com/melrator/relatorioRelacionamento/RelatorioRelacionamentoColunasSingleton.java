/*
 * Keeps one shared RelatorioRelacionamentoColunasSingleton, created lazily by getInstance, whose
 * constructor hands RelatorioRelacionamentoColunasBO to the inherited SingletonController as its
 * class.
 */
package br.com.melrator.relatorioRelacionamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.relatorioRelacionamento.bo.RelatorioRelacionamentoColunasBO;

import java.io.Serializable;

public class RelatorioRelacionamentoColunasSingleton extends SingletonController<RelatorioRelacionamentoColunasBO> implements Serializable
{
	/**
	 * This is the same value as in the other report singletons, which does not clash because the
	 * id is only checked against the same class.
	 */
	private static final long serialVersionUID = 7651100449565415591L;
	private static RelatorioRelacionamentoColunasSingleton INSTANCE;
	
	public RelatorioRelacionamentoColunasSingleton()
	{
		setClazz(RelatorioRelacionamentoColunasBO.class);
	}
	
	public static RelatorioRelacionamentoColunasSingleton getInstance()
	{
		if (INSTANCE == null) INSTANCE = new RelatorioRelacionamentoColunasSingleton();
		return INSTANCE;
	}
}
