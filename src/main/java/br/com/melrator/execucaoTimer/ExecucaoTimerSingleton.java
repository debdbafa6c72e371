/*
 * Keeps a log of scheduled job runs keyed by the Executor code and answers whether a job already
 * succeeded in a time window. postResult writes one ExecucaoTimer row per run. The two query
 * methods build a window on today's date and hand it to ExecucaoTimerBO, which counts only
 * successful rows.
 */
package br.com.melrator.execucaoTimer;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.execucaoTimer.bo.ExecucaoTimerBO;
import br.com.melrator.execucaoTimer.interfaces.Executor;
import br.com.melrator.odonto.entity.ExecucaoTimer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class ExecucaoTimerSingleton extends SingletonController<ExecucaoTimerBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static ExecucaoTimerSingleton INSTANCE;	// Instancia da classe
	
	public ExecucaoTimerSingleton() {
		super();
		this.setClazz(ExecucaoTimerBO.class);
	}
	
	public static ExecucaoTimerSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new ExecucaoTimerSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Stamps the row with the current time; returns the BO persist result, or false after logging
	 * when persisting throws.
	 */
	public boolean postResult(Executor chamada, boolean success, String error) {
		ExecucaoTimer log = new ExecucaoTimer();
		
		log.setCodigo(chamada.getCodigo());
		log.setSuccess(success);
		log.setError(error);
		log.setDataEnvio(new Date());
		
		try {
			return this.getBo().persist(log);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("postResult", e);
			return false;
		}
	}

	/**
	 * The window runs from today's midnight in the default time zone up to the current instant.
	 */
	public boolean jaRodouHoje(Executor chamada) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		
		Date dataInicial = cal.getTime();
		Date dataFinal = new Date();
		
		return this.getBo().jaRodouNaRange(dataInicial, dataFinal, chamada);
	}
	
	/**
	 * Both bounds fall on today's date; for example 8 and 12 give a window from 08:00:00 to
	 * 12:00:00.
	 */
	public boolean jaRodouNaRange(int horaInicio, int horaFim, Executor chamada) {
		Calendar cal = Calendar.getInstance();
		
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, horaInicio);
		Date dataInicial = cal.getTime();

		cal.set(Calendar.HOUR_OF_DAY, horaFim);
		Date dataFinal = cal.getTime();
		
		return this.getBo().jaRodouNaRange(dataInicial, dataFinal, chamada);
	}
}
