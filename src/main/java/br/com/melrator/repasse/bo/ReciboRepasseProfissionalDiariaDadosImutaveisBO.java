/*
 * Generic BO for ReciboRepasseProfissionalDiariaDadosImutaveis, set up with "Odonto" and the
 * entity class. It adds no queries, so callers use only what BO provides.
 */
package br.com.melrator.repasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.ReciboRepasseProfissionalDiariaDadosImutaveis;

public class ReciboRepasseProfissionalDiariaDadosImutaveisBO extends BO<ReciboRepasseProfissionalDiariaDadosImutaveis>{ 
	private static final long serialVersionUID = 1L;

	public ReciboRepasseProfissionalDiariaDadosImutaveisBO() {
		super("Odonto");
		setClazz(ReciboRepasseProfissionalDiariaDadosImutaveis.class);
	}
}
