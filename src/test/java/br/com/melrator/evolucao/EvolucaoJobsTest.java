/*
 * Builds a treatment plan with two procedures, ties one to a tooth with faces V and M and the
 * other to a region, and passes both to criaEvolucao. The saved evolution is read back by patient.
 * Each line must carry the plan description, the action "Procedimento Finalizado" and a location
 * text. That text is made from the tooth and faces for the first procedure and from the region for
 * the second.
 */
package br.com.melrator.evolucao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.Dente;
import br.com.melrator.odonto.entity.Evolucao;
import br.com.melrator.odonto.entity.EvolucaoPlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoFace;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

import org.junit.Test;

/**
 * E11: a clinical evolution records each finished procedure with its tooth and faces or its region.
 */
public class EvolucaoJobsTest {

	@Test
	public void e11CreateEvolution() throws Exception {
		EvolucaoSingleton singleton = EvolucaoSingleton.getInstance();
		Empresa empresa = TestData.empresa();
		Profissional profissional = TestData.profissional(empresa);
		Paciente paciente = TestData.paciente(empresa);
		PlanoTratamento pt = TestData.planoTratamento(paciente, "100", "200");
		PlanoTratamentoProcedimento noDente = pt.getPlanoTratamentoProcedimentos().get(0);
		PlanoTratamentoProcedimento naRegiao = pt.getPlanoTratamentoProcedimentos().get(1);
		Dente dente = new Dente();
		dente.setDescricao("11");
		// The tooth is saved directly through the BO's EntityManager in its own transaction, so it
		// is stored before a procedure refers to it.
		EntityManager em = singleton.getBo().getDao();
		em.getTransaction().begin();
		em.persist(dente); // Dente has no BO
		em.getTransaction().commit();
		noDente.setDenteObj(dente);
		// Each face is added to the procedure's list and points back to it; the text expected
		// below lists them in this order, "V - M", with a trailing space.
		for (String face : new String[] { "V", "M" }) {
			PlanoTratamentoProcedimentoFace f = new PlanoTratamentoProcedimentoFace();
			f.setFace(face);
			f.setPlanoTratamentoProcedimento(noDente);
			noDente.getPlanoTratamentoProcedimentoFaces().add(f);
		}
		// Only a region is set here, so the line text becomes "Região Arcada superior".
		naRegiao.setRegiao("Arcada superior");

		// criaEvolucao returns true here; lines are read back in the order of the list passed,
		// tooth first, region second.
		assertTrue(singleton.criaEvolucao(paciente, "Restaurações feitas", profissional, java.util.Arrays.asList(noDente, naRegiao)));
		List<Evolucao> evolucoes = singleton.getBo().listByFields(Collections.singletonMap("paciente", paciente));
		assertEquals(1, evolucoes.size());
		assertEquals("Restaurações feitas", evolucoes.get(0).getDescricao());
		List<EvolucaoPlanoTratamentoProcedimento> linhas = evolucoes.get(0).getPlanoTratamentoProcedimentos();
		assertEquals(pt.getDescricao(), linhas.get(0).getPlanoTratamento());
		assertEquals("Procedimento Finalizado", linhas.get(0).getAcaoEvolucao());
		assertEquals("Dente 11, Faces: V - M ", linhas.get(0).getRegiaoDenteFace());
		assertEquals("Região Arcada superior", linhas.get(1).getRegiaoDenteFace());
	}
}
