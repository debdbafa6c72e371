/*
 * Queries MensagemEmpresa records. The constructor passes "Odonto" to the parent and registers
 * MensagemEmpresa.class.
 */
package br.com.melrator.mensagemEmpresa.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.MensagemEmpresa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MensagemEmpresaBO extends BO<MensagemEmpresa> {
	
	private Logger log = Logger.getLogger(MensagemEmpresaBO.class);
	private static final long serialVersionUID = 1L;
	
	public MensagemEmpresaBO() {
		super("Odonto");
		this.setClazz(MensagemEmpresa.class);
	}

	/**
	 * Puts the given MensagemEmpresa under the key "mensagemEmpresa" and returns the inherited
	 * listByFields result as is. Any exception is logged and turned into null.
	 */
	public List<MensagemEmpresa> listByMaterial(MensagemEmpresa mensagem) throws Exception {

		try {
			Map<String, Object> parametros = new HashMap<>();
			parametros.put("mensagemEmpresa", mensagem);
			return this.listByFields(parametros);
		} catch (Exception e) {
			log.error("Erro no listByMensagem", e);
			return null;
		}
	}
}
