/*
 * Checks the repasse (payout) report of a professional and the equality rule of its rows. The test
 * gives the company a 10% tax that is added into the repasse, and the executing professional a 40%
 * share. It then adds a 500 procedure with a 50 cost, approves its invoice and runs the repasse
 * check. The report row is expected to show these figures and the amount to pay. The second test
 * builds rows in memory and expects two rows to be equal only when both the plan and the procedure
 * descriptions match.
 */
package br.com.melrator.relatorioRepasse;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.planoTratamentoProcedimentoCusto.PlanoTratamentoProcedimentoCustoSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.relatorioRepasse.bo.RelatorioRepasseBO;
import br.com.melrator.repasse.RepasseFaturasSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RelatorioRepasseJobsTest {

	@Test
	public void d8RelatorioDeRepasse() throws Exception {
		Empresa empresa = TestData.empresa();
		// A 10% tax with the tribute flag "S", persisted so the report uses them.
		empresa.setEmpFltImposto(10d);
		empresa.setRepasseAdicionaTributos("S");
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		Profissional admin = TestData.profissional(empresa);
		Profissional executor = TestData.profissional(empresa);
		// The pay type "POR" with a 40% share, persisted before the procedure is assigned to this
		// professional.
		executor.setTipoRemuneracao("POR");
		executor.setPercentualRemuneracao(40d);
		ProfissionalSingleton.getInstance().getBo().persist(executor);
		Paciente paciente = TestData.paciente(empresa);
		PlanoTratamento pt = TestData.planoTratamento(paciente, "500");
		PlanoTratamentoProcedimento ptp = pt.getPlanoTratamentoProcedimentos().get(0);
		ptp.setDentistaExecutor(executor);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp);
		PlanoTratamentoProcedimentoCusto custo = new PlanoTratamentoProcedimentoCusto();
		custo.setPlanoTratamentoProcedimento(ptp);
		custo.setValor(new BigDecimal("50"));
		PlanoTratamentoProcedimentoCustoSingleton.getInstance().getBo().persist(custo);
		TestData.faturaAprovada(TestData.orcamento(pt), admin);
		// Runs the repasse check for the procedure, with its executor and the admin, after the
		// invoice is approved.
		RepasseFaturasSingleton.getInstance().verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);

		RelatorioRepasseBO bo = RelatorioRepasseSingleton.getInstance().getBo();
		// The "PP" code is passed as it stands, for this executor over today only; one row is
		// expected.
		List<RelatorioRepasse> linhas = bo.listAllByFilter("PP", executor.getId(), new Date(), new Date());
		assertEquals(1, linhas.size());
		RelatorioRepasse r = linhas.get(0);
		assertEquals(pt.getDescricao(), r.getDescricaoPlanoTratamento());
		assertEquals(ptp.getProcedimento().getDescricao(), r.getDescricaoProcedimento());
		assertEquals(paciente.getDadosBasico().getNome(), r.getPacienteNome());
		assertEquals(0, new BigDecimal("500").compareTo(r.getValor()));
		assertEquals(0, new BigDecimal("50").compareTo(r.getCusto()));
		assertEquals(0, new BigDecimal("40").compareTo(r.getPercentualRemuneracaoProfissional()));
		// The tribute is 10% of 500, giving 50.
		assertEquals(0, new BigDecimal("50").compareTo(r.getTributo()));
		assertEquals(0, new BigDecimal("160").compareTo(r.getValorRepassar())); // (500 - 50 - 50) * 40%
		assertEquals(0, BigDecimal.ZERO.compareTo(r.getValorRepassado()));
		// With nothing paid out yet, the debit equals the full 160 to be paid.
		assertEquals(0, new BigDecimal("160").compareTo(r.getDebitoRepasse()));

		// The same executor under the "PA" code has no rows.
		assertTrue(bo.listAllByFilter("PA", executor.getId(), null, null).isEmpty());
		assertTrue(bo.listAllByFilter(null, null, null, null).size() >= 1); // null filters are left out
		Date amanha = new Date(System.currentTimeMillis() + 86400000L);
		// A start of tomorrow leaves out the row created today.
		assertTrue(bo.listAllByFilter(null, executor.getId(), amanha, null).isEmpty());
	}

	/**
	 * Builds an in-memory row with only the two descriptions set.
	 */
	RelatorioRepasse linha(String plano, String procedimento) {
		RelatorioRepasse r = new RelatorioRepasse();
		r.setDescricaoPlanoTratamento(plano);
		r.setDescricaoProcedimento(procedimento);
		return r;
	}

	@Test
	public void d8LinhasIguaisSoComAsDuasDescricoes() {
		RelatorioRepasse a = linha("Plano", "Canal");
		// Rows are equal only when both descriptions match.
		assertNotEquals(a, linha("Plano", "Coroa")); // same plan, other procedure
		assertNotEquals(a, linha("Outro", "Canal")); // same procedure, other plan
		assertEquals(a, linha("Plano", "Canal"));
		// A null plan description is not equal to a row that has one, and this comparison is not
		// expected to throw.
		assertNotEquals(linha(null, "Canal"), a);
	}
}
