/*
 * Looks up ReciboRepasseProfissionalDiaria links, each tying a ProfissionalDiaria to a payout
 * receipt, through the inherited DAO. Its one query keeps only links whose receipt has ativo =
 * 'S'.
 */
package br.com.melrator.repasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.ProfissionalDiaria;
import br.com.melrator.odonto.entity.ReciboRepasseProfissionalDiaria;

import java.util.List;

import javax.persistence.Query;

public class ReciboRepasseProfissionalDiariaBO extends BO<ReciboRepasseProfissionalDiaria> {

	private static final long serialVersionUID = 1L;

	public ReciboRepasseProfissionalDiariaBO() {
		super("Odonto");
		setClazz(ReciboRepasseProfissionalDiaria.class);
	}

	public ReciboRepasseProfissionalDiaria findReciboValidoForDiaria(ProfissionalDiaria diaria) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  r ");
			sb.append(" FROM ReciboRepasseProfissionalDiaria r ");
			sb.append(" WHERE r.diaria = ?1 ");
			sb.append("   AND r.recibo.ativo = 'S' ");

			// setMaxResults(1) fetches at most one row. There is no ORDER BY, so if several active
			// receipts reference the same diaria, which link comes back is up to the database. The
			// method returns null when none matches or after a logged error.
			final Query query = this.getDao().createQuery(sb.toString()).setMaxResults(1);
			
			query.setParameter(1, diaria);

			final List<ReciboRepasseProfissionalDiaria> recibos = super.castCollection(query.getResultList(), ReciboRepasseProfissionalDiaria.class);
			
			if (recibos == null || recibos.isEmpty())
				return null;
			
			return recibos.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findReciboValidoForDiaria", e);
			return null;
		}
	}
}
