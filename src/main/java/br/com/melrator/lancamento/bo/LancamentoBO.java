/*
 * Queries Lancamento rows reached from an invoice, an invoice item, a budget, a budget item or a
 * treatment plan, and checks their links to ReciboRepasseProfissionalLancamento receipts. Each
 * method builds JPQL text and runs it through getDao and the inherited list. filtros appends the
 * shared active, payment-confirmed and validation conditions, each starting with AND, so every
 * base WHERE it follows already has a condition. Each public query method returns an empty list,
 * zero or false on null input and after logging any exception, so callers cannot tell a failure
 * from no data.
 */
package br.com.melrator.lancamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils.ValidacaoLancamento;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.PlanoTratamento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

/**
 * Filtros comuns das consultas: "pago" é o pagamento conferido (true: pagamentoConferido = 'S';
 * false: ainda não conferido; null: todos). A validação segue Utils.ValidacaoLancamento
 * (VALIDADO: 'S'; NAO_VALIDADO: 'N'; TODOS_ATIVOS ou null: todos). "somenteAtivos" deixa de fora os
 * lançamentos inativados.
 */
public class LancamentoBO extends BO<Lancamento> {

	private static final long serialVersionUID = 1L;

	public LancamentoBO() {
		super("Odonto");
		setClazz(Lancamento.class);
	}

	private static String filtros(String alias, Boolean pago, ValidacaoLancamento validacao, boolean somenteAtivos) {
		StringBuilder sb = new StringBuilder();
		if (somenteAtivos) {
			sb.append(" AND ").append(alias).append(".ativo = 'S' ");
		}
		if (pago != null) {
			if (pago) {
				sb.append(" AND ").append(alias).append(".pagamentoConferido = 'S' ");
			} else {
				// The IS NULL branch keeps rows whose pagamentoConferido was never set; a plain <>
				// 'S' would drop them, since a comparison with NULL is not true in SQL.
				sb.append(" AND (").append(alias).append(".pagamentoConferido IS NULL OR ").append(alias).append(".pagamentoConferido <> 'S') ");
			}
		}
		if (validacao == ValidacaoLancamento.VALIDADO) {
			sb.append(" AND ").append(alias).append(".validado = 'S' ");
		} else if (validacao == ValidacaoLancamento.NAO_VALIDADO) {
			sb.append(" AND ").append(alias).append(".validado = 'N' ");
		}
		return sb.toString();
	}

	/**
	 * Lançamentos da fatura, pela data de crédito.
	 */
	public List<Lancamento> listLancamentosFromFatura(Fatura fatura, Boolean pago, ValidacaoLancamento validacao, boolean somenteAtivos) {
		if (fatura == null) {
			return new ArrayList<>();
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT l FROM Lancamento l ");
			sb.append(" WHERE l.fatura.id = :idFatura ");
			sb.append(filtros("l", pago, validacao, somenteAtivos));
			// l.id breaks ties between equal credit dates, so the order is stable.
			sb.append(" ORDER BY l.dataCredito, l.id ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idFatura", fatura.getId());
			return list(query);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listLancamentosFromFatura", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Soma dos valores dos lançamentos das faturas; zero quando não há nenhum.
	 */
	public BigDecimal listLancamentosFromFaturaValor(List<Fatura> faturas, Boolean pago, ValidacaoLancamento validacao, boolean somenteAtivos) {
		// Null invoices and invoices without an id are skipped; when none are left, zero is
		// returned before any query, so no empty IN list is sent.
		List<Long> ids = new ArrayList<>();
		if (faturas != null) {
			for (Fatura fatura : faturas) {
				if (fatura != null && fatura.getId() != null) {
					ids.add(fatura.getId());
				}
			}
		}
		if (ids.isEmpty()) {
			return BigDecimal.ZERO;
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT SUM(l.valor) FROM Lancamento l ");
			sb.append(" WHERE l.fatura.id IN (:idsFatura) ");
			sb.append(filtros("l", pago, validacao, somenteAtivos));
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idsFatura", ids);
			// SUM yields null when no row matches, hence the zero fallback. The cast needs valor
			// to be BigDecimal; any other type ends in a logged exception and a result of zero.
			Object total = query.getSingleResult();
			return total != null ? (BigDecimal) total : BigDecimal.ZERO;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listLancamentosFromFaturaValor", e);
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Lançamentos ativos da fatura do item, pagos (conferidos) ou não.
	 */
	public List<Lancamento> listLancamentosFromFaturaItem(FaturaItem faturaItem, boolean pago) {
		if (faturaItem == null || faturaItem.getFatura() == null) {
			return new ArrayList<>();
		}
		// The boolean autoboxes to a non-null Boolean, so rows are always filtered as paid or
		// unpaid; validation is not filtered, and only active rows count.
		return listLancamentosFromFatura(faturaItem.getFatura(), pago, null, true);
	}

	/**
	 * Lançamentos ativos das faturas cujos itens vêm dos procedimentos do plano de tratamento
	 * (item da fatura -> item do orçamento -> procedimento do plano).
	 */
	public List<Lancamento> listLancamentosFromPlanoTratamento(PlanoTratamento planoTratamento, boolean pago) {
		if (planoTratamento == null) {
			return new ArrayList<>();
		}
		try {
			StringBuilder sb = new StringBuilder();
			// The cross join repeats a lancamento once for each matching pair of item link and
			// plan procedure, and DISTINCT collapses the repeats. For example, two linked invoice
			// items, each tied to three plan procedures, give six rows per lancamento before
			// DISTINCT.
			sb.append(" SELECT DISTINCT l FROM Lancamento l, FaturaItemOrcamentoItem fioi, OrcamentoProcedimento op ");
			sb.append(" WHERE fioi.faturaItem.fatura = l.fatura ");
			sb.append("   AND op.orcamentoItem = fioi.orcamentoItem ");
			sb.append("   AND op.planoTratamentoProcedimento.planoTratamento.id = :idPlanoTratamento ");
			sb.append(filtros("l", pago, null, true));
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idPlanoTratamento", planoTratamento.getId());
			return list(query);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listLancamentosFromPlanoTratamento", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Lançamentos ativos das faturas geradas a partir dos itens do orçamento, pagos (conferidos)
	 * ou não.
	 */
	public List<Lancamento> listLancamentosFromOrcamento(Orcamento orcamento, boolean pago) {
		// This overload keeps only active rows and filters by payment; the overload without flags
		// below returns every row, active or not, paid or not.
		return listLancamentosFromOrcamento(orcamento, pago, true);
	}

	/**
	 * Todos os lançamentos (ativos ou não) das faturas geradas a partir dos itens do orçamento.
	 */
	public List<Lancamento> listLancamentosFromOrcamento(Orcamento orcamento) {
		return listLancamentosFromOrcamento(orcamento, null, false);
	}

	private List<Lancamento> listLancamentosFromOrcamento(Orcamento orcamento, Boolean pago, boolean somenteAtivos) {
		if (orcamento == null) {
			return new ArrayList<>();
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT DISTINCT l FROM Lancamento l, FaturaItemOrcamentoItem fioi ");
			sb.append(" WHERE fioi.faturaItem.fatura = l.fatura ");
			sb.append("   AND fioi.orcamentoItem.orcamento.id = :idOrcamento ");
			// A null pago adds no payment condition.
			sb.append(filtros("l", pago, null, somenteAtivos));
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idOrcamento", orcamento.getId());
			return list(query);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listLancamentosFromOrcamento", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Lançamentos ativos da fatura gerada a partir do item do orçamento.
	 */
	public List<Lancamento> listLancamentosFromOrcamentoItem(OrcamentoItem orcamentoItem) {
		if (orcamentoItem == null) {
			return new ArrayList<>();
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT DISTINCT l FROM Lancamento l, FaturaItemOrcamentoItem fioi ");
			sb.append(" WHERE fioi.faturaItem.fatura = l.fatura ");
			sb.append("   AND fioi.orcamentoItem.id = :idOrcamentoItem ");
			// Only activity is filtered here, written inline instead of through filtros; payment
			// and validation are not filtered.
			sb.append("   AND l.ativo = 'S' ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idOrcamentoItem", orcamentoItem.getId());
			return list(query);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listLancamentosFromOrcamentoItem", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Verdadeiro quando o lançamento já está em um recibo de repasse ativo e aprovado.
	 */
	public boolean isPagamentoJaReciboAprovados(Lancamento lancamento) {
		// A null or zero id returns false without a query.
		if (lancamento == null || lancamento.getId() == null || lancamento.getId() == 0L) {
			return false;
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT COUNT(r) FROM ReciboRepasseProfissionalLancamento r ");
			sb.append(" WHERE r.lancamento.id = :idLancamento ");
			sb.append("   AND r.recibo.ativo = 'S' ");
			sb.append("   AND r.recibo.aprovado = 'S' ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idLancamento", lancamento.getId());
			// COUNT makes repeated receipt links harmless; its result is read as a Number, and any
			// count above zero means true.
			return ((Number) query.getSingleResult()).longValue() > 0;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no isPagamentoJaReciboAprovados", e);
		}
		return false;
	}

	/**
	 * Soma dos lançamentos ativos da fatura que já estão em recibo de repasse ativo e aprovado;
	 * zero quando não há nenhum.
	 */
	public BigDecimal listPagamentosJaReciboAprovados(Fatura fatura) {
		if (fatura == null) {
			return BigDecimal.ZERO;
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT SUM(l.valor) FROM Lancamento l ");
			sb.append(" WHERE l.fatura.id = :idFatura ");
			sb.append("   AND l.ativo = 'S' ");
			// EXISTS counts each lancamento once even when several approved receipts list it; a
			// join would add its valor once per receipt.
			sb.append("   AND EXISTS (SELECT r.id FROM ReciboRepasseProfissionalLancamento r ");
			sb.append("                WHERE r.lancamento = l ");
			sb.append("                  AND r.recibo.ativo = 'S' ");
			sb.append("                  AND r.recibo.aprovado = 'S') ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idFatura", fatura.getId());
			Object total = query.getSingleResult();
			return total != null ? (BigDecimal) total : BigDecimal.ZERO;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listPagamentosJaReciboAprovados", e);
		}
		return BigDecimal.ZERO;
	}

}
