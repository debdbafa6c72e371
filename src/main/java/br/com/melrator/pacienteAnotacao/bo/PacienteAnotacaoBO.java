/*
 * Loads notes for a patient through the generic BO, which is set up with "Odonto" and the
 * PacienteAnotacao entity.
 */
package br.com.melrator.pacienteAnotacao.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PacienteAnotacao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PacienteAnotacaoBO extends BO<PacienteAnotacao> {

	private static final long serialVersionUID = 1L;
	private Logger log = Logger.getLogger(PacienteAnotacaoBO.class);

	public PacienteAnotacaoBO() {
		super("Odonto");
		setClazz(PacienteAnotacao.class);
	}
	
	public List<PacienteAnotacao> listByPaciente(Paciente paciente){
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("paciente", paciente);
			// Filters on the "paciente" field equal to the given patient and orders by "data
			// desc", so the newest note comes first; on any exception it logs and returns null,
			// not an empty list.
			return listByFields(parametros, new String[]{"data desc"});
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByPaciente", e);
			return null;
		}
	}
}
