/*
 * Keeps one shared RelatorioPagamentoSingleton, created lazily by getInstance, whose constructor
 * hands RelatorioPagamentoBO to the inherited SingletonController as its class.
 */
package br.com.melrator.relatorioPagamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.relatorioPagamento.bo.RelatorioPagamentoBO;

import java.io.Serializable;

public class RelatorioPagamentoSingleton extends SingletonController<RelatorioPagamentoBO> implements Serializable
{
	private static final long serialVersionUID = 7651100449565415591L;
	private static RelatorioPagamentoSingleton INSTANCE;
	
	public RelatorioPagamentoSingleton()
	{
		setClazz(RelatorioPagamentoBO.class);
	}
	
	public static RelatorioPagamentoSingleton getInstance()
	{
		// The object is built only on the first call, and every later call returns that same
		// object.
		if (INSTANCE == null) INSTANCE = new RelatorioPagamentoSingleton();
		return INSTANCE;
	}
}
