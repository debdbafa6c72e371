/*
 * Reads Mensagem records. listByMaterial goes through the inherited field lookup, while listAll
 * and listByDate run JPQL through the query object that getDao creates. Each method logs a failure
 * and returns null in place of a list.
 */
package br.com.melrator.mensagem.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.Mensagem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class MensagemBO extends BO<Mensagem> {
	
	private Logger log = Logger.getLogger(MensagemBO.class);
	private static final long serialVersionUID = 1L;
	
	public MensagemBO() {
		super("Odonto");
		this.setClazz(Mensagem.class);
	}

	public List<Mensagem> listByMaterial(Mensagem mensagem) throws Exception {

		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("mensagem", mensagem);
			return this.listByFields(parametros);

		} catch (Exception e) {
			log.error("Erro no listByMensagem", e);
			return null;
		}

	}
	
	/**
	 * Replaces the inherited listAll with an unfiltered JPQL select over every Mensagem. On
	 * failure it prints the stack trace as well as logging it.
	 */
	@Override
	public List<Mensagem> listAll() {
		try {
		
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT m FROM Mensagem AS m");
			
			Query q = this.getDao().createQuery(sb.toString());
			
			return q.getResultList();
					
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Erro no listAll", e);
			return null;
		}
	}
	
	/**
	 * Keeps messages whose dataLimite is at or after the moment of the call. For example, a limit
	 * of tomorrow passes and one of yesterday is dropped.
	 */
	public List<Mensagem> listByDate() {
		try {
		
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT m FROM Mensagem AS m WHERE m.dataLimite >= :dataAtual ");
			
			Query q = this.getDao().createQuery(sb.toString());
			q.setParameter("dataAtual", new Date());
			
			return q.getResultList();
					
		} catch (Exception e) {
			e.printStackTrace();
			log.error("Erro no listByDate", e);
			return null;
		}
	}
	
}
