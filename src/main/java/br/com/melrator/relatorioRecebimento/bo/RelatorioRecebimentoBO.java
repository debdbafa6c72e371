/*
 * Business object for RelatorioRecebimento that adds no methods of its own; its constructor only
 * passes "Odonto" to BO and sets the entity class.
 */
package br.com.melrator.relatorioRecebimento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.RelatorioRecebimento;

import org.apache.log4j.Logger;

public class RelatorioRecebimentoBO extends BO<RelatorioRecebimento>
{
	private Logger log = Logger.getLogger(RelatorioRecebimento.class);
	private static final long serialVersionUID = 1L;

	public RelatorioRecebimentoBO()
	{
		super("Odonto");
		setClazz(RelatorioRecebimento.class);
	}
}
