/*
 * Business object for MensagemUsuario entities, built with the "Odonto" argument for the BO base
 * class, with one query that filters by a related Mensagem.
 */
package br.com.melrator.mensagemUsuario.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.Mensagem;
import br.com.melrator.odonto.entity.MensagemUsuario;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MensagemUsuarioBO extends BO<MensagemUsuario> {

	private Logger log = Logger.getLogger(MensagemUsuarioBO.class);
	
	private static final long serialVersionUID = 1L;
	
	public MensagemUsuarioBO() {
		super("Odonto");
		setClazz(MensagemUsuario.class);
	}
	
	/**
	 * Takes a Mensagem rather than a MensagemUsuario and returns the MensagemUsuario rows whose
	 * "mensagem" field equals it. A failure is logged and yields null, not an exception.
	 */
	public List<MensagemUsuario> listByMaterial(Mensagem mensagem) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("mensagem", mensagem);
			return this.listByFields(parametros);
		} catch (Exception ex) {
			log.error("Erro no listByMensagemUsuarioBO",ex);
		}
		return null;
	}

}
