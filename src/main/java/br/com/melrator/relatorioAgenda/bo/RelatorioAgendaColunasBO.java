/*
 * Reads and deletes a company's RelatorioAgendaColunas rows. listByEmpresa returns all of the
 * company's rows through the inherited list helper, or null for a null company or on error.
 * removeAllFromEmpresa deletes them with one bulk JPQL delete, run inside a transaction it begins
 * and commits itself.
 */
package br.com.melrator.relatorioAgenda.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.RelatorioAgendaColunas;
import br.com.melrator.security.entity.Empresa;

import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class RelatorioAgendaColunasBO extends BO<RelatorioAgendaColunas>{

	/**
	 * The logger takes the entity class's name, so this BO's messages appear under that category.
	 */
	private Logger log = Logger.getLogger(RelatorioAgendaColunas.class);
	private static final long serialVersionUID = 1L;

	/**
	 * Construtor
	 */
	public RelatorioAgendaColunasBO() {
		super("Odonto");
		this.setClazz(RelatorioAgendaColunas.class);
	}	
	
	/**
	 * retorna lista de colunas relatorio agenda da empresa
	 * @param empresa
	 */
	public List<RelatorioAgendaColunas> listByEmpresa(Empresa empresa) {
		try {
			
			if (empresa == null) {
				return null;
			}
			
			StringBuilder sb = new StringBuilder();			
			sb.append("select ");
			sb.append("vo ");
			sb.append("from RelatorioAgendaColunas as vo ");
			sb.append("WHERE vo.empresa = :empresa ");
		
			Query q = getDao().createQuery(sb.toString());	
			q.setParameter("empresa", empresa);
			return list(q);
		} catch (Exception e) {			
			log.error("Erro no listByEmpresa", e);
			return null;
		}
	}	
	
	/**
	 * deleta todas as colunas relatorio agenda da empresa
	 * 
	 * @param empresa
	 */
	public void removeAllFromEmpresa(Empresa empresa) {
		try {
			// A JPA bulk delete through executeUpdate needs an active transaction, so the
			// transaction begins before the query is built and commits after it.
			getDao().getTransaction().begin();
			
			StringBuilder sb = new StringBuilder();			
			sb.append("delete ");
			sb.append("from RelatorioAgendaColunas ");
			sb.append("WHERE ");
			sb.append("empresa = ?1 ");
			
			Query q = getDao().createQuery(sb.toString());
			q.setParameter(1, empresa);
			
			q.executeUpdate();
			
			getDao().getTransaction().commit();
		} catch (Exception e) {			
			e.printStackTrace();			
		}
	}
}
