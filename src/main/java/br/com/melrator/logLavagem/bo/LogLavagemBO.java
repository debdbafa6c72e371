/*
 * Queries LogLavagem records. The constructor passes "Odonto" to the parent and sets
 * LogLavagem.class, and listByMaterial looks records up by material.
 */
package br.com.melrator.logLavagem.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.LogLavagem;
import br.com.melrator.odonto.entity.Material;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LogLavagemBO extends BO<LogLavagem> {

	private Logger log = Logger.getLogger(LogLavagem.class);
	private static final long serialVersionUID = 1L;

	public LogLavagemBO() {
		super("Odonto");
		this.setClazz(LogLavagem.class);
	}
	
	
	/**
	 * Builds a one-entry map keyed "material" and returns what the inherited listByFields gives
	 * for it. Any exception is logged and becomes null, so callers must check for null.
	 */
	public List<LogLavagem> listByMaterial(Material material) throws Exception {

		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("material", material);
			return this.listByFields(parametros);

		} catch (Exception e) {
			log.error("Erro no listByMaterial", e);
			return null;
		}

	}
	
	
}
