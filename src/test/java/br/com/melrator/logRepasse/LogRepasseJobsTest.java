/*
 * Writes two log entries for one transfer batch, an update and then an inactivation. It checks
 * that they are stored with their operation codes, the professional who did the operation and a
 * date.
 */
package br.com.melrator.logRepasse;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.LogRepasse;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;
import br.com.melrator.repasse.RepasseFaturasSingleton;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LogRepasseJobsTest {

	@Test
	public void d9LogDeRepasse() throws Exception {
		Profissional profissional = TestData.profissional(TestData.empresa());
		RepasseFaturas repasse = new RepasseFaturas();
		RepasseFaturasSingleton.getInstance().getBo().persist(repasse);
		LogRepasseSingleton.getInstance().makeLogRepasse(LogRepasse.OperacoesRepasse.UPDATE, repasse, profissional);
		LogRepasseSingleton.getInstance().makeLogRepasse(LogRepasse.OperacoesRepasse.INACTIVATE, repasse, profissional);
		// Sorting by id puts the entries in the order they were written.
		List<LogRepasse> logs = LogRepasseSingleton.getInstance().getBo().listByFields(Collections.singletonMap("repasseFaturas", repasse), new String[] { "id" });
		assertEquals(2, logs.size());
		// UPDATE is stored as "A" and INACTIVATE as "N".
		assertEquals("A", logs.get(0).getTipoOperacao());
		assertEquals("N", logs.get(1).getTipoOperacao());
		assertEquals(profissional, logs.get(1).getProfissionalOperacao());
		assertNotNull(logs.get(1).getData());
	}
}
