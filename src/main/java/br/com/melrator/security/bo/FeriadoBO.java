/*
 * Data-access object for Feriado entities, bound to the base BO with the name "Odonto" and adding
 * no queries of its own.
 */
package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.security.entity.Feriado;

import org.apache.log4j.Logger;

public class FeriadoBO extends BO<Feriado> {

	private static final long serialVersionUID = 1L;
	
	private Logger log = Logger.getLogger(FeriadoBO.class);
	
	public FeriadoBO(){
		super("Odonto");
		setClazz(Feriado.class);
	}

}
