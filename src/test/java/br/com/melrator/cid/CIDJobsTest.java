/*
 * Checks CIDBO's soft removal and its description search, using two CIDs that share a per-run
 * prefix, so rows from other runs don't match the prefix searches.
 */
package br.com.melrator.cid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.cid.bo.CIDBO;
import br.com.melrator.odonto.entity.CID;

import java.util.Arrays;

import org.junit.Test;

/**
 * E14: the CID catalogue: soft removal and search by description (accents and case ignored).
 */
public class CIDJobsTest {

	@Test
	public void e14Catalogue() throws Exception {
		CIDBO bo = new CIDBO();
		// TestData.unico makes the prefix distinct per run; spaces are stripped from it before it
		// starts each description.
		String marca = TestData.unico("CARIE").replace(" ", "");
		CID dentina = new CID();
		dentina.setDescricao(marca + " DA DENTINA");
		CID esmalte = new CID();
		esmalte.setDescricao(marca + " DO ESMALTE");
		bo.persist(dentina);
		bo.persist(esmalte);
		// remove marks the row with excluido S instead of deleting it.
		assertTrue(bo.remove(esmalte, 3L));
		assertEquals("S", esmalte.getExcluido());

		// The prefix lower-cased, with a replaced by á, still finds dentina. With false the
		// removed esmalte is left out; with true it is included, after dentina.
		assertEquals(Arrays.asList(dentina), bo.listSugestoesComplete(marca.toLowerCase().replace("a", "á"), false));
		assertEquals(Arrays.asList(dentina, esmalte), bo.listSugestoesComplete(marca, true));
		// A null term lists every CID, so the check uses containsAll rather than equality.
		assertTrue(bo.listSugestoesComplete(null, false).containsAll(Arrays.asList(dentina, esmalte)));
	}
}
