/*
 * Drives AjusteContasSingleton through the lifecycle of an adjustment, on rows created by
 * TestData. Each test creates an adjustment, reads it back by owner through the BO, and checks its
 * status and links. It then applies a decision and checks that the permiteX checks refuse actions
 * the new status forbids, comparing exception messages exactly. One test goes from plan adjustment
 * to adjustment invoice to resolved. The other links a repasse adjustment to an earlier plan
 * adjustment and ignores it.
 */
package br.com.melrator.ajustes;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.odonto.entity.AjusteContas;
import br.com.melrator.odonto.entity.AjusteContas.StatusAjuste;
import br.com.melrator.odonto.entity.AjusteContas.TipoPagamento;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Fatura.TipoFatura;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;
import br.com.melrator.repasse.RepasseFaturasSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Job C14: account adjustments of a patient's plan and of a professional's repasse, through their
 * decision steps.
 */
public class AjusteJobsTest {

	/**
	 * Both tests use the single instance returned by getInstance.
	 */
	private final AjusteContasSingleton acs = AjusteContasSingleton.getInstance();
	private Empresa empresa;
	private Profissional prof;
	private Paciente pac;

	/**
	 * A new company, professional and patient are made before each test, so owner listings start
	 * from this test's rows.
	 */
	@Before
	public void dados() throws Exception {
		empresa = TestData.empresa();
		prof = TestData.profissional(empresa);
		pac = TestData.paciente(empresa);
	}

	/**
	 * Finds adjustments whose field campo equals dono, filtering on a one-entry map.
	 */
	private List<AjusteContas> ajustes(String campo, Object dono) throws Exception {
		return acs.getBo().listByFields(Collections.singletonMap(campo, dono));
	}

	/**
	 * Passes only when acao throws an Exception with exactly this message. The AssertionError from
	 * fail is an Error, not an Exception, so it escapes the catch and ends the test.
	 */
	private static void falha(String mensagem, Acao acao) {
		try {
			acao.run();
			fail("esperava: " + mensagem);
		} catch (Exception e) {
			assertEquals(mensagem, e.getMessage());
		}
	}

	/**
	 * Works like Runnable but may throw checked exceptions, so the lambdas can call methods that
	 * declare Exception.
	 */
	private interface Acao {
		void run() throws Exception;
	}

	@Test
	public void c14AjusteDoPlanoFaturadoEResolvido() throws Exception {
		// Plan worth 100; the adjustment below asks to receive 25 of it, starting in
		// PENDENTE_DECISAO.
		PlanoTratamento pt = TestData.planoTratamento(pac, "100");
		acs.criarAjusteFromPT(new BigDecimal("25"), TipoPagamento.RECEBER, pt, pt.getPlanoTratamentoProcedimentos(), "sobra", prof);
		AjusteContas ac = ajustes("paciente", pac).get(0);
		assertEquals(StatusAjuste.PENDENTE_DECISAO, ac.getStatus());
		assertEquals(empresa.getEmpIntCod(), ac.getEmpresaProprietaria().getEmpIntCod());
		assertEquals(1, ac.getOrigensPTP().getItens().size());
		assertEquals(pt.getId(), acs.extractPTFromAC(ac).getId());
		// Resolving is refused while the adjustment still awaits a decision.
		falha("Registro de ajuste em estágio que não permite ação de resolver!", () -> acs.permiteResolverAjuste(ac));

		// Creating the adjustment invoice moves the status to PENDENTE_RESOLUCAO. The invoice
		// total equals the amount, 25, compared with compareTo so that scale does not matter.
		acs.criarFaturaAjuste(ac, prof);
		Fatura faturaAjuste = ac.getOrigensPTP().getFaturaAjuste();
		assertEquals(TipoFatura.AJUSTE_RECEBIMENTO_PACIENTE, faturaAjuste.getTipoFatura());
		assertEquals(0, new BigDecimal("25").compareTo(FaturaSingleton.getInstance().getTotal(faturaAjuste)));
		assertEquals(StatusAjuste.PENDENTE_RESOLUCAO, acs.getBo().find(ac.getId()).getStatus());
		// Once the invoice exists, ignoring the adjustment and creating another invoice are both
		// refused with the same message.
		falha("Fatura de ajuste já gerada para este registro!", () -> acs.permiteIgnorarAjuste(ac));
		falha("Fatura de ajuste já gerada para este registro!", () -> acs.permiteCriarFaturaAjuste(ac));

		// Resolving sets the status to RESOLVIDO and the resolvido flag to S; a second resolve is
		// then refused.
		acs.resolverAjuste(ac, prof);
		AjusteContas resolvido = acs.getBo().find(ac.getId());
		assertEquals(StatusAjuste.RESOLVIDO, resolvido.getStatus());
		assertEquals("S", resolvido.getResolvido());
		falha("Registro de ajuste em estágio que não permite ação de resolver!", () -> acs.permiteResolverAjuste(resolvido));

		// an adjustment for a given invoice keeps that invoice
		Fatura origem = FaturaSingleton.getInstance().criaFaturaPaciente(TestData.paciente(empresa));
		// This overload takes an origin invoice and a null procedure list. The new adjustment can
		// then be found by that invoice, and its origin points back to it.
		acs.criarAjusteFromPT(origem, BigDecimal.ONE, TipoPagamento.PAGAR, pt, null, prof);
		assertEquals(origem.getId(), acs.getBo().findByFaturaOrigemPTP(origem).getOrigensPTP().getFaturaOrigem().getId());
	}

	@Test
	public void c14AjusteDeRepasseIgnorado() throws Exception {
		// A repasse linking a professional invoice to a patient invoice is persisted before the
		// adjustments that refer to it.
		RepasseFaturas repasse = new RepasseFaturas();
		repasse.setFaturaRepasse(FaturaSingleton.getInstance().criaFaturaProfissional(prof, prof, true));
		repasse.setFaturaOrigem(FaturaSingleton.getInstance().criaFaturaPaciente(pac));
		RepasseFaturasSingleton.getInstance().getBo().persist(repasse);
		PlanoTratamento pt = TestData.planoTratamento(pac, "80");
		// A plan adjustment on the repasse's origin invoice. The repasse adjustment created next
		// is linked to it, and through that link extractPTFromAC reaches the plan.
		acs.criarAjusteFromPT(repasse.getFaturaOrigem(), new BigDecimal("80"), TipoPagamento.RECEBER, pt, null, prof);

		acs.criarAjusteFromRepasse(new BigDecimal("40"), TipoPagamento.PAGAR, repasse, prof);
		AjusteContas ac = ajustes("profissional", prof).get(0);
		assertEquals(repasse.getId(), ac.getOrigensRepasse().getRepasseFaturas().getId());
		assertNotNull(ac.getOrigensRepasse().getAjusteContasOrigem()); // linked to the plan's adjustment
		assertEquals(pt.getId(), acs.extractPTFromAC(ac).getId());

		// After ignoring, both creating an invoice and resolving are refused for this adjustment.
		acs.ignorarAjuste(ac, prof);
		assertEquals(StatusAjuste.IGNORADO, acs.getBo().find(ac.getId()).getStatus());
		falha("Registro de ajuste em estágio que não permite ação de ignorar!", () -> acs.permiteCriarFaturaAjuste(ac));
		falha("Registro de ajuste em estágio que não permite ação de resolver!", () -> acs.resolverAjuste(ac, prof));
	}
}
