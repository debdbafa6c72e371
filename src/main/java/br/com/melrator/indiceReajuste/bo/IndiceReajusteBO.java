/*
 * Data-access object for IndiceReajuste entities, built on the generic BO with the "Odonto"
 * argument and its entity class set in the constructor.
 */
package br.com.melrator.indiceReajuste.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.IndiceReajuste;

import org.apache.log4j.Logger;

public class IndiceReajusteBO extends BO<IndiceReajuste> {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private Logger log = Logger.getLogger(IndiceReajusteBO.class);

	public IndiceReajusteBO() {
		super("Odonto");
		this.setClazz(IndiceReajuste.class);
	}
	
}
