/*
 * Queries professional payout receipts (ReciboRepasseProfissional) through the DAO inherited from
 * BO, which the constructor sets up with "Odonto" and the receipt entity class. findRecibosFilter
 * builds a JPQL string clause by clause from optional filters and then binds only the positional
 * parameters whose clauses were appended. existeReciboEmAberto runs a fixed query. Both methods
 * log failures and return a value, null or false, instead of throwing.
 */
package br.com.melrator.repasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.ReciboRepasseProfissional;
import br.com.melrator.odonto.entity.ReciboRepasseProfissional.StatusRecibo;
import br.com.melrator.security.entity.Empresa;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

public class ReciboRepasseProfissionalBO extends BO<ReciboRepasseProfissional> {
	
	private static final long serialVersionUID = 1L;
	
	public ReciboRepasseProfissionalBO() {
		super("Odonto");
		setClazz(ReciboRepasseProfissional.class);
	}
	
	/**
	 * Only empresa is required. A null empresa fails on getEmpIntCod, and the catch logs that and
	 * returns null. Receipts come back newest first by dataCriacao.
	 */
	public List<ReciboRepasseProfissional> findRecibosFilter(Empresa empresa, Profissional profissional, Date dataInicio, Date dataFim, StatusRecibo status, boolean incluirCancelados) throws Exception {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  r ");
			sb.append(" FROM ReciboRepasseProfissional r ");
			
			sb.append(" WHERE r.profissional.idEmpresa = ?1 ");
			
			if (profissional != null)
				sb.append("   AND r.profissional = ?2 ");
			
			// Each date bound is optional and inclusive. For example, with dataInicio set and
			// dataFim null, only ">= ?3" is appended and only ?3 is bound below.
			if (dataInicio != null && dataFim != null)
				sb.append("   AND r.dataCriacao >= ?3 AND r.dataCriacao <= ?4 ");
			else if (dataInicio != null && dataFim == null)
				sb.append("   AND r.dataCriacao >= ?3 ");
			else if (dataInicio == null && dataFim != null)
				sb.append("   AND r.dataCriacao <= ?4 ");
			
			if (status != null && !StatusRecibo.TODOS.equals(status)) {
				if (StatusRecibo.APROVADO.equals(status))
					sb.append("   AND r.aprovado = 'S' ");
				else if (StatusRecibo.NAO_APROVADO.equals(status))
					sb.append("   AND r.aprovado != 'S' ");
			}

			// When incluirCancelados is false, only receipts with ativo = 'S' are kept.
			if (!incluirCancelados)
				sb.append("     AND r.ativo = 'S' ");
			
			sb.append("   ORDER BY r.dataCriacao DESC ");
			
			final Query query = this.getDao().createQuery(sb.toString());
			
			query.setParameter(1, empresa.getEmpIntCod());
			
			if (profissional != null)
				query.setParameter(2, profissional);
			
			// These two tests reduce to dataInicio != null and dataFim != null, and they mirror
			// the three date branches above. They must stay in step with those branches, because
			// binding a parameter the query string lacks makes setParameter fail.
			if ((dataInicio != null && dataFim != null) || (dataInicio != null && dataFim == null))
				query.setParameter(3, dataInicio);
			
			if ((dataInicio != null && dataFim != null) || (dataInicio == null && dataFim != null))
				query.setParameter(4, dataFim);
			
			return super.castCollection(query.getResultList(), ReciboRepasseProfissional.class);
			
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findRecibosFilter", e);
			return null;
		}
	}
	
	/**
	 * True if the professional has at least one active receipt with aprovado = 'N'. Any error is logged
	 * and reported as false.
	 */
	public boolean existeReciboEmAberto(Profissional profissional) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT r FROM ");
			sb.append(" ReciboRepasseProfissional r ");
			sb.append(" WHERE r.profissional.id = ?1 ");
			sb.append(" AND r.aprovado = 'N' ");
			sb.append(" AND r.ativo = 'S' ");
			
			final Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, profissional.getId());
			
			// The whole matching list is loaded just to test that it is non-empty.
			if(query.getResultList().size() > 0)
				return true;
			else
				return false;
		}catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no existeReciboEmAberto", e);
			e.printStackTrace();
			return false;
		}
	}
	
}
