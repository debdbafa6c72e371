package br.com.melrator.repasse;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.ajustes.AjusteContasSingleton;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.logRepasse.LogRepasseSingleton;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.orcamento.OrcamentoSingleton;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.procedimento.ProcedimentoSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RepasseJobsTest {

	Empresa empresa;
	Profissional admin, executor;
	PlanoTratamentoProcedimento ptp;
	Orcamento orcamento;
	Fatura faturaPaciente;

	void cenario(String tipoRemuneracao, boolean faturar) throws Exception {
		empresa = TestData.empresa();
		empresa.setEmpFltImposto(0d);
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		admin = TestData.profissional(empresa);
		executor = TestData.profissional(empresa);
		executor.setTipoRemuneracao(tipoRemuneracao);
		executor.setPercentualRemuneracao(40d);
		ProfissionalSingleton.getInstance().getBo().persist(executor);
		Paciente paciente = TestData.paciente(empresa);

		Procedimento procedimento = new Procedimento();
		procedimento.setDescricao("Restauracao");
		procedimento.setValor(new BigDecimal("500"));
		procedimento.setValorRepasse(new BigDecimal("120"));
		ProcedimentoSingleton.getInstance().getBo().persist(procedimento);

		PlanoTratamento pt = new PlanoTratamento();
		pt.setDescricao(TestData.unico("Plano"));
		pt.setPaciente(paciente);
		PlanoTratamentoSingleton.getInstance().getBo().persist(pt);

		ptp = new PlanoTratamentoProcedimento();
		ptp.setPlanoTratamento(pt);
		ptp.setProcedimento(procedimento);
		ptp.setSequencial(1);
		ptp.setValor(new BigDecimal("500"));
		ptp.setValorDesconto(new BigDecimal("500"));
		ptp.setDentistaExecutor(executor);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp);
		pt.getPlanoTratamentoProcedimentos().add(ptp);

		orcamento = new Orcamento();
		orcamento.setDescricao("Orcamento");
		orcamento.setPaciente(paciente);
		orcamento.setDataCriacao(new Date());
		orcamento.setAprovado(true);
		orcamento.setDataAprovacao(new Date());
		OrcamentoItem item = new OrcamentoItem();
		item.setOrcamento(orcamento);
		item.setDescricao("Restauracao");
		item.setValor(new BigDecimal("500"));
		item.setValorOriginal(new BigDecimal("500"));
		OrcamentoProcedimento op = new OrcamentoProcedimento();
		op.setOrcamentoItem(item);
		op.setPlanoTratamentoProcedimento(ptp);
		item.setOrigemProcedimento(op);
		orcamento.setItens(new ArrayList<>(Arrays.asList(item)));
		OrcamentoSingleton.getInstance().getBo().persist(orcamento);
		ptp.getOrcamentoProcedimentos().add(op);

		if (faturar) {
			faturaPaciente = FaturaSingleton.getInstance().criaFaturaFromOrcamentoItens(orcamento.getItens(), admin);
		}
	}

	List<Lancamento> lancamentos(Fatura fatura) {
		return LancamentoSingleton.getInstance().getBo().listLancamentosFromFatura(fatura, null, null, true);
	}

	@Test
	public void d1CriaRepasseDoProcedimento() throws Exception {
		cenario("POR", true);
		RepasseFaturasSingleton rfs = RepasseFaturasSingleton.getInstance();
		rfs.verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		RepasseFaturas rf = rfs.getBo().getFaturaFromPtp(ptp);
		assertEquals("POR", rf.getTipoCalculo());
		assertEquals(executor, rf.getFaturaRepasse().getProfissional());
		assertEquals(faturaPaciente, rf.getFaturaOrigem());
		FaturaItem item = rf.getFaturaRepasse().getItensFiltered().get(0);
		assertEquals(200d, item.getValorItem(), 0.001);
		assertEquals(faturaPaciente.getItensFiltered().get(0), RepasseFaturasItemSingleton.getInstance().getBo().getItemOrigemFromRepasse(item).getFaturaItemOrigem());
		assertEquals(LogRepasse.OperacoesRepasse.INSERT.getRotulo(), LogRepasseSingleton.getInstance().getBo().listByFields(Collections.singletonMap("repasseFaturas", rf)).get(0).getTipoOperacao());
		List<Lancamento> ls = lancamentos(rf.getFaturaRepasse());
		assertEquals(1, ls.size());
		assertEquals(0, new BigDecimal("200").compareTo(ls.get(0).getValor()));
		assertEquals(0, new BigDecimal("200").compareTo(RepasseFaturasLancamentoSingleton.getInstance().getTotalLancamentoFromItemRepasse(item, false)));

		// same executor again: nothing new
		rfs.verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		assertEquals(1, rfs.getBo().getRepasseFaturasFromPTP(ptp).size());
		assertEquals(0, new BigDecimal("200").compareTo(RepasseFaturasLancamentoSingleton.getInstance().getTotalLancamentoFromItemRepasse(item, false)));
	}

	Profissional outro(String tipo, double percentual) throws Exception {
		Profissional p = TestData.profissional(empresa);
		p.setTipoRemuneracao(tipo);
		p.setPercentualRemuneracao(percentual);
		ProfissionalSingleton.getInstance().getBo().persist(p);
		return p;
	}

	@Test
	public void d3TrocaItemDeProfissional() throws Exception {
		cenario("POR", true);
		RepasseFaturasSingleton rfs = RepasseFaturasSingleton.getInstance();
		rfs.verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		RepasseFaturas antigo = rfs.getBo().getFaturaFromPtp(ptp);
		FaturaItem itemAntigo = antigo.getFaturaRepasse().getItensFiltered().get(0);
		Profissional novo = outro("POR", 50d);

		assertTrue(RepasseFaturasItemSingleton.getInstance().trocaItemRepasseProfissional(itemAntigo, "troca", novo, admin));
		RepasseFaturas rf = rfs.getBo().getFaturaFromPtp(ptp);
		assertEquals(novo, rf.getFaturaRepasse().getProfissional());
		FaturaItem item = rf.getFaturaRepasse().getItensFiltered().get(0);
		assertEquals(250d, item.getValorItem(), 0.001);
		assertFalse(FaturaItemSingleton.getInstance().getBo().find(itemAntigo.getId()).isAtivo());
		assertTrue(lancamentos(antigo.getFaturaRepasse()).isEmpty());
		List<Lancamento> movidos = lancamentos(rf.getFaturaRepasse());
		assertEquals(1, movidos.size());
		assertEquals(0, new BigDecimal("200").compareTo(movidos.get(0).getValor()));
		RepasseFaturasLancamento rfl = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoRepasseDestino(movidos.get(0));
		assertEquals(rf, rfl.getRepasseFaturas());
		assertEquals(0, new BigDecimal("200").compareTo(RepasseFaturasLancamentoSingleton.getInstance().getTotalLancamentoFromItemRepasse(item, false)));
	}

	RepasseFaturas repasse() throws Exception {
		RepasseFaturasSingleton.getInstance().verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		return RepasseFaturasSingleton.getInstance().getBo().getFaturaFromPtp(ptp);
	}

	@Test
	public void d4InativaECancelaRepasses() throws Exception {
		cenario("POR", true);
		RepasseFaturasSingleton rfs = RepasseFaturasSingleton.getInstance();
		RepasseFaturas rf = repasse();
		FaturaItem item = rf.getFaturaRepasse().getItensFiltered().get(0);
		assertTrue(RepasseFaturasItemSingleton.getInstance().inativaItemRepasseProfissional(item, rf, admin, true));
		assertFalse(FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).isAtivo());
		assertTrue(lancamentos(rf.getFaturaRepasse()).isEmpty());
		assertNull(rfs.getBo().getFaturaFromPtp(ptp));

		rf = repasse(); // a new one, since none is active
		rfs.inativarFaturaRepasseFromPT(ptp, admin);
		assertEquals(Fatura.StatusFatura.CANCELADO, FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getStatusFatura());

		// origin item of a procedure not executed ("S"): its unpaid repasse is cancelled
		rf = repasse();
		FaturaItem origem = faturaPaciente.getItensFiltered().get(0);
		origem.setTipoSaldo("S");
		FaturaItemSingleton.getInstance().getBo().persist(origem);
		rfs.validarItensFaturaRepasse(faturaPaciente, admin, empresa);
		assertEquals(Fatura.StatusFatura.CANCELADO, FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getStatusFatura());
		origem.setTipoSaldo("E");
		FaturaItemSingleton.getInstance().getBo().persist(origem);

		// interrupted origin invoice: procedure not executed -> interrupted without adjustment
		rf = repasse();
		rfs.faturaInterrompidaSemAjuste(faturaPaciente, admin);
		assertEquals(Fatura.StatusFatura.CANCELADO, FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getStatusFatura());
		// executed -> the unpaid remainder becomes a PAGAR adjustment
		rfs.inativarFaturaRepasseFromPT(ptp, admin);
		rf = repasse();
		ptp.setStatus(PlanoTratamentoProcedimento.STATUS_FINALIZADO);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp);
		rfs.faturaInterrompida(faturaPaciente, admin);
		assertEquals(Fatura.StatusFatura.CANCELADO, FaturaSingleton.getInstance().getBo().find(rf.getFaturaRepasse().getId()).getStatusFatura());
		List<AjusteContas> ajustes = AjusteContasSingleton.getInstance().getBo().listByFields(Collections.singletonMap("profissional", executor));
		assertEquals(1, ajustes.size());
		assertEquals(AjusteContas.TipoPagamento.PAGAR, ajustes.get(0).getTipoPagamento());
		assertEquals(0, new BigDecimal("200").compareTo(ajustes.get(0).getValor()));
	}
}
