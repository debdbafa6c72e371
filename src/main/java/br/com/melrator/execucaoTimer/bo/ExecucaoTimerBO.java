/*
 * Checks the run log for a successful execution of a given job code strictly between two instants,
 * using a positional JPQL query against the Odonto persistence unit.
 */
package br.com.melrator.execucaoTimer.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.execucaoTimer.interfaces.Executor;
import br.com.melrator.odonto.entity.ExecucaoTimer;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

public class ExecucaoTimerBO extends BO<ExecucaoTimer>  {

	private static final long serialVersionUID = -9041186698923437093L;

	public ExecucaoTimerBO() {
		super("Odonto");
		this.setClazz(ExecucaoTimer.class);
	}

	/**
	 * Returns true when at least one matching row exists; a run stamped exactly at inicio or fim
	 * is not counted. Any exception is logged and reported as false, so a failed query looks the
	 * same as no run.
	 */
	public boolean jaRodouNaRange(Date inicio, Date fim, Executor chamada) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT ");
			sb.append("     d ");
			sb.append(" FROM ExecucaoTimer d ");
			sb.append(" WHERE d.dataEnvio > ?1 AND d.dataEnvio < ?2 ");
			sb.append("   AND d.success = TRUE ");
			sb.append("   AND d.codigo = ?3 ");
			
			Query query = getDao().createQuery(sb.toString());
			query.setParameter(1, inicio);
			query.setParameter(2, fim);
			query.setParameter(3, chamada.getCodigo());
			
			List<ExecucaoTimer> logs = super.castCollection(query.getResultList(), ExecucaoTimer.class);
			
			if(logs == null || logs.size() == 0) return false;
			
			return true;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("jaRodouHoje", e);
			return false;
		}
	}
}
