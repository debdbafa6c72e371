/*
 * Finds the most recent status change recorded for an invoice (Fatura). The class passes "Odonto"
 * to the BO base and sets FaturaAlteracaoStatus as its entity class, then builds JPQL against the
 * inherited DAO.
 */
package br.com.melrator.faturamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaAlteracaoStatus;

import javax.persistence.NoResultException;
import javax.persistence.Query;

public class FaturaAlteracaoStatusBO extends BO<FaturaAlteracaoStatus> {

	private static final long serialVersionUID = 3446396992517527567L;

	public FaturaAlteracaoStatusBO() {
		super("Odonto");
		setClazz(FaturaAlteracaoStatus.class);
	}
	
	@SuppressWarnings("unchecked")
	public FaturaAlteracaoStatus getLastUpdateFaturaStatus(Fatura fatura) {
		try {
			// cria SQL
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT DISTINCT ");
			sb.append("  fas ");
			// FROM
			sb.append(" FROM FaturaAlteracaoStatus fas ");
			// WHERE
			sb.append(" WHERE fas.fatura = ?1 ");
			// Newest first, and setMaxResults(1) keeps only that row, so getSingleResult sees at
			// most one; if two changes share the newest date, the database decides which one comes
			// back.
			sb.append("	ORDER BY fas.dataAlteracaoStatus DESC");

			// cria query
			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter(1, fatura);

			// retorna a alteração mais recente
			final FaturaAlteracaoStatus fas = (FaturaAlteracaoStatus) query.getSingleResult();

			if (fas == null) {
				return null;
			}
			
			return fas;
		} catch (NoResultException e) {
			return null;
		} catch (Exception e) {
			// Any other failure is logged and also returns null, so callers cannot tell an error
			// from an empty history.
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getLastUpdateFaturaStatus", e);
			return null;
		}
	}

}
