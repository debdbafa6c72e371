/*
 * Read-only JPQL queries over treatment plan procedures: those reached from a receivable invoice's
 * active items, those of one plan, and those one professional finished on a given day. Each method
 * returns a new empty list for a null argument. Each also logs any exception and then returns a
 * new empty list, so in these cases callers get a list, not null.
 */
package br.com.melrator.planoTratamentoProcedimento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

public class PlanoTratamentoProcedimentoBO extends BO<PlanoTratamentoProcedimento> {

	private static final long serialVersionUID = 1L;

	public PlanoTratamentoProcedimentoBO() {
		super("Odonto");
		setClazz(PlanoTratamentoProcedimento.class);
	}

	/**
	 * Procedimentos de plano de onde vêm os itens ativos da fatura de origem (recebimento).
	 */
	public List<PlanoTratamentoProcedimento> listFromOrigem(Fatura fatura) {
		try {
			if (fatura == null)
				return new ArrayList<>();
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT DISTINCT ptp ");
			sb.append(" FROM FaturaItem fi ");
			sb.append(" JOIN fi.origemOrcamento fioi ");
			sb.append(" JOIN fioi.orcamentoItem oi ");
			sb.append(" JOIN oi.origemProcedimento op ");
			sb.append(" JOIN op.planoTratamentoProcedimento ptp ");
			sb.append(" WHERE fi.fatura = :fatura ");
			// Inactive items are skipped, and DISTINCT keeps a procedure once even when several
			// items lead to it.
			sb.append("   AND fi.ativo = 'S' ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("fatura", fatura);
			return castCollection(query.getResultList(), PlanoTratamentoProcedimento.class);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listFromOrigem", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Procedimentos não excluídos do plano, na ordem do plano.
	 */
	public List<PlanoTratamentoProcedimento> listByPlanoTratamento(PlanoTratamento pt) {
		try {
			if (pt == null)
				return new ArrayList<>();
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT ptp ");
			sb.append(" FROM PlanoTratamentoProcedimento ptp ");
			sb.append(" WHERE ptp.planoTratamento = :pt ");
			sb.append("   AND ptp.excluido = 'N' ");
			// id breaks ties in sequencial: sequencial 1, 1, 2 with ids 7, 5, 3 come back as ids
			// 5, 7, 3.
			sb.append(" ORDER BY ptp.sequencial ASC, ptp.id ASC ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("pt", pt);
			return list(query);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByPlanoTratamento", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Procedimentos finalizados pelo profissional (dentista executor) no dia da data informada.
	 */
	public List<PlanoTratamentoProcedimento> listPTPByProfissionalAndData(Profissional profissional, Date data) {
		try {
			if (profissional == null || data == null)
				return new ArrayList<>();
			// Builds the half-open window from midnight of data's day to the next midnight, in the
			// JVM's default time zone. A data at 15:40 covers 00:00 that day up to, but not
			// including, 00:00 the next day.
			Calendar inicio = Calendar.getInstance();
			inicio.setTime(data);
			inicio.set(Calendar.HOUR_OF_DAY, 0);
			inicio.set(Calendar.MINUTE, 0);
			inicio.set(Calendar.SECOND, 0);
			inicio.set(Calendar.MILLISECOND, 0);
			// The clone keeps inicio fixed while fim moves. Calendar.add rolls the month and year
			// over, so the last day of a month ends at the first of the next.
			Calendar fim = (Calendar) inicio.clone();
			fim.add(Calendar.DAY_OF_MONTH, 1);

			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT ptp ");
			sb.append(" FROM PlanoTratamentoProcedimento ptp ");
			sb.append(" WHERE ptp.dentistaExecutor = :profissional ");
			sb.append("   AND ptp.status = :status ");
			sb.append("   AND ptp.excluido = 'N' ");
			sb.append("   AND ptp.dataFinalizado >= :inicio ");
			// The strict bound places a procedure finished exactly at the next midnight in the
			// following day only.
			sb.append("   AND ptp.dataFinalizado < :fim ");
			sb.append(" ORDER BY ptp.dataFinalizado ASC, ptp.id ASC ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("profissional", profissional);
			// Only the STATUS_FINALIZADO status matches; rows that have a dataFinalizado but
			// another status are left out.
			query.setParameter("status", PlanoTratamentoProcedimento.STATUS_FINALIZADO);
			query.setParameter("inicio", inicio.getTime());
			query.setParameter("fim", fim.getTime());
			return list(query);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listPTPByProfissionalAndData", e);
		}
		return new ArrayList<>();
	}
}
