/*
 * Queries MensagemLeitura records tied to a Mensagem. The constructor passes "Odonto" to the
 * parent and registers MensagemLeitura.class.
 */
package br.com.melrator.mensagemLeitura.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.Mensagem;
import br.com.melrator.odonto.entity.MensagemLeitura;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MensagemLeituraBO extends BO<MensagemLeitura> {
	
	private Logger log = Logger.getLogger(MensagemLeituraBO.class);
	private static final long serialVersionUID = 1L;
	
	public MensagemLeituraBO() {
		super("Odonto");
		this.setClazz(MensagemLeitura.class);
	}

	/**
	 * Takes a Mensagem, not a MensagemLeitura, and puts it under the key "mensagem" for the
	 * inherited listByFields. On any exception it logs and returns null instead of throwing.
	 */
	public List<MensagemLeitura> listByMaterial(Mensagem mensagem) throws Exception {

		try {
			Map<String, Object> parametros = new HashMap<>();
			parametros.put("mensagem", mensagem);
			return this.listByFields(parametros);

		} catch (Exception e) {
			log.error("Erro no listByMensagemLeituraBO", e);
			return null;
		}

	}
	
}
