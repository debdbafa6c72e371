/*
 * Gives FaturaItemOrcamentoItem the inherited BO operations, built with "Odonto" and that entity
 * class. It adds no queries of its own.
 */
package br.com.melrator.faturamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.FaturaItemOrcamentoItem;

public class FaturaItemOrcamentoProcedimentoBO extends BO<FaturaItemOrcamentoItem> {

	private static final long serialVersionUID = -5926693238487107720L;

	public FaturaItemOrcamentoProcedimentoBO() {
		super("Odonto");
		setClazz(FaturaItemOrcamentoItem.class);
	}

}
