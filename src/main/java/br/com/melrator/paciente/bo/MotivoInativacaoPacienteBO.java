/*
 * Reads patient inactivation reasons through the generic BO, which is set up with "Odonto" and the
 * MotivoInativacaoPaciente entity.
 */
package br.com.melrator.paciente.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.MotivoInativacaoPaciente;

import java.util.Collections;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class MotivoInativacaoPacienteBO extends BO<MotivoInativacaoPaciente> {

	private static final long serialVersionUID = 1L;
	private Logger log = Logger.getLogger(MotivoInativacaoPacienteBO.class);
	
	public MotivoInativacaoPacienteBO() {
		super("Odonto");
		setClazz(MotivoInativacaoPaciente.class);
	}
	
	/**
	 * Selects distinct reasons with ativo true, casts the results, and sorts them by the entity's
	 * natural order, which Collections.sort requires to be Comparable. Any exception is logged and
	 * gives null, so null means failure while an empty list means there are no active reasons.
	 */
	public List<MotivoInativacaoPaciente> listMotivosAtivos(){
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("	SELECT ");
			sb.append("		distinct m ");
			sb.append("	FROM MotivoInativacaoPaciente m ");
			sb.append("	WHERE m.ativo = true ");
			
			Query query = getDao().createQuery(sb.toString());
			List<MotivoInativacaoPaciente> motivos = super.castCollection(query.getResultList(), MotivoInativacaoPaciente.class);
			if(motivos != null) {
				Collections.sort(motivos);
			}
			return motivos;
		}catch(Exception e){
			log.error("Erro no listMotivosAtivos",e);
			return null;
		}
	}

}
