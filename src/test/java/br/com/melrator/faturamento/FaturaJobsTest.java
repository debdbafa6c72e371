package br.com.melrator.faturamento;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.odonto.entity.Fatura.*;
import br.com.melrator.security.entity.Empresa;

import br.com.melrator.common.util.Utils.ValidacaoLancamento;
import br.com.melrator.dadosBasico.DadosBasicoSingleton.TipoPessoa;
import br.com.melrator.faturamento.bo.FaturaBO;
import br.com.melrator.faturamento.bo.FaturaRecorrenteBO;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.tarifa.TarifaSingleton;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class FaturaJobsTest {

	static final long DIA = 86400000L;

	@Test
	public void b1CriaFaturas() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		FaturaSingleton fs = FaturaSingleton.getInstance();
		Fatura fp = fs.criaFaturaPaciente(pac);
		assertNotEquals(0L, fp.getId().longValue());
		Fatura fprof = fs.criaFaturaProfissional(prof, prof, true);
		assertEquals(TipoFatura.PAGAMENTO_PROFISSIONAL, fprof.getTipoFatura());
		FaturaItem item = FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Aluguel", FaturaItem.SALDO.SAIDA, new BigDecimal("100"), BigDecimal.ZERO, null);
		Fatura g = fs.criaFaturaGenerica(prof, prof, item);
		assertEquals(1, g.getItens().size());
		Fatura g2 = fs.criaFaturaGenerica(pac, prof, FaturaItemSingleton.getInstance().criaItemFaturaGenerica("X", FaturaItem.SALDO.ENTRADA, new BigDecimal("50"), BigDecimal.ZERO, null));
		assertEquals(0, new BigDecimal("50").compareTo(fs.getTotal(g2)));
		Fornecedor forn = new Fornecedor();
		forn.setIdEmpresa(empresa.getEmpIntCod());
		br.com.melrator.fornecedor.FornecedorSingleton.getInstance().getBo().persist(forn);
		Fatura g3 = fs.criaFaturaGenerica(forn, prof, FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Y", FaturaItem.SALDO.SAIDA, new BigDecimal("30"), BigDecimal.ZERO, null));
		assertEquals(TipoFatura.FATURA_GENERICA_PAGAMENTO, g3.getTipoFatura());
		Origem origem = new Origem();
		origem.setIdEmpresa(empresa.getEmpIntCod());
		br.com.melrator.origem.OrigemSingleton.getInstance().getBo().persist(origem);
		Fatura g4 = fs.criaFaturaGenerica(origem, prof, FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Z", FaturaItem.SALDO.SAIDA, new BigDecimal("20"), BigDecimal.ZERO, null));
		assertEquals(origem, g4.getOrigem());
		AjusteContas ac = new AjusteContas();
		ac.setPaciente(pac);
		ac.setTipoPagamento(AjusteContas.TipoPagamento.RECEBER);
		ac.setValor(new BigDecimal("80"));
		Fatura aj = fs.criaFaturaFromAjuste(ac, "Ajuste", prof);
		aj = fs.getBo().find(aj.getId());
		assertEquals(TipoFatura.AJUSTE_RECEBIMENTO_PACIENTE, aj.getTipoFatura());
		assertEquals(80.0, aj.getItens().get(0).getValorItem(), 0.001);
		assertEquals(0, new BigDecimal("80").compareTo(fs.getTotal(aj)));
	}

	@Test
	public void b1FromOrcamento() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		PlanoTratamento pt = TestData.planoTratamento(pac, "300", "700");
		Orcamento o = TestData.orcamento(pt);
		for (OrcamentoItem oi : o.getItens()) oi.setDescontoRateio(new BigDecimal("10"));
		Fatura f = FaturaSingleton.getInstance().criaFaturaFromOrcamentoItens(o.getItens(), prof);
		assertNotNull(f);
		assertEquals(2, f.getItensFiltered().size());
		assertEquals(0, new BigDecimal("980").compareTo(FaturaSingleton.getInstance().getTotal(f)));
		assertEquals(f, FaturaSingleton.getInstance().recuperaFatura(o));
	}

	/** A recurring generic receipt of the patient (100, every 30 days) with one launch, due 5 days ago. */
	static Fatura serieRecorrente(Empresa empresa, Paciente pac, Profissional prof) throws Exception {
		FaturaSingleton fs = FaturaSingleton.getInstance();
		Fatura f1 = fs.criaFaturaGenerica(pac, prof, FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Mensalidade", FaturaItem.SALDO.ENTRADA, new BigDecimal("100"), BigDecimal.ZERO, null));
		f1.setRecorrente("S");
		fs.getBo().persist(f1);
		Tarifa tarifa = new Tarifa();
		tarifa.setTipo("DI"); tarifa.setProduto("Dinheiro"); tarifa.setIdEmpresa(empresa.getEmpIntCod());
		TarifaSingleton.getInstance().getBo().persist(tarifa);
		Date venc = new Date(System.currentTimeMillis() - 5L * DIA);
		LancamentoSingleton.getInstance().novoLancamento(f1, new BigDecimal("100"), "DI", 1, 1, venc, venc, tarifa, prof, null);
		FaturaRecorrente fr = new FaturaRecorrente();
		fr.setFatura(f1); fr.setReferenciaRecorrencia(f1.getId()); fr.setIntervaloRecorrencia(30); fr.setSaldo("E");
		fr.setDescricao("Mensalidade"); fr.setValor(new BigDecimal("100")); fr.setTarifa(tarifa); fr.setStatus("A");
		fr.setTipoPessoa(TipoPessoa.PACIENTE.getRotulo());
		FaturaRecorrenteSingleton.getInstance().getBo().persist(fr);
		f1.setFaturaRecorrente(fr);
		return f1;
	}

	/** B2: the next invoice of a series, its recurrence row and its launch due 30 days after the last one. */
	@Test
	public void b2Recorrente() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Fatura f1 = serieRecorrente(empresa, TestData.paciente(empresa), prof);
		Date venc1 = f1.getLancamentos().get(0).getDataCredito();

		FaturaSingleton.getInstance().criaFaturaRecorrente(f1, prof);
		FaturaRecorrenteBO bo = FaturaRecorrenteSingleton.getInstance().getBo();
		assertEquals(2, bo.listAllPorReferencia(f1.getId()).size());
		Fatura f2 = bo.findUltimaFaturaPorReferencia(f1.getId()).getFatura();
		assertNotEquals(f1, f2);
		assertEquals(TipoFatura.FATURA_GENERICA_RECEBIMENTO, f2.getTipoFatura());
		assertEquals(f2, bo.findByFaturaId(f2.getId()).getFatura());
		assertEquals(f1, bo.findByFaturaId(f1.getId()).getFatura());
		assertEquals(1, f2.getLancamentosFiltered().size());
		assertEquals(venc1.getTime() + 30 * DIA, f2.getLancamentosFiltered().get(0).getDataCredito().getTime());
		assertEquals(0, new BigDecimal("100").compareTo(FaturaSingleton.getInstance().getTotal(f2)));
		assertNull(bo.findByFaturaId(-1));
	}

	/** B3: cancelling one invoice of a series cancels the series; interrupt, inactivate, reactivate. */
	@Test
	public void b3CancelaInterrompeInativa() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		FaturaSingleton fs = FaturaSingleton.getInstance();
		Fatura f1 = serieRecorrente(empresa, pac, prof);
		fs.criaFaturaRecorrente(f1, prof);

		fs.cancelarFatura(f1, prof);
		for (FaturaRecorrente fr : FaturaRecorrenteSingleton.getInstance().getBo().listAllPorReferencia(f1.getId())) {
			assertEquals("I", fr.getStatus());
			Fatura f = fs.getBo().find(fr.getFatura().getId());
			assertEquals(StatusFatura.CANCELADO, f.getStatusFatura());
			assertTrue(f.getItensFiltered().isEmpty());
			assertEquals(0, BigDecimal.ZERO.compareTo(LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(f, ValidacaoLancamento.TODOS_ATIVOS)));
		}

		Fatura fp = fs.criaFaturaPaciente(pac);
		FaturaItemSingleton.getInstance().criaItemFatura(fp, "Consulta", null, 150.0, BigDecimal.ZERO);
		fs.interromperFatura(fp, prof);
		fp = fs.getBo().find(fp.getId());
		assertEquals(StatusFatura.CANCELADO, fp.getStatusFatura());
		assertTrue(fp.getSubStatusFatura().isEmpty());

		assertTrue(fs.inativaFatura(fp, prof.getId()));
		assertFalse(fs.getBo().find(fp.getId()).isAtivo());
		assertFalse(fs.getBo().find(fp.getId()).getItens().get(0).isAtivo());
		assertTrue(fs.reativaFatura(fp, prof));
		assertTrue(fs.getBo().find(fp.getId()).isAtivo());
	}

	/** B4: status and sub-status follow the launches (saved and read back); plan not executed; generic adjustment. */
	@Test
	public void b4StatusESubStatus() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		FaturaSingleton fs = FaturaSingleton.getInstance();
		Fatura f = fs.criaFaturaPaciente(pac);
		FaturaItemSingleton.getInstance().criaItemFatura(f, "Consulta", null, 200.0, BigDecimal.ZERO);
		assertEquals(StatusFatura.A_RECEBER, f.getStatusFatura());
		assertEquals(Arrays.asList(SubStatusFatura.A_PLANEJAR), f.getSubStatusFatura());

		Date ontem = new Date(System.currentTimeMillis() - DIA);
		Lancamento l = LancamentoSingleton.getInstance().novoLancamento(f, new BigDecimal("200"), "DI", 1, 1, ontem, ontem, null, prof, null);
		fs.getBo().getDao().clear(); // a new request reads what was saved
		f = fs.getBo().find(f.getId());
		assertEquals(StatusFatura.A_RECEBER, f.getStatusFatura());
		assertEquals(Arrays.asList(SubStatusFatura.A_CONFERIR, SubStatusFatura.LANCAMENTO_ATRASADO), f.getSubStatusFatura());

		l = LancamentoSingleton.getInstance().getBo().find(l.getId());
		LancamentoSingleton.getInstance().confereLancamento(l, prof);
		assertEquals(StatusFatura.RECEBIDO, fs.getBo().find(f.getId()).getStatusFatura());
		l.setValidado("S");
		LancamentoSingleton.getInstance().getBo().persist(l);
		fs.solicitaAtualizacaoFaturaForLancamentos(Arrays.asList(l), prof);
		assertEquals(Arrays.asList(SubStatusFatura.VALIDADO), fs.getBo().find(f.getId()).getSubStatusFatura());

		f.setSubStatusFatura(Arrays.asList(SubStatusFatura.LANCAMENTO_EXTORNO));
		assertEquals(Arrays.asList(SubStatusFatura.LANCAMENTO_EXTORNO), f.getSubStatusFatura());

		// no procedure of the plan finished: the budget's invoice is cancelled
		Orcamento o = TestData.orcamento(TestData.planoTratamento(pac, "300"));
		o.getItens().get(0).setDescontoRateio(BigDecimal.ZERO);
		Fatura fo = fs.criaFaturaFromOrcamentoItens(o.getItens(), prof);
		assertTrue(fs.validarItensExecutados(fo, prof, empresa));
		assertEquals(StatusFatura.CANCELADO, fs.getBo().find(fo.getId()).getStatusFatura());
		assertTrue(fs.getBo().find(fo.getId()).getSubStatusFatura().isEmpty());

		// generic invoice: its item becomes the sum of the active launches
		Fatura g = fs.criaFaturaGenerica(prof, prof, FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Serviço", FaturaItem.SALDO.SAIDA, new BigDecimal("100"), BigDecimal.ZERO, null));
		LancamentoSingleton.getInstance().novoLancamento(g, new BigDecimal("60"), "DI", 1, 2, ontem, ontem, null, prof, null);
		LancamentoSingleton.getInstance().novoLancamento(g, new BigDecimal("50"), "DI", 2, 2, ontem, ontem, null, prof, null);
		fs.ajustarFaturaGenerica(fs.getBo().find(g.getId()), prof);
		assertEquals(0, new BigDecimal("110").compareTo(fs.getTotal(fs.getBo().find(g.getId()))));
	}

	static void assertValor(String esperado, Object valor) {
		assertEquals(0, new BigDecimal(esperado).compareTo(valor instanceof BigDecimal ? (BigDecimal) valor : BigDecimal.valueOf(((Number) valor).doubleValue())));
	}

	/** B5: totals of a budget's invoice (10% discount) with a validated launch of 400 and a conferred one of 200. */
	@Test
	public void b5Valores() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		FaturaSingleton fs = FaturaSingleton.getInstance();
		PlanoTratamento pt = TestData.planoTratamento(pac, "300", "700");
		Orcamento o = TestData.orcamento(pt);
		o.getItens().get(0).setDescontoRateio(new BigDecimal("30"));
		o.getItens().get(1).setDescontoRateio(new BigDecimal("70"));
		Fatura f = fs.criaFaturaFromOrcamentoItens(o.getItens(), prof);
		Date hoje = new Date();
		LancamentoSingleton ls = LancamentoSingleton.getInstance();
		Lancamento l1 = ls.novoLancamento(f, new BigDecimal("400"), "DI", 1, 2, hoje, hoje, null, prof, null);
		Lancamento l2 = ls.novoLancamento(f, new BigDecimal("200"), "DI", 2, 2, hoje, hoje, null, prof, null);
		ls.confereLancamento(l1, prof);
		ls.confereLancamento(l2, prof);
		l1.setValidado("S");
		ls.getBo().persist(l1);

		assertValor("1000", fs.getValorTotal(f));
		assertValor("1000", fs.getTotalSemDesconto(f));
		assertValor("900", fs.getTotal(f));
		assertValor("100", fs.getTotalDesconto(f));
		assertValor("0.1", fs.getPercentualDesconto(f));
		assertValor("900", fs.getTotalItensEntrada(f));
		assertValor("400", fs.getTotalPago(f));
		assertValor("200", fs.getTotalNaoPago(f));
		assertValor("300", fs.getTotalNaoPlanejado(f));
		assertValor("500", fs.getTotalRestante(f));
		assertValor("600", fs.getTotalPagoFromPaciente(f));
		assertValor("300", fs.getTotalRestanteFromPaciente(f));
		assertValor("300", fs.getTotalNaoPagoFromPaciente(f));
		assertValor("300", FaturaItemSingleton.getInstance().valorAReceberDoPacienteFromPT(pt));
		assertValor("200", FaturaItemSingleton.getInstance().valorAConferirDoPacienteFromPT(pt));
		assertEquals("Recebimento de paciente", fs.getFaturaInfo(f));
		assertEquals(pac.getDadosBasico().getNome(), fs.getFaturaInfoNome(f));

		// repasse requirements of a launch: none, then one not done
		assertFalse(fs.hasRequisitosCumprir(empresa, l2));
		assertTrue(fs.isTodosRequisitosFeitos(empresa, l2));
		empresa.setValidarRepasseLancamentoOrigemValidado("S");
		assertTrue(fs.hasRequisitosCumprir(empresa, l2));
		assertFalse(fs.isTodosRequisitosFeitos(empresa, l2));
		assertEquals(1, fs.getRequisitosNaoEfetuadosFromLancamento(empresa, l2).size());
	}

	/** B6: each finder finds a patient's budget invoice (and a professional's one) by its own filters. */
	@Test
	public void b6Busca() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional prof = TestData.profissional(empresa);
		Paciente pac = TestData.paciente(empresa);
		FaturaSingleton fs = FaturaSingleton.getInstance();
		FaturaBO bo = fs.getBo();
		PlanoTratamento pt = TestData.planoTratamento(pac, "300");
		Orcamento o = TestData.orcamento(pt);
		o.getItens().get(0).setDescontoRateio(BigDecimal.ZERO);
		o.setAprovado(true);
		br.com.melrator.orcamento.OrcamentoSingleton.getInstance().getBo().persist(o);
		Fatura f = fs.criaFaturaFromOrcamentoItens(o.getItens(), prof);
		Date ontem = new Date(System.currentTimeMillis() - DIA), amanha = new Date(System.currentTimeMillis() + DIA);
		LancamentoSingleton.getInstance().novoLancamento(f, new BigDecimal("100"), "DI", 1, 1, ontem, ontem, null, prof, null);
		List<SubStatusFatura> aConferir = Arrays.asList(SubStatusFatura.A_CONFERIR);
		List<Fatura> soF = Arrays.asList(f);

		assertEquals(soF, bo.listAllByFilter(empresa, "RP", ontem, amanha, pac, null, null, null, StatusFatura.A_RECEBER, aConferir));
		assertEquals(soF, bo.findFaturasOrigemFilter(empresa, pac, ontem, amanha, StatusFatura.A_RECEBER, aConferir));
		assertEquals(soF, bo.findFaturasOrigemFilter(empresa, pac, Arrays.asList(pt), ontem, amanha, StatusFatura.A_RECEBER, aConferir));
		assertTrue(bo.listAllByStatusAndCredito(new Date(), StatusFatura.A_RECEBER, aConferir).contains(f));
		assertEquals(soF, bo.listByEmpresa(empresa.getEmpIntCod()));
		assertEquals(soF, bo.listRelatorio(empresa.getEmpIntCod()));
		assertNotNull(bo.listByEmpresa(empresa.getEmpIntCod(), TipoFatura.RECEBIMENTO_PACIENTE));
		assertEquals(soF, bo.filtraRelatorio(ontem, amanha, "RP", empresa.getEmpIntCod(), pac, null));
		assertEquals(soF, bo.findFaturaByOrcamento(o));
		assertEquals(f, bo.getFaturaFromPT(pt));
		assertEquals(soF, bo.getFaturasFromPT(pt));
		PlanoTratamentoProcedimento ptp = pt.getPlanoTratamentoProcedimentos().get(0);
		assertEquals(f, bo.getFaturaOrigemFromPTP(ptp, empresa.getEmpIntCod()));
		assertEquals(soF, bo.getFaturasOrigemFromPTP(ptp, empresa.getEmpIntCod()));
		assertEquals(soF, bo.getFaturasFromPacienteByOrSubStatus(pac, Arrays.asList(SubStatusFatura.VALIDADO, SubStatusFatura.A_CONFERIR)));
		assertEquals(f, bo.findById(f.getId()));
		assertEquals(f, FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(ptp).getFatura());
		assertEquals(f, fs.recuperaFatura(o));

		Fatura pp = fs.criaFaturaProfissional(prof, prof, false);
		FaturaItemSingleton.getInstance().criaItemFatura(pp, "Repasse", null, 50.0, FaturaItem.SALDO.SAIDA, BigDecimal.ZERO);
		LancamentoSingleton.getInstance().novoLancamento(pp, new BigDecimal("50"), "DI", 1, 1, ontem, ontem, null, prof, null);
		assertEquals(Arrays.asList(pp), bo.listFaturasRepasse(empresa, prof, ontem, amanha, "A pagar"));
		assertTrue(bo.listFaturasRepasse(empresa, prof, ontem, amanha, "Pagas").isEmpty());
		assertEquals(Arrays.asList(pp), bo.listAllByFilter(empresa, "PP", null, null, null, prof, null, null, StatusFatura.TODOS, null));
		assertTrue(bo.filtraRelatorio(null, null, null, empresa.getEmpIntCod(), null, prof).isEmpty());
	}
}
