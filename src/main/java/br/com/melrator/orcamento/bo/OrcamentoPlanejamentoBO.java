/*
 * Data access for OrcamentoPlanejamento, built with "Odonto" and its entity class, adding nothing
 * to the inherited BO operations.
 */
package br.com.melrator.orcamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.OrcamentoPlanejamento;

public class OrcamentoPlanejamentoBO extends BO<OrcamentoPlanejamento> {

	private static final long serialVersionUID = 1085766932824688606L;

	public OrcamentoPlanejamentoBO() {
		super("Odonto");
		setClazz(OrcamentoPlanejamento.class);
	}

}
