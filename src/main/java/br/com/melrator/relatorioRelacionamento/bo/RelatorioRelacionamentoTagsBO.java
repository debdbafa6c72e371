/*
 * Reads and deletes RelatorioRelacionamentoTags rows for one Empresa through the DAO of a base BO
 * built with "Odonto". findByEmpresa returns the row with the highest id for a company.
 * removeAllFromEmpresa bulk-deletes all of that company's rows in its own transaction. Both
 * methods absorb failures: the first returns null and the second only prints the stack trace.
 */
package br.com.melrator.relatorioRelacionamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.RelatorioRelacionamentoTags;
import br.com.melrator.security.entity.Empresa;

import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class RelatorioRelacionamentoTagsBO extends BO<RelatorioRelacionamentoTags> {
	
	private Logger log = Logger.getLogger(RelatorioRelacionamentoTagsBO.class);
	private static final long serialVersionUID = 1L;

	public RelatorioRelacionamentoTagsBO() {
		super("Odonto");
		setClazz(RelatorioRelacionamentoTags.class);
	}
	
	public RelatorioRelacionamentoTags findByEmpresa(Empresa empresa) {
		try {
			// A null company returns null before any query is built.
			if(empresa == null) return null;
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT ");
			sb.append(" a ");
			sb.append(" FROM RelatorioRelacionamentoTags a ");
			sb.append(" WHERE a.empresa = ?1 ");
			sb.append("	ORDER BY a.id DESC ");

			// The descending id order and the one-row cap make the row with the largest id the
			// result; an empty first read falls through to list(q).
			Query q = getDao().createQuery(sb.toString()).setMaxResults(1);
			q.setParameter(1, empresa);
			List<RelatorioRelacionamentoTags> tags = super.castCollection(q.getResultList(), RelatorioRelacionamentoTags.class);
			
			if (tags != null && tags.size() > 0) return tags.get(0);
			
			return list(q).size() == 0 ? null : list(q).get(0);
		} catch (Exception e) {
			log.error("Erro no findByEmpresa", e);
			return null;
		}
		
	}	
	
	public void removeAllFromEmpresa(Empresa empresa) {
		try {
			// The delete runs between begin and commit on the DAO's transaction. On failure the
			// catch rolls back only if the transaction is still active, and the caller gets no
			// signal.
			getDao().getTransaction().begin();
			StringBuilder sb = new StringBuilder();
			sb.append("delete ");
			sb.append("from RelatorioRelacionamentoTags ");
			sb.append("WHERE ");
			sb.append("empresa = ?1 ");
			
			Query q = getDao().createQuery(sb.toString());
			q.setParameter(1, empresa);
			q.executeUpdate();
			getDao().getTransaction().commit();
		} catch (Exception e) {
			if (getDao().getTransaction().isActive()) {
				getDao().getTransaction().rollback();
			}
			e.printStackTrace();
		}
	}

}
