/*
 * Adds no queries of its own. The constructor only passes "Odonto" to the parent and registers
 * LogRepasse.class.
 */
package br.com.melrator.logRepasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.LogRepasse;

import org.apache.log4j.Logger;

public class LogRepasseBO extends BO<LogRepasse> {

	private Logger log = Logger.getLogger(LogRepasse.class);
	private static final long serialVersionUID = 1L;

	public LogRepasseBO() {
		super("Odonto");
		this.setClazz(LogRepasse.class);
	}
	
}
