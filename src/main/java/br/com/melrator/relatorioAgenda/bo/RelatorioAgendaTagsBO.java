/*
 * Reads and deletes a company's RelatorioAgendaTags rows. findByEmpresa returns the row with the
 * highest id for the company, or null when there is none, when the company is null, or on error.
 * removeAllFromEmpresa bulk-deletes every tags row of the company inside a transaction it begins
 * and commits itself.
 */
package br.com.melrator.relatorioAgenda.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.RelatorioAgendaTags;
import br.com.melrator.security.entity.Empresa;

import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class RelatorioAgendaTagsBO extends BO<RelatorioAgendaTags>{

	private Logger log = Logger.getLogger(RelatorioAgendaTags.class);
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor
	 */
	public RelatorioAgendaTagsBO() {
		super("Odonto");
		this.setClazz(RelatorioAgendaTags.class);
	}		
	
	/**
	 * retorna as tags relatorio agenda mais recentes da empresa
	 * @param empresa
	 */
	public RelatorioAgendaTags findByEmpresa(Empresa empresa) {
		try {
			
			if (empresa == null) {
				return null;
			}
			
			StringBuilder sb = new StringBuilder();			
			sb.append(" SELECT ");
			sb.append(" a ");
			sb.append(" FROM RelatorioAgendaTags a ");
			sb.append(" WHERE a.empresa = ?1 ");
			sb.append("	ORDER BY a.id DESC ");
			
		
			// Sorting by id descending and keeping one row means at most one row comes back, the
			// one with the highest id.
			Query q = getDao().createQuery(sb.toString()).setMaxResults(1);	
			q.setParameter(1, empresa);
			
			List<RelatorioAgendaTags> tags = super.castCollection(q.getResultList(), RelatorioAgendaTags.class);
			// The cast result list is used first. If it is empty, the same query runs again
			// through the inherited list helper: null is returned when that is also empty, and
			// otherwise its first row.
			if (tags != null && tags.size() > 0) {
				return tags.get(0);
			}else if (list(q).size() == 0){
				return null;
			}else {
				return list(q).get(0);
			}		
		} catch (Exception e) {			
			log.error("Erro no findByEmpresa", e);
			return null;
		}
	}	
	
	/**
	 * deleta todas as tags relatorio agenda da empresa
	 * 
	 * @param empresa
	 */
	public void removeAllFromEmpresa(Empresa empresa) {
		try {
			// The bulk delete needs an active transaction, so it begins before the query and
			// commits only after executeUpdate succeeds.
			getDao().getTransaction().begin();
			
			StringBuilder sb = new StringBuilder();			
			sb.append("delete ");
			sb.append("from RelatorioAgendaTags ");
			sb.append("WHERE ");
			sb.append("empresa = ?1 ");
			
			Query q = getDao().createQuery(sb.toString());
			q.setParameter(1, empresa);
			
			q.executeUpdate();
			
			getDao().getTransaction().commit();
		} catch (Exception e) {			
			// Errors are printed, not rethrown, so the method returns normally even when no rows
			// were deleted.
			e.printStackTrace();			
		}
	}
}
