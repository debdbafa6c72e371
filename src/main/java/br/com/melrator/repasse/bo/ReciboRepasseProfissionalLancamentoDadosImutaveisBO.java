/*
 * Generic BO for ReciboRepasseProfissionalLancamentoDadosImutaveis, set up with "Odonto" and the
 * entity class. It adds no queries, so callers use only what BO provides.
 */
package br.com.melrator.repasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.ReciboRepasseProfissionalLancamentoDadosImutaveis;

public class ReciboRepasseProfissionalLancamentoDadosImutaveisBO extends BO<ReciboRepasseProfissionalLancamentoDadosImutaveis>{ 
	private static final long serialVersionUID = 1L;

	public ReciboRepasseProfissionalLancamentoDadosImutaveisBO() {
		super("Odonto");
		setClazz(ReciboRepasseProfissionalLancamentoDadosImutaveis.class);
	}
}
