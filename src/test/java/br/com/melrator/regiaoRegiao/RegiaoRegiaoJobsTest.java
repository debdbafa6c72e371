/*
 * Checks the region queries of an odontogram. Three regions are persisted, two with the same name,
 * and the last of them is marked excluded. The test then expects excluded regions to be left out,
 * newest first, whether listed in full or filtered by name.
 */
package br.com.melrator.regiaoRegiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.Odontograma;
import br.com.melrator.odonto.entity.RegiaoRegiao;
import br.com.melrator.regiaoRegiao.bo.RegiaoRegiaoBO;

import java.util.Arrays;

import org.junit.Test;

/**
 * E15: the regions of an odontogram not excluded, newest first, all or by name.
 */
public class RegiaoRegiaoJobsTest {

	@Test
	public void e15OdontogramRegions() throws Exception {
		RegiaoRegiaoBO bo = RegiaoRegiaoSingleton.getInstance().getBo();
		Odontograma odontograma = TestData.odontograma(TestData.paciente(TestData.empresa()));
		RegiaoRegiao[] regioes = new RegiaoRegiao[3];
		String[] nomes = { "Arcada superior", "Arcada inferior", "Arcada superior" };
		for (int i = 0; i < 3; i++) {
			regioes[i] = new RegiaoRegiao();
			regioes[i].setOdontograma(odontograma);
			regioes[i].setRegiao(nomes[i]);
			// Only the third region is marked excluded ("S").
			regioes[i].setExcluido(i == 2 ? "S" : "N");
			bo.persist(regioes[i]);
		}
		// Newest first: `regioes[1]` comes before `regioes[0]`, and the excluded `regioes[2]` is
		// absent.
		assertEquals(Arrays.asList(regioes[1], regioes[0]), bo.findByOdontograma(odontograma));
		// The name matches `regioes[0]` and `regioes[2]`, but only the one that is not excluded is
		// returned.
		assertEquals(Arrays.asList(regioes[0]), bo.findByDescAndOdontograma("Arcada superior", odontograma));
		// An empty name filters nothing out, so both non-excluded regions are returned.
		assertEquals(2, bo.findByDescAndOdontograma("", odontograma).size());
		// A null odontogram gives null, not an empty list.
		assertNull(bo.findByOdontograma(null));
	}
}
