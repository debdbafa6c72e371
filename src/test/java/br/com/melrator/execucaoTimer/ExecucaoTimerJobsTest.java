/*
 * Tests the run log of scheduled jobs. postResult records a run, with its success flag, for an
 * Executor identified by a code. jaRodouHoje and jaRodouNaRange report whether that code has a run
 * today or within an hour range. A failed run does not count, and one code's run does not count
 * for another. TestData.unico gives each executor its own code, so runs logged by other tests are
 * not seen.
 */
package br.com.melrator.execucaoTimer;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.execucaoTimer.interfaces.Executor;

import java.util.Calendar;

import org.junit.Test;

/** I10: run log of scheduled jobs and the once-a-day guard. */
public class ExecucaoTimerJobsTest {

	/**
	 * The Executor is a lambda returning a unique code, so two calls give two executors that share
	 * no runs.
	 */
	static Executor executor() {
		String codigo = TestData.unico("ENVIO_RELATORIO");
		return () -> codigo;
	}

	@Test
	public void soUmaExecucaoComSucessoContaComoJaRodada() throws Exception {
		ExecucaoTimerSingleton timer = ExecucaoTimerSingleton.getInstance();
		Executor executor = executor(), outro = executor();
		assertTrue(timer.postResult(executor, false, "falhou"));
		// The pause leaves a few milliseconds between the logged run and the check that reads it.
		Thread.sleep(5);
		assertFalse(timer.jaRodouHoje(executor));

		assertTrue(timer.postResult(executor, true, null));
		Thread.sleep(5);
		assertTrue(timer.jaRodouHoje(executor));
		assertFalse(timer.jaRodouHoje(outro));

		int hora = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The range from the current hour to the next includes the run; the range 0 to the current
		// hour does not, and that check is skipped at hour 0.
		assertTrue(timer.jaRodouNaRange(hora, hora + 1, executor));
		if (hora > 0)
			assertFalse(timer.jaRodouNaRange(0, hora, executor));
	}
}
