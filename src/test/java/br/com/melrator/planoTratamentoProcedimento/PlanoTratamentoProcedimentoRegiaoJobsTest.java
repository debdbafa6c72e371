/*
 * Checks how plan-procedure region links are stored and read back. Three links to one plan
 * procedure are persisted: one to a tooth with a status, one to a region, and one marked inactive.
 * The test then expects `listByPTP` and the singleton's diagnosis lookups to return only the
 * active links, in the order they were persisted. It also expects `findByRegiaoDente` to find the
 * link of a tooth region and to return null for a region that has no link.
 */
package br.com.melrator.planoTratamentoProcedimento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.Odontograma;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoRegiao;
import br.com.melrator.odonto.entity.RegiaoDente;
import br.com.melrator.odonto.entity.RegiaoRegiao;
import br.com.melrator.odonto.entity.StatusDente;
import br.com.melrator.planoTratamentoProcedimento.bo.PlanoTratamentoProcedimentoRegiaoBO;

import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.Test;

/**
 * E9: the active tooth and region diagnoses of a plan procedure.
 */
public class PlanoTratamentoProcedimentoRegiaoJobsTest {

	@Test
	public void e9RegionsAndDiagnoses() throws Exception {
		PlanoTratamentoProcedimentoRegiaoSingleton singleton = PlanoTratamentoProcedimentoRegiaoSingleton.getInstance();
		PlanoTratamentoProcedimentoRegiaoBO bo = singleton.getBo();
		Paciente paciente = TestData.paciente(TestData.empresa());
		PlanoTratamentoProcedimento ptp = TestData.planoTratamento(paciente, "100").getPlanoTratamentoProcedimentos().get(0);
		Odontograma odontograma = TestData.odontograma(paciente);
		StatusDente carie = new StatusDente();
		carie.setDescricao("Cárie");
		EntityManager em = bo.getDao();
		// The status and the unlinked tooth region go through the BO's own EntityManager in one
		// transaction, committed before any link is persisted.
		em.getTransaction().begin();
		em.persist(carie); // StatusDente and RegiaoDente have no BO
		RegiaoDente semProcedimento = new RegiaoDente();
		em.persist(semProcedimento);
		em.getTransaction().commit();

		RegiaoDente dente = new RegiaoDente();
		dente.setOdontograma(odontograma);
		dente.setDente("11");
		dente.setStatusDente(carie);
		RegiaoRegiao regiao = new RegiaoRegiao();
		regiao.setOdontograma(odontograma);
		regiao.setRegiao("Arcada superior");
		PlanoTratamentoProcedimentoRegiao doDente = new PlanoTratamentoProcedimentoRegiao(dente, ptp);
		PlanoTratamentoProcedimentoRegiao daRegiao = new PlanoTratamentoProcedimentoRegiao(regiao, ptp);
		// A bare region on an inactive link, which every lookup below is expected to leave out.
		PlanoTratamentoProcedimentoRegiao inativa = new PlanoTratamentoProcedimentoRegiao(new RegiaoRegiao(), ptp);
		inativa.setAtivo(false);
		for (PlanoTratamentoProcedimentoRegiao ptpr : Arrays.asList(doDente, daRegiao, inativa))
			bo.persist(ptpr);

		List<PlanoTratamentoProcedimentoRegiao> regioes = bo.listByPTP(ptp);
		// Only the two active links come back, in the order they were persisted.
		assertEquals(Arrays.asList(doDente, daRegiao), regioes);
		assertEquals(Arrays.asList(dente, regiao), singleton.getDiagnosticosByPTP(ptp));
		// One entry per link, taken from its region: the tooth gives its status, and the region
		// link gives null because a `RegiaoRegiao` carries no status here.
		assertEquals(Arrays.asList(carie, null), singleton.getDiagnosticosFromListPTPR(regioes));
		assertEquals(doDente, bo.findByRegiaoDente(dente));
		// `semProcedimento` was never linked to a procedure, so the lookup yields null rather than
		// throwing.
		assertNull(bo.findByRegiaoDente(semProcedimento));
	}
}
