/*
 * Looks up MaterialConsumido records by company id. listAll only delegates to listByEmpresa.
 */
package br.com.melrator.materialConsumido.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.Material;
import br.com.melrator.odonto.entity.MaterialConsumido;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MaterialConsumidoBO extends BO<MaterialConsumido> {
	private Logger log = Logger.getLogger(Material.class);
	private static final long serialVersionUID = 1L;
		
	public MaterialConsumidoBO() {
		super("Odonto");
		this.setClazz(MaterialConsumido.class);
	}

	
	public List<MaterialConsumido> listAll(Long idEmpresa) throws Exception {
		return this.listByEmpresa(idEmpresa);
	}
	
	/**
	 * Wraps idEmpresa in a map under the key "idEmpresa" for the inherited listByFields. A failure
	 * is logged and yields null, so callers can tell an error apart from an empty list.
	 */
	public List<MaterialConsumido> listByEmpresa(Long idEmpresa) throws Exception {

		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("idEmpresa", idEmpresa);
			return this.listByFields(parametros);
		} catch (Exception e) {
			log.error("Erro no listByEmpresa", e);
			return null;
		}

	}
	
}
