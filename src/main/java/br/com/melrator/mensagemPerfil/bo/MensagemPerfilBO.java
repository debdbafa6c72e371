/*
 * Business object for MensagemPerfil entities, built with the "Odonto" argument for the BO base
 * class, with one field-equality query over listByFields.
 */
package br.com.melrator.mensagemPerfil.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.MensagemPerfil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MensagemPerfilBO extends BO<MensagemPerfil> {

	private Logger log = Logger.getLogger(MensagemPerfilBO.class);
	
	private static final long serialVersionUID = 1L;
	
	public MensagemPerfilBO() {
		super("Odonto");
		setClazz(MensagemPerfil.class);
	}
	
	/**
	 * Matches rows whose "mensagemPerfil" field equals the argument. Exceptions are logged and
	 * swallowed, and the caller receives null on failure.
	 */
	public List<MensagemPerfil> listByMaterial(MensagemPerfil mensagemPerfil) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("mensagemPerfil", mensagemPerfil);
			return this.listByFields(parametros);
		} catch (Exception ex) {
			log.error("Erro no listByMensagem",ex);
		}
		return null;
	}

}
