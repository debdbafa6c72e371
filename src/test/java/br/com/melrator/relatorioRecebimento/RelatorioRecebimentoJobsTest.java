/*
 * Checks that receipts report rows can be persisted, found, listed and removed through the BO's
 * generic methods.
 */
package br.com.melrator.relatorioRecebimento;

import static org.junit.Assert.*;

import br.com.melrator.odonto.entity.RelatorioRecebimento;
import br.com.melrator.relatorioRecebimento.bo.RelatorioRecebimentoBO;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Job C17: the receipts report rows through the BO's inherited methods.
 */
public class RelatorioRecebimentoJobsTest {

	@Test
	public void c17LinhasDoRelatorioDeRecebimentos() throws Exception {
		RelatorioRecebimentoBO bo = RelatorioRecebimentoSingleton.getInstance().getBo();
		RelatorioRecebimento linha = new RelatorioRecebimento();
		// The id is set by hand from `System.nanoTime()` so that each run uses a new key.
		linha.setId(System.nanoTime());
		linha.setNome("Paciente");
		linha.setValor(new BigDecimal("10"));
		linha.setStatus("Pago");
		assertTrue(bo.persist(linha));

		// Clearing the persistence context makes `find` read the row from the database rather than
		// return the cached instance.
		bo.getDao().clear();
		RelatorioRecebimento lida = bo.find(linha.getId());
		assertEquals("Pago", lida.getStatus());
		assertTrue(bo.listAll().stream().anyMatch(r -> r.getId().equals(linha.getId())));
		// After removal, a lookup by the same id gives null.
		assertTrue(bo.remove(lida));
		assertNull(bo.find(linha.getId()));
	}
}
