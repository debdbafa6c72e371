/*
 * Read-only lookups of accounting entries in the "Odonto" unit. Each method builds a JPQL string,
 * binds named parameters and runs it through the inherited list helper, sorting by ascending id.
 * Rows with a null excluido count as not excluded. The guard clauses and the catch blocks both
 * return a new empty list instead of null, so a caller cannot tell a failed query from one with no
 * match.
 */
package br.com.melrator.lancamentoContabil.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.LancamentoContabil;
import br.com.melrator.odonto.entity.Motivo;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

/**
 * As consultas deixam de fora os lançamentos contábeis excluídos (excluido = 'S').
 */
public class LancamentoContabilBO extends BO<LancamentoContabil> {

	private static final long serialVersionUID = 1L;

	public LancamentoContabilBO() {
		// Selects the "Odonto" persistence unit for the inherited BO, and setClazz then fixes the
		// entity type it handles.
		super("Odonto");
		setClazz(LancamentoContabil.class);
	}

	/**
	 * Lançamentos contábeis do lançamento na empresa (sem empresa, de qualquer empresa).
	 */
	public List<LancamentoContabil> listByLancamento(Lancamento lancamento, Long idEmpresa) {
		// A null id or an id of 0 is treated as not persisted, so no query runs.
		if (lancamento == null || lancamento.getId() == null || lancamento.getId() == 0L) {
			return new ArrayList<>();
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT lc FROM LancamentoContabil lc ");
			sb.append(" WHERE lc.lancamento.id = :idLancamento ");
			// The IS NULL branch is needed because in SQL, NULL <> 'S' is unknown rather than
			// true, and a plain <> test would drop rows that were never flagged.
			sb.append("   AND (lc.excluido IS NULL OR lc.excluido <> 'S') ");
			// The company clause is appended and bound under the same condition. Binding
			// :idEmpresa without the clause in the text would make setParameter throw.
			if (idEmpresa != null) {
				sb.append("   AND lc.idEmpresa = :idEmpresa ");
			}
			sb.append(" ORDER BY lc.id ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idLancamento", lancamento.getId());
			if (idEmpresa != null) {
				query.setParameter("idEmpresa", idEmpresa);
			}
			return list(query);
		} catch (Exception e) {
			// The exception is logged and swallowed, and control falls through to the empty list
			// below.
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByLancamento", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Lançamentos contábeis do lançamento (de recebimento) com o motivo informado.
	 */
	public List<LancamentoContabil> findByLancamentoRecebimento(Lancamento lancamento, Motivo motivo) {
		// Only the objects are checked here, not their ids, unlike in listByLancamento.
		if (lancamento == null || motivo == null) {
			return new ArrayList<>();
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT lc FROM LancamentoContabil lc ");
			sb.append(" WHERE lc.lancamento.id = :idLancamento ");
			sb.append("   AND lc.motivo.id = :idMotivo ");
			sb.append("   AND (lc.excluido IS NULL OR lc.excluido <> 'S') ");
			sb.append(" ORDER BY lc.id ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idLancamento", lancamento.getId());
			query.setParameter("idMotivo", motivo.getId());
			return list(query);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByLancamentoRecebimento", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Lançamentos contábeis com o motivo informado de todos os lançamentos ativos da fatura.
	 */
	public List<LancamentoContabil> findByFaturaRP(Fatura fatura, Motivo motivo) {
		if (fatura == null || motivo == null) {
			return new ArrayList<>();
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT lc FROM LancamentoContabil lc ");
			// Navigating lc.lancamento.fatura is an implicit inner join, so an entry without a
			// lancamento or without a fatura never matches.
			sb.append(" WHERE lc.lancamento.fatura.id = :idFatura ");
			// Unlike the excluido test, a null ativo fails this comparison, so only parents
			// explicitly marked 'S' count.
			sb.append("   AND lc.lancamento.ativo = 'S' ");
			sb.append("   AND lc.motivo.id = :idMotivo ");
			sb.append("   AND (lc.excluido IS NULL OR lc.excluido <> 'S') ");
			sb.append(" ORDER BY lc.id ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idFatura", fatura.getId());
			query.setParameter("idMotivo", motivo.getId());
			return list(query);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByFaturaRP", e);
		}
		return new ArrayList<>();
	}

}
