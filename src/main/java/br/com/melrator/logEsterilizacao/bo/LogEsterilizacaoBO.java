/*
 * Business object for LogEsterilizacao records, built with the Odonto name, that adds a lookup of
 * log records by material.
 */
package br.com.melrator.logEsterilizacao.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.LogEsterilizacao;
import br.com.melrator.odonto.entity.Material;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LogEsterilizacaoBO extends BO<LogEsterilizacao> {
	private Logger log = Logger.getLogger(LogEsterilizacao.class);
	private static final long serialVersionUID = 1L;

	public LogEsterilizacaoBO() {
		super("Odonto");
		this.setClazz(LogEsterilizacao.class);
	}

	/**
	 * Matches on the field named material through listByFields. Any exception is logged and
	 * swallowed, so callers get null rather than an exception despite the throws clause.
	 */
	public List<LogEsterilizacao> listByMaterial(final Material material)
			throws Exception {
		try {
			final Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("material", material);
			return this.listByFields(parametros);
		} catch (Exception e) {
			this.log.error("Erro no listByMaterial", e);
		}
		return null;
	}

}
