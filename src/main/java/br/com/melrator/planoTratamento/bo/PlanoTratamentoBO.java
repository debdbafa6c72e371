/*
 * Finds the treatment plan behind a financial entry by following the entry's invoice through JPQL
 * queries. The receivable path runs from invoice item to budget origin, budget item, procedure
 * origin, plan procedure and plan. Only when that path finds nothing does a second query try the
 * repasse link from RepasseFaturas to its plan procedure. Both queries bind the same invoice and
 * keep at most one row; errors are logged and give null.
 */
package br.com.melrator.planoTratamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.PlanoTratamento;

import java.util.List;

import javax.persistence.Query;

public class PlanoTratamentoBO extends BO<PlanoTratamento> {

	private static final long serialVersionUID = 1L;

	public PlanoTratamentoBO() {
		super("Odonto");
		setClazz(PlanoTratamento.class);
	}

	/**
	 * Plano de tratamento da fatura do lançamento: pelos itens da fatura de recebimento (item do
	 * orçamento -> procedimento do plano) ou, na fatura de repasse, pelo procedimento do repasse.
	 * Retorna null quando não há plano.
	 */
	public PlanoTratamento getPlanoTratamentoFromLancamento(Lancamento lancamento) {
		try {
			// A missing entry or invoice returns null before any query runs.
			if (lancamento == null || lancamento.getFatura() == null)
				return null;

			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT DISTINCT pt ");
			sb.append(" FROM FaturaItem fi ");
			sb.append(" JOIN fi.origemOrcamento fioi ");
			sb.append(" JOIN fioi.orcamentoItem oi ");
			sb.append(" JOIN oi.origemProcedimento op ");
			sb.append(" JOIN op.planoTratamentoProcedimento ptp ");
			sb.append(" JOIN ptp.planoTratamento pt ");
			sb.append(" WHERE fi.fatura = :fatura ");
			// There is no ORDER BY, so when the items reach more than one plan, the database
			// decides which one comes back.
			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter("fatura", lancamento.getFatura());
			List<PlanoTratamento> lista = list(query);
			if (!lista.isEmpty())
				return lista.get(0);

			sb = new StringBuilder();
			sb.append(" SELECT DISTINCT pt ");
			sb.append(" FROM RepasseFaturas rf ");
			sb.append(" JOIN rf.planoTratamentoProcedimento ptp ");
			sb.append(" JOIN ptp.planoTratamento pt ");
			sb.append(" WHERE rf.faturaRepasse = :fatura ");
			query = getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter("fatura", lancamento.getFatura());
			lista = list(query);
			return lista.isEmpty() ? null : lista.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getPlanoTratamentoFromLancamento", e);
		}
		return null;
	}
}
