/*
 * Data-access object for LogEmpresa records that adds one lookup, listing the records whose
 * empresa has the given company's empIntCod, passed as a field-path filter map to the inherited
 * listByFields.
 */
package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.security.entity.LogEmpresa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LogEmpresaBO extends BO<LogEmpresa> {

	private static final long serialVersionUID = 1L;
	private Logger log = Logger.getLogger(LogEmpresaBO.class);
	
	public LogEmpresaBO(){
		super("Odonto");
		setClazz(LogEmpresa.class);
	}

	/**
	 * No status filter is applied, so every matching record is returned; a null empresa throws
	 * NullPointerException before any query runs.
	 */
	public List<LogEmpresa> listByUsuario(Empresa empresa) throws Exception {
		Map<String, Object> filtros = new HashMap<String, Object>();
		filtros.put("empresa.empIntCod", empresa.getEmpIntCod());
		return listByFields(filtros);
	}

}
