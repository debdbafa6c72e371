/*
 * Reads ReciboRepasseProfissionalLancamento links, which tie a Lancamento to a payout receipt,
 * through the inherited DAO. The two lookups keep only links whose receipt has ativo = 'S': one
 * takes a single Lancamento, the other a comma-separated id string that parseIds turns into a list
 * for an IN clause. findReciboLancamentoInvalido uses native SQL to find links with no row in the
 * immutable-data table. Every method logs errors and returns null.
 */
package br.com.melrator.repasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.ReciboRepasseProfissionalLancamento;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

public class ReciboRepasseProfissionalLancamentoBO extends BO<ReciboRepasseProfissionalLancamento> {

	private static final long serialVersionUID = 1L;

	public ReciboRepasseProfissionalLancamentoBO() {
		super("Odonto");
		setClazz(ReciboRepasseProfissionalLancamento.class);
	}

	/**
	 * Returns at most one link, with no ordering among several active matches. It gives null when
	 * none matches or on error.
	 */
	public ReciboRepasseProfissionalLancamento findReciboValidoForLancamento(Lancamento lancamento) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  r ");
			sb.append(" FROM ReciboRepasseProfissionalLancamento r ");
			sb.append(" WHERE r.lancamento = ?1 ");
			sb.append("   AND r.recibo.ativo = 'S' ");

			final Query query = this.getDao().createQuery(sb.toString()).setMaxResults(1);
			
			query.setParameter(1, lancamento);

			final List<ReciboRepasseProfissionalLancamento> recibos = super.castCollection(query.getResultList(), ReciboRepasseProfissionalLancamento.class);
			
			if (recibos == null || recibos.isEmpty())
				return null;
			
			return recibos.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findReciboValidoForLancamento", e);
			return null;
		}
	}
	
	/**
	 * Returns null, not an empty list, when no link matches, so callers must check for null.
	 * Errors are logged under the findReciboValidoForLancamento message.
	 */
	public List<ReciboRepasseProfissionalLancamento> listRecibosValidosForLancamentos(String idsLancamentos) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  r ");
			sb.append(" FROM ReciboRepasseProfissionalLancamento r ");
			sb.append(" WHERE r.lancamento.id IN (:idsLancamentos) ");
			sb.append("   AND r.recibo.ativo = 'S' ");

			final Query query = this.getDao().createQuery(sb.toString());
			query.setParameter("idsLancamentos", parseIds(idsLancamentos));

			final List<ReciboRepasseProfissionalLancamento> recibos = super.castCollection(query.getResultList(), ReciboRepasseProfissionalLancamento.class);
			
			if (recibos == null || recibos.isEmpty())
				return null;
			
			return recibos;
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findReciboValidoForLancamento", e);
			return null;
		}
	}
	
	/**
	 * Splits on commas and trims each piece; for example, "12, 7,30" gives [12, 7, 30], and
	 * duplicates are kept. An empty string yields one empty piece, which fails in Long.valueOf, as
	 * does any non-numeric piece. A null string fails on split. In each case the exception reaches
	 * the caller's catch, which returns null.
	 */
	private static List<Long> parseIds(String ids) {
		final List<Long> lista = new ArrayList<Long>();
		for (String id : ids.split(",")) {
			lista.add(Long.valueOf(id.trim()));
		}
		return lista;
	}
	
	public List<ReciboRepasseProfissionalLancamento> findReciboLancamentoInvalido() {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  RL.* ");
			sb.append(" FROM RECIBO_REPASSE_PROFISSIONAL_LANCAMENTO RL ");
			// This is native SQL on physical table and column names, so it must change if those
			// mappings change. It returns every link row that has no immutable-data row whose
			// RECIBO_ID equals the link's ID, whether or not the receipt is active.
			sb.append(" WHERE NOT EXISTS ( ");
			sb.append(" 	SELECT 1 FROM RECIBO_REPASSE_PROFISSIONAL_LANCAMENTO_DADOS_IMUTAVEIS RLI WHERE RLI.RECIBO_ID = RL.ID ");
			sb.append(" ) ");

			// Passing the entity class makes the provider map the RL.* columns back into
			// ReciboRepasseProfissionalLancamento entities.
			final Query query = this.getDao().createNativeQuery(sb.toString(), ReciboRepasseProfissionalLancamento.class);
			
			return super.castCollection(query.getResultList(), ReciboRepasseProfissionalLancamento.class);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findReciboLancamentoInvalido", e);
			return null;
		}
	}
}
