/*
 * Finds a patient's next scheduled return: the earliest non-deleted Retorno dated from the start
 * of today onward. It returns null when there is none, when the patient is null, or after logging
 * an error.
 */
package br.com.melrator.retorno.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Retorno;

import java.util.Calendar;
import java.util.List;

import javax.persistence.Query;

public class RetornoBO extends BO<Retorno> {

	private static final long serialVersionUID = 1L;

	public RetornoBO() {
		super("Odonto");
		setClazz(Retorno.class);
	}

	/**
	 * Próximo retorno do paciente com data a partir de hoje (0h); null se não houver.
	 */
	public Retorno findProximoRetornoPaciente(Paciente paciente) {
		try {
			if (paciente == null) {
				return null;
			}
			// Today is cut to 00:00 in the JVM's default time zone, so a return at 08:00 today
			// still shows when the query runs at 14:00.
			Calendar hoje = Calendar.getInstance();
			hoje.set(Calendar.HOUR_OF_DAY, 0);
			hoje.set(Calendar.MINUTE, 0);
			hoje.set(Calendar.SECOND, 0);
			hoje.set(Calendar.MILLISECOND, 0);

			StringBuilder sb = new StringBuilder();
			sb.append("select r from Retorno r ");
			sb.append("where r.paciente = :paciente ");
			sb.append("and r.excluido = 'N' ");
			sb.append("and r.dataRetorno >= :hoje ");
			// Sorting by ascending date with a one-row limit picks the soonest return.
			sb.append("order by r.dataRetorno asc");
			Query q = getDao().createQuery(sb.toString());
			q.setParameter("paciente", paciente);
			q.setParameter("hoje", hoje.getTime());
			q.setMaxResults(1);
			List<Retorno> l = list(q);
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findProximoRetornoPaciente", e);
		}
		return null;
	}
}
