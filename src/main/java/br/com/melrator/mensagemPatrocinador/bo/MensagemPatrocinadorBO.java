/*
 * Business object for MensagemPatrocinador entities, built with the "Odonto" argument for the BO
 * base class. Its one query puts the given entity into a single-entry field map and passes it to
 * the inherited listByFields.
 */
package br.com.melrator.mensagemPatrocinador.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.MensagemPatrocinador;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MensagemPatrocinadorBO extends BO<MensagemPatrocinador> {

	private Logger log = Logger.getLogger(MensagemPatrocinadorBO.class);
	
	private static final long serialVersionUID = 1L;
	
	public MensagemPatrocinadorBO() {
		super("Odonto");
		setClazz(MensagemPatrocinador.class);
	}
	
	/**
	 * Matches rows whose "mensagemPatrocinador" field equals the argument. Any exception is logged
	 * and swallowed, so a failed query returns null rather than an empty list or a thrown error.
	 */
	public List<MensagemPatrocinador> listByMaterial(MensagemPatrocinador mensagem) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("mensagemPatrocinador", mensagem);
			return this.listByFields(parametros);
		} catch (Exception ex) {
			log.error("Erro no listByMensagemPatrocinador",ex);
		}
		return null;
	}

}
