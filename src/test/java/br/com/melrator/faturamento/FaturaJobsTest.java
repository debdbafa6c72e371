/*
 * Tests invoice creation, totals, status changes, searches, irregular invoices and manual repasse
 * launches against the database, through the invoice singleton and its business object. Before
 * each test, dados builds a new company, professional and patient. Each test then makes invoices
 * with the helpers item, lancamento, serieRecorrente and faturaComDesconto, or with TestData, and
 * reads them back to check them. Many reads first clear the DAO so the asserted values come from
 * storage rather than from cached entities. The singletons fs and ls are reused by every test; the
 * dates ontem and amanha bracket the moment the test instance was built.
 */
package br.com.melrator.faturamento;

import static br.com.melrator.TestData.assertValor;
import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.common.exception.business.FaturaIrregular;
import br.com.melrator.common.util.Utils.ValidacaoLancamento;
import br.com.melrator.dadosBasico.DadosBasicoSingleton.TipoPessoa;
import br.com.melrator.faturamento.bo.FaturaBO;
import br.com.melrator.faturamento.bo.FaturaRecorrenteBO;
import br.com.melrator.fornecedor.FornecedorSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.odonto.entity.Fatura.StatusFatura;
import br.com.melrator.odonto.entity.Fatura.SubStatusFatura;
import br.com.melrator.odonto.entity.Fatura.TipoFatura;
import br.com.melrator.odonto.entity.Fatura.TipoLancamentos;
import br.com.melrator.origem.OrigemSingleton;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.repasse.RepasseFaturasSingleton.StatusRepasse;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.tarifa.TarifaSingleton;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * B1-B7, B9: invoices created, recurring, cancelled, their status, figures, searches, irregular
 * invoices and the manual repasse entry.
 */
public class FaturaJobsTest {

	/**
	 * Milliseconds in one day (24 × 60 × 60 × 1000); dates are shifted by whole days, such as 5 *
	 * DIA for the recurring launch.
	 */
	static final long DIA = 86400000L;
	final FaturaSingleton fs = FaturaSingleton.getInstance();
	final LancamentoSingleton ls = LancamentoSingleton.getInstance();
	/**
	 * JUnit 4 builds a new instance for each test, so these bounds sit one day either side of that
	 * test's start and enclose launches dated ontem in the date-range finders.
	 */
	final Date ontem = new Date(System.currentTimeMillis() - DIA), amanha = new Date(System.currentTimeMillis() + DIA);
	Empresa empresa;
	Profissional prof;
	Paciente pac;

	@Before
	public void dados() throws Exception {
		empresa = TestData.empresa();
		prof = TestData.profissional(empresa);
		pac = TestData.paciente(empresa);
	}

	/**
	 * Builds a generic invoice item labelled "Item " plus the value, with the given balance
	 * direction; new BigDecimal parses the string exactly, so "50" becomes 50.
	 */
	static FaturaItem item(String valor, FaturaItem.SALDO saldo) throws Exception {
		return FaturaItemSingleton.getInstance().criaItemFaturaGenerica("Item " + valor, saldo, new BigDecimal(valor), BigDecimal.ZERO, null);
	}

	/**
	 * A cash ("DI") launch of the given value, with the same date as both payment and credit date,
	 * registered by prof; with ontem it is already overdue.
	 */
	Lancamento lancamento(Fatura f, String valor, Date data) throws Exception {
		return ls.novoLancamento(f, new BigDecimal(valor), "DI", 1, 1, data, data, null, prof, null);
	}

	/** B1: patient, professional and the four kinds of generic invoice, each saved with its item. */
	@Test
	public void b1CriaFaturas() throws Exception {
		// Reads the invoice back through find so the check covers the stored type, not only the
		// returned object.
		Fatura fp = fs.criaFaturaPaciente(pac);
		assertEquals(TipoFatura.RECEBIMENTO_PACIENTE, fs.getBo().find(fp.getId()).getTipoFatura());
		Fatura fprof = fs.criaFaturaProfissional(prof, prof, true);
		assertEquals(TipoFatura.PAGAMENTO_PROFISSIONAL, fprof.getTipoFatura());
		assertEquals(TipoLancamentos.AUTOMATICO, fprof.getTipoLancamentos());

		// The supplier and origin are persisted first so they have ids that the invoices can
		// reference and that the checks below compare.
		Fornecedor fornecedor = new Fornecedor();
		fornecedor.setIdEmpresa(empresa.getEmpIntCod());
		FornecedorSingleton.getInstance().getBo().persist(fornecedor);
		Origem origem = new Origem();
		origem.setIdEmpresa(empresa.getEmpIntCod());
		OrigemSingleton.getInstance().getBo().persist(origem);
		// Only the patient's ENTRADA item yields a receipt invoice; the professional, supplier and
		// origin invoices are SAIDA and become payments, which the loop checks by index.
		Fatura[] genericas = { fs.criaFaturaGenerica(pac, prof, item("50", FaturaItem.SALDO.ENTRADA)),
				fs.criaFaturaGenerica(prof, prof, item("100", FaturaItem.SALDO.SAIDA)),
				fs.criaFaturaGenerica(fornecedor, prof, item("30", FaturaItem.SALDO.SAIDA)),
				fs.criaFaturaGenerica(origem, prof, item("20", FaturaItem.SALDO.SAIDA)) };
		String[] totais = { "50", "100", "30", "20" };
		fs.getBo().getDao().clear(); // read back what was saved
		for (int i = 0; i < genericas.length; i++) {
			Fatura f = fs.getBo().find(genericas[i].getId());
			assertEquals(i == 0 ? TipoFatura.FATURA_GENERICA_RECEBIMENTO : TipoFatura.FATURA_GENERICA_PAGAMENTO, f.getTipoFatura());
			assertEquals(1, f.getItens().size());
			// With one item per invoice, the total equals that item's value: 30 for the supplier
			// invoice, for example.
			assertValor(totais[i], fs.getTotal(f));
		}
		assertEquals(fornecedor.getId(), fs.getBo().find(genericas[2].getId()).getFornecedor().getId());
		assertEquals(origem.getId(), fs.getBo().find(genericas[3].getId()).getOrigem().getId());
		assertEquals("Pagamento para profissional", fs.getFaturaInfo(genericas[1]));
		assertEquals(prof.getDadosBasico().getNome(), fs.getFaturaInfoNome(genericas[1]));
	}

	/** B1: one invoice for the items of a budget (with their discount share), and its planned installments. */
	@Test
	public void b1FaturaDoOrcamento() throws Exception {
		// Two procedures of 300 and 700 give a budget of 1000.
		PlanoTratamento pt = TestData.planoTratamento(pac, "300", "700");
		Orcamento o = TestData.orcamento(pt);
		// The discount shares of 30 and 70 add up to 100, so the invoice total is 1000 − 100 =
		// 900.
		o.getItens().get(0).setDescontoRateio(new BigDecimal("30"));
		o.getItens().get(1).setDescontoRateio(new BigDecimal("70"));
		OrcamentoPlanejamento planejamento = new OrcamentoPlanejamento();
		Dominio dinheiro = new Dominio();
		dinheiro.setValor("DI");
		planejamento.setFormaPagamento(dinheiro);
		// One planning of 900 in 3 installments, which becomes the three planned launches counted
		// below.
		planejamento.setValor(900d);
		planejamento.setnParcela(3);
		planejamento.setDataPagamento(amanha);
		planejamento.setDataCredito(amanha);

		Fatura f = fs.criaFaturaFromOrcamentoItens(o.getItens(), Arrays.asList(planejamento), prof);
		assertEquals(2, f.getItensFiltered().size());
		assertValor("900", fs.getTotal(f));
		assertEquals(f, fs.recuperaFatura(o));
		assertEquals(o.getItens().get(1), f.getItensFiltered().get(1).getOrigemOrcamento().getOrcamentoItem());
		assertEquals(3, ls.getBo().listLancamentosFromFatura(f, null, null, true).size());
		// No launch has been paid, so the unpaid total is still the whole 900.
		assertValor("900", fs.getTotalNaoPago(f));
	}

	/** B1: a budget item billed already stops its invoice: the error reaches the caller, the items made are undone. */
	@Test
	public void b1FaturaDoOrcamentoItemJaFaturado() throws Exception {
		Orcamento o = TestData.orcamento(TestData.planoTratamento(pac, "300", "700"));
		// Billing item 1 in advance makes the invoice for the whole budget fail on that item.
		FaturaItemSingleton.getInstance().criaItemFatura(o.getItens().get(1));
		try {
			fs.criaFaturaFromOrcamentoItens(o.getItens(), prof);
			fail();
		} catch (Exception e) {
			assertEquals("Não foi possível salvar o item.", e.getMessage());
		}
		// Only the item made in advance remains; the item created for item 0 in the failed call
		// was undone.
		assertEquals(1, FaturaItemSingleton.getInstance().getBo().faturaItensFromOrcamento(o).size());
	}

	/** B1: an adjustment becomes an invoice of its kind whose item carries the adjusted value. */
	@Test
	public void b1FaturaDeAjuste() throws Exception {
		// A receivable of 80 for the patient and a payable of 45 for the professional.
		AjusteContas receber = new AjusteContas();
		receber.setPaciente(pac);
		receber.setTipoPagamento(AjusteContas.TipoPagamento.RECEBER);
		receber.setValor(new BigDecimal("80"));
		AjusteContas pagar = new AjusteContas();
		pagar.setProfissional(prof);
		pagar.setTipoPagamento(AjusteContas.TipoPagamento.PAGAR);
		pagar.setValor(new BigDecimal("45"));

		Fatura fr = fs.criaFaturaFromAjuste(receber, "Ajuste", prof);
		Fatura fp = fs.criaFaturaFromAjuste(pagar, "Ajuste", prof);
		fs.getBo().getDao().clear();
		fr = fs.getBo().find(fr.getId());
		fp = fs.getBo().find(fp.getId());
		assertEquals(TipoFatura.AJUSTE_RECEBIMENTO_PACIENTE, fr.getTipoFatura());
		// valorItem is a double, hence the 0.001 tolerance.
		assertEquals(80d, fr.getItens().get(0).getValorItem(), 0.001);
		assertValor("80", fs.getTotal(fr));
		// A receivable adjustment yields an entry item ("E") and a payable one an exit item ("S"),
		// each with its own motive code.
		assertEquals("E", fr.getItens().get(0).getTipoSaldo());
		assertEquals("DP", fr.getItens().get(0).getMotivo().getSigla());
		assertEquals(TipoFatura.AJUSTE_PAGAMENTO_PROFISSIONAL, fp.getTipoFatura());
		assertValor("45", fs.getTotal(fp));
		assertEquals("S", fp.getItens().get(0).getTipoSaldo());
		assertEquals("DD", fp.getItens().get(0).getMotivo().getSigla());
		// An adjustment with no person and no payment type yields no invoice (null) instead of an
		// error.
		assertNull(fs.criaFaturaFromAjuste(new AjusteContas(), "Ajuste", prof));
		AjusteContas semTipo = new AjusteContas(); // its item cannot be made: the error is passed on, the invoice undone
		semTipo.setPaciente(pac);
		semTipo.setValor(new BigDecimal("80"));
		try {
			fs.criaFaturaFromAjuste(semTipo, "Ajuste", prof);
			fail();
		} catch (Exception e) {
		}
		// Only the two valid adjustment invoices exist: the null case saved nothing and the failed
		// case was undone.
		assertEquals(2, fs.getBo().listByEmpresa(empresa.getEmpIntCod()).size());
	}

	/** A recurring generic receipt of the patient (100, every 30 days) with one launch, due 5 days ago. */
	Fatura serieRecorrente() throws Exception {
		// The recurrence flag is set after creation, so the invoice is persisted again to store
		// it.
		Fatura f1 = fs.criaFaturaGenerica(pac, prof, item("100", FaturaItem.SALDO.ENTRADA));
		f1.setRecorrente("S");
		fs.getBo().persist(f1);
		// A cash tariff of the same type ("DI") as the launches, attached to the recurrence row
		// below.
		Tarifa tarifa = new Tarifa();
		tarifa.setTipo("DI");
		tarifa.setProduto("Dinheiro");
		tarifa.setIdEmpresa(empresa.getEmpIntCod());
		TarifaSingleton.getInstance().getBo().persist(tarifa);
		// This launch's credit date, five days ago, is the base from which the next invoice's due
		// date is derived.
		lancamento(f1, "100", new Date(System.currentTimeMillis() - 5 * DIA));
		FaturaRecorrente fr = new FaturaRecorrente();
		fr.setFatura(f1);
		// The series is keyed by the first invoice's id, which listAllPorReferencia and
		// findUltimaFaturaPorReferencia search on.
		fr.setReferenciaRecorrencia(f1.getId());
		fr.setIntervaloRecorrencia(30);
		fr.setSaldo("E");
		fr.setDescricao("Mensalidade");
		fr.setValor(new BigDecimal("100"));
		fr.setTarifa(tarifa);
		fr.setStatus("A");
		fr.setTipoPessoa(TipoPessoa.PACIENTE.getRotulo());
		FaturaRecorrenteSingleton.getInstance().getBo().persist(fr);
		// The link is set only on the in-memory invoice, which criaFaturaRecorrente receives; f1
		// is not persisted again here.
		f1.setFaturaRecorrente(fr);
		return f1;
	}

	/** B2: the next invoice of a series, its recurrence row and its launch due 30 days after the last one. */
	@Test
	public void b2Recorrente() throws Exception {
		Fatura f1 = serieRecorrente();
		Date venc1 = f1.getLancamentos().get(0).getDataCredito();

		fs.criaFaturaRecorrente(f1, prof);
		FaturaRecorrenteBO bo = FaturaRecorrenteSingleton.getInstance().getBo();
		// Two rows share the reference: the original one and the one made for the new invoice.
		assertEquals(2, bo.listAllPorReferencia(f1.getId()).size());
		Fatura f2 = bo.findUltimaFaturaPorReferencia(f1.getId()).getFatura();
		assertNotEquals(f1, f2);
		assertEquals(f1, bo.findByFaturaId(f1.getId()).getFatura());
		assertEquals(f2, bo.findByFaturaId(f2.getId()).getFatura());
		assertEquals(TipoFatura.FATURA_GENERICA_RECEBIMENTO, f2.getTipoFatura());
		assertValor("100", fs.getTotal(f2));
		assertEquals(1, f2.getLancamentosFiltered().size());
		// Worked example: a credit date five days ago plus 30 days puts the new launch 25 days
		// from now.
		assertEquals(venc1.getTime() + 30 * DIA, f2.getLancamentosFiltered().get(0).getDataCredito().getTime());
		// The generated launch is already marked as conferred ("S").
		assertEquals("S", f2.getLancamentosFiltered().get(0).getPagamentoConferido());
		assertNull(bo.findByFaturaId(-1));
		// An unknown reference gives null from both finders, not an empty list.
		assertNull(bo.listAllPorReferencia(-1));
	}

	/** B3: cancelling a recurring invoice cancels the series; interrupt, inactivate, reactivate. */
	@Test
	public void b3CancelaInterrompeInativa() throws Exception {
		Fatura f1 = serieRecorrente();
		fs.criaFaturaRecorrente(f1, prof);

		// Cancelling the first invoice cancels every invoice of its series: each row becomes "I",
		// its items go and its active launches sum to zero.
		fs.cancelarFatura(f1, prof);
		for (FaturaRecorrente fr : FaturaRecorrenteSingleton.getInstance().getBo().listAllPorReferencia(f1.getId())) {
			assertEquals("I", fr.getStatus());
			Fatura f = fs.getBo().find(fr.getFatura().getId());
			assertEquals(StatusFatura.CANCELADO, f.getStatusFatura());
			assertTrue(f.getItensFiltered().isEmpty());
			assertValor("0", ls.getTotalLancamentoPorFatura(f, ValidacaoLancamento.TODOS_ATIVOS));
		}

		Fatura fp = fs.criaFaturaPaciente(pac);
		FaturaItemSingleton.getInstance().criaItemFatura(fp, "Consulta", null, 150.0, BigDecimal.ZERO);
		// Interrupting a plain patient invoice leaves it CANCELADO with no sub-status.
		fs.interromperFatura(fp, prof);
		fp = fs.getBo().find(fp.getId());
		assertEquals(StatusFatura.CANCELADO, fp.getStatusFatura());
		assertTrue(fp.getSubStatusFatura().isEmpty());

		// Inactivation takes the professional's id while reactivation takes the entity; a second
		// professional reactivates so the last status change can be traced to them.
		assertTrue(fs.inativaFatura(fp, prof.getId()));
		assertFalse(fs.getBo().find(fp.getId()).isAtivo());
		assertFalse(fs.getBo().find(fp.getId()).getItens().get(0).isAtivo());
		Profissional outro = TestData.profissional(empresa);
		assertTrue(fs.reativaFatura(fp, outro));
		assertTrue(fs.getBo().find(fp.getId()).isAtivo());
		// A save with no status change; the last status record must still be the reactivation by
		// outro, with the invoice's own change date.
		fp.setObservacao("sem troca de status");
		fs.getBo().persist(fp);
		FaturaAlteracaoStatus ultima = FaturaAlteracaoStatusSingleton.getInstance().getBo().getLastUpdateFaturaStatus(fp);
		assertEquals(outro.getId(), ultima.getProfissionalAlteracaoStatus().getId());
		assertEquals(fp.getDataAlteracaoStatus().getTime(), ultima.getDataAlteracaoStatus().getTime());
		assertEquals(3L, fs.getBo().getDao().createQuery("SELECT COUNT(fas) FROM FaturaAlteracaoStatus fas WHERE fas.fatura = ?1").setParameter(1, fp).getSingleResult());
		// Removal returns true but keeps the row: find still returns it, now inactive.
		assertTrue(fs.getBo().remove(fp, prof.getId()));
		assertFalse(fs.getBo().find(fp.getId()).isAtivo());
	}

	/** B4: status and sub-status follow the launches and are saved; the plan not executed; generic adjustment. */
	@Test
	public void b4StatusESubStatus() throws Exception {
		// A new invoice with one 200 item and no launch is A_RECEBER with only A_PLANEJAR pending.
		Fatura f = fs.criaFaturaPaciente(pac);
		FaturaItemSingleton.getInstance().criaItemFatura(f, "Consulta", null, 200.0, BigDecimal.ZERO);
		assertEquals(StatusFatura.A_RECEBER, f.getStatusFatura());
		assertEquals(Arrays.asList(SubStatusFatura.A_PLANEJAR), f.getSubStatusFatura());

		// A launch dated yesterday, not yet conferred, produces A_CONFERIR plus
		// LANCAMENTO_ATRASADO; the string form shows only the first.
		Lancamento l = lancamento(f, "200", ontem);
		fs.getBo().getDao().clear(); // a new request reads what was saved
		f = fs.getBo().find(f.getId());
		assertEquals(StatusFatura.A_RECEBER, f.getStatusFatura());
		assertEquals(Arrays.asList(SubStatusFatura.A_CONFERIR, SubStatusFatura.LANCAMENTO_ATRASADO), f.getSubStatusFatura());
		assertEquals("A Conferir", f.getSubStatusFaturaString());

		l = ls.getBo().find(l.getId());
		// Conferring the only launch moves the invoice to RECEBIDO.
		ls.confereLancamento(l, prof);
		assertEquals(StatusFatura.RECEBIDO, fs.getBo().find(f.getId()).getStatusFatura());
		// Validating the launch and then asking for an update leaves VALIDADO as the sole
		// sub-status.
		l.setValidado("S");
		ls.getBo().persist(l);
		fs.solicitaAtualizacaoFaturaForLancamentos(Arrays.asList(l), prof);
		assertEquals(Arrays.asList(SubStatusFatura.VALIDADO), fs.getBo().find(f.getId()).getSubStatusFatura());
		f.setSubStatusFatura(Arrays.asList(SubStatusFatura.LANCAMENTO_EXTORNO)); // its own code, not LANCAMENTO_ATRASADO's
		assertEquals(Arrays.asList(SubStatusFatura.LANCAMENTO_EXTORNO), f.getSubStatusFatura());

		// no procedure of the plan finished: the budget's invoice is cancelled
		Fatura fo = TestData.faturaAprovada(TestData.orcamento(TestData.planoTratamento(pac, "300")), prof);
		// The call returns true and the budget invoice, with no procedure finished, ends CANCELADO
		// with no sub-status.
		assertTrue(fs.validarItensExecutados(fo, prof, empresa));
		assertEquals(StatusFatura.CANCELADO, fs.getBo().find(fo.getId()).getStatusFatura());
		assertTrue(fs.getBo().find(fo.getId()).getSubStatusFatura().isEmpty());

		// generic invoice: its item becomes the sum of the active launches
		Fatura g = fs.criaFaturaGenerica(prof, prof, item("100", FaturaItem.SALDO.SAIDA));
		// Worked example: launches of 60 and 50 make the item 110, replacing its original 100.
		lancamento(g, "60", ontem);
		lancamento(g, "50", ontem);
		fs.ajustarFaturaGenerica(fs.getBo().find(g.getId()), prof);
		assertValor("110", fs.getTotal(fs.getBo().find(g.getId())));
	}

	/** B4: of a plan with one procedure finished and one not, only the finished one stays an entry item. */
	@Test
	public void b4ValidaItensExecutados() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(pac, "300", "700");
		Fatura f = TestData.faturaAprovada(TestData.orcamento(pt), prof);
		PlanoTratamentoProcedimento feito = pt.getPlanoTratamentoProcedimentos().get(0);
		// A repasse is made for the first procedure (300), which is then marked finished and
		// saved.
		TestData.repasse(feito, prof, empresa);
		feito.setStatus(PlanoTratamentoProcedimento.STATUS_FINALIZADO);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(feito);

		assertTrue(fs.validarItensExecutados(f, prof, empresa));
		f = fs.getBo().find(f.getId());
		// The finished 300 item stays an entry ("E"); the unfinished 700 item becomes an exit
		// ("S"), and the invoice remains A_RECEBER.
		assertEquals("E", f.getItensFiltered().get(0).getTipoSaldo());
		assertEquals("S", f.getItensFiltered().get(1).getTipoSaldo());
		assertEquals(StatusFatura.A_RECEBER, f.getStatusFatura());
	}

	/** The invoice of the plan's budget of 300 and 700, whose discount of 100 is shared 30 and 70. */
	Fatura faturaComDesconto(PlanoTratamento pt) throws Exception {
		// Discount shares of 30 and 70 on the items 300 and 700, 100 in all, before the invoice is
		// approved.
		Orcamento o = TestData.orcamento(pt);
		o.getItens().get(0).setDescontoRateio(new BigDecimal("30"));
		o.getItens().get(1).setDescontoRateio(new BigDecimal("70"));
		return TestData.faturaAprovada(o, prof);
	}

	/** B5: totals of a budget's invoice (10% discount) with a validated launch of 400 and a conferred one of 200. */
	@Test
	public void b5Valores() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(pac, "300", "700");
		Fatura f = faturaComDesconto(pt);
		// Both launches are conferred, but only the 400 one is validated below.
		Lancamento l1 = lancamento(f, "400", ontem);
		Lancamento l2 = lancamento(f, "200", ontem);
		ls.confereLancamento(l1, prof);
		ls.confereLancamento(l2, prof);
		l1.setValidado("S");
		ls.getBo().persist(l1);

		// Worked numbers: items 1000, discount 100 (0.1 of 1000), total 900; paid 400 (validated),
		// unpaid 200 (conferred only), unplanned 900 − 400 − 200 = 300, remaining 900 − 400 = 500;
		// from the patient, paid 400 + 200 = 600 and remaining 900 − 600 = 300.
		assertValor("1000", fs.getValorTotal(f));
		assertValor("1000", fs.getTotalSemDesconto(f));
		assertValor("900", fs.getTotal(f));
		// The null element of the list adds nothing to the sum.
		assertValor("900", fs.getTotal(Arrays.asList(f, null)));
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
		// The same figures seen from the treatment plan: 300 still to receive and 200 to confer.
		assertValor("300", FaturaItemSingleton.getInstance().valorAReceberDoPacienteFromPT(pt));
		assertValor("200", FaturaItemSingleton.getInstance().valorAConferirDoPacienteFromPT(pt));
		FaturaItem semDesconto = new FaturaItem(); // no discounted value: its value counts
		semDesconto.setValorItem(50.0);
		semDesconto.setTipoSaldo("E");
		// An unsaved invoice built in memory is summed the same way.
		Fatura avulsa = new Fatura();
		avulsa.setItens(Arrays.asList(semDesconto));
		assertValor("50", fs.getTotal(avulsa));
		assertValor("50", fs.getTotalItensEntrada(avulsa));
		assertEquals("Recebimento de paciente", fs.getFaturaInfo(f));
		assertEquals(pac.getDadosBasico().getNome(), fs.getFaturaInfoNome(f));

		// repasse requirements of a launch: none, then one not done
		assertFalse(fs.hasRequisitosCumprir(empresa, l2));
		// With no requirement configured there is nothing to fulfil, so all requirements count as
		// done.
		assertTrue(fs.isTodosRequisitosFeitos(empresa, l2));
		// Turning this company flag on in memory gives l2 one requirement, which is not yet
		// fulfilled.
		empresa.setValidarRepasseLancamentoOrigemValidado("S");
		assertTrue(fs.hasRequisitosCumprir(empresa, l2));
		assertFalse(fs.isTodosRequisitosFeitos(empresa, l2));
		assertEquals(1, fs.getRequisitosNaoEfetuadosFromLancamento(empresa, l2).size());
	}

	/** B6: each finder finds a patient's budget invoice by its own filters. */
	@Test
	public void b6BuscaFaturasDoPaciente() throws Exception {
		FaturaBO bo = fs.getBo();
		PlanoTratamento pt = TestData.planoTratamento(pac, "300");
		Fatura f = TestData.faturaAprovada(TestData.orcamento(pt), prof);
		Orcamento o = f.getItens().get(0).getOrigemOrcamento().getOrcamentoItem().getOrcamento();
		// A launch dated yesterday and not conferred puts the invoice in A_RECEBER with
		// A_CONFERIR, the filters used below.
		lancamento(f, "100", ontem);
		List<SubStatusFatura> aConferir = Arrays.asList(SubStatusFatura.A_CONFERIR);
		List<Fatura> soF = Arrays.asList(f);
		Long idEmpresa = empresa.getEmpIntCod();

		// Each finder below receives the range ontem–amanha and/or the patient, plan, budget or
		// procedure that lead to f.
		assertEquals(soF, bo.listAllByFilter(empresa, "RP", ontem, amanha, pac, null, null, null, StatusFatura.A_RECEBER, aConferir));
		assertEquals(soF, bo.findFaturasOrigemFilter(empresa, pac, ontem, amanha, StatusFatura.A_RECEBER, aConferir));
		assertEquals(soF, bo.findFaturasOrigemFilter(empresa, pac, Arrays.asList(pt), ontem, amanha, StatusFatura.A_RECEBER, aConferir));
		assertTrue(bo.listAllByStatusAndCredito(new Date(), StatusFatura.A_RECEBER, aConferir).contains(f));
		assertEquals(soF, bo.listByEmpresa(idEmpresa));
		assertEquals(soF, bo.listRelatorio(idEmpresa));
		assertNotNull(bo.listByEmpresa(idEmpresa, TipoFatura.RECEBIMENTO_PACIENTE));
		assertEquals(soF, bo.filtraRelatorio(ontem, amanha, "RP", idEmpresa, pac, null));
		// A filter on the professional alone, with no dates, finds none of this patient's
		// invoices.
		assertTrue(bo.filtraRelatorio(null, null, null, idEmpresa, null, prof).isEmpty());
		assertEquals(soF, bo.findFaturaByOrcamento(o));
		assertEquals(f, bo.getFaturaFromPT(pt));
		assertEquals(soF, bo.getFaturasFromPT(pt));
		PlanoTratamentoProcedimento ptp = pt.getPlanoTratamentoProcedimentos().get(0);
		assertEquals(f, bo.getFaturaOrigemFromPTP(ptp, idEmpresa));
		assertEquals(soF, bo.getFaturasOrigemFromPTP(ptp, idEmpresa));
		assertEquals(soF, bo.getFaturasFromPacienteByOrSubStatus(pac, Arrays.asList(SubStatusFatura.VALIDADO, SubStatusFatura.A_CONFERIR)));
		assertEquals(f, bo.findById(f.getId()));
		assertEquals(f, fs.recuperaFatura(o));
		// Filtering on RECEBIDO excludes the invoice, which is still A_RECEBER.
		assertTrue(bo.listAllByFilter(empresa, "RP", null, null, pac, null, null, null, StatusFatura.RECEBIDO, null).isEmpty());
	}

	/** B6: the professional's repasse invoices, by availability and by payment. */
	@Test
	public void b6BuscaFaturasDeRepasse() throws Exception {
		FaturaBO bo = fs.getBo();
		PlanoTratamento pt = TestData.planoTratamento(pac, "500");
		TestData.faturaAprovada(TestData.orcamento(pt), prof);
		RepasseFaturas rf = TestData.repasse(pt.getPlanoTratamentoProcedimentos().get(0), prof, empresa);
		Fatura repasse = rf.getFaturaRepasse();
		// The executor is read from the repasse invoice itself rather than assumed to be prof.
		Profissional executor = repasse.getProfissional();
		List<Fatura> soRepasse = Arrays.asList(repasse);

		assertEquals(soRepasse, bo.findFaturasRepasseFilter(empresa, executor, pac, Arrays.asList(pt), ontem, amanha, false, StatusRepasse.DISPONIVEL));
		assertTrue(bo.findFaturasRepasseFilter(empresa, executor, null, null, ontem, amanha, false, StatusRepasse.NAO_DISPONIVEL).isEmpty());
		empresa.setValidarRepasseLancamentoOrigemValidado("S"); // the patient has paid nothing yet
		// With the flag on and nothing paid, the repasse is not available: it moves from
		// DISPONIVEL to NAO_DISPONIVEL.
		assertTrue(bo.findFaturasRepasseFilter(empresa, executor, null, null, ontem, amanha, true, StatusRepasse.DISPONIVEL).isEmpty());
		assertEquals(soRepasse, bo.findFaturasRepasseFilter(empresa, executor, null, null, ontem, amanha, false, StatusRepasse.NAO_DISPONIVEL));
		assertTrue(bo.findFaturasRepasseFilter(empresa, executor, null, null, ontem, amanha, false, StatusRepasse.INTERROMPIDO).isEmpty());
		assertEquals(soRepasse, bo.findFaturaByDataAndPacienteAndProfissional(ontem, amanha, executor, pac, empresa.getEmpIntCod()));
		assertEquals(soRepasse, bo.listFaturasRepasse(empresa, executor, ontem, amanha, "A pagar"));
		assertTrue(bo.listFaturasRepasse(empresa, executor, ontem, amanha, "Pagas").isEmpty());
		assertEquals(soRepasse, bo.listAllByFilter(empresa, "PP", null, null, null, executor, null, null, StatusFatura.TODOS, null));

		// Interrupting the repasse invoice moves it into INTERROMPIDO and out of NAO_DISPONIVEL.
		fs.interromperFatura(repasse, prof);
		assertEquals(soRepasse, bo.findFaturasRepasseFilter(empresa, executor, null, null, ontem, amanha, false, StatusRepasse.INTERROMPIDO));
		assertTrue(bo.findFaturasRepasseFilter(empresa, executor, null, null, ontem, amanha, false, StatusRepasse.NAO_DISPONIVEL).isEmpty());
	}

	/** B7: an invoice paid less than its items is found irregular, allowed and regularized when the plan is closed. */
	@Test
	public void b7FaturaIrregular() throws Exception {
		FaturaBO bo = fs.getBo();
		PlanoTratamento pt = TestData.planoTratamento(pac, "300", "700");
		Fatura f = TestData.faturaAprovada(TestData.orcamento(pt), prof);
		// Two validated launches of 150 pay 300 of the 1000 in items; atualizarStatusFatura then
		// marks the invoice irregular.
		lancamento(f, "150", ontem);
		lancamento(f, "150", ontem);
		for (Lancamento pago : ls.getBo().listLancamentosFromFatura(f, null, null, true)) {
			pago.setValidado("S");
			ls.getBo().persist(pago);
		}
		fs.atualizarStatusFatura(f, prof);
		// Calendar.MONTH counts from 0, so adding 1 gives the month as 1–12, which the finders
		// receive.
		int mes = Calendar.getInstance().get(Calendar.MONTH) + 1;

		assertEquals(Arrays.asList(f), bo.findFaturaIrregularByPaciente(TipoFatura.RECEBIMENTO_PACIENTE, pac));
		assertTrue(bo.findFaturaIrregular(mes).contains(f));
		assertTrue(bo.findFaturaIrregular(TipoFatura.RECEBIMENTO_PACIENTE, mes).contains(f));
		// Worked number: the 1000 in items less the 300 validated leaves 700 irregular.
		assertValor("700", bo.findFaturaIrregularByPacienteValor(TipoFatura.RECEBIMENTO_PACIENTE, pac));
		assertNotNull(bo.findFaturaIrregularValor(mes));
		assertNotNull(bo.findFaturaIrregularValor(TipoFatura.RECEBIMENTO_PACIENTE, mes));

		try { // the paid 300 is not what was executed (nothing)
			fs.permiteRegularizacaoFatura(f);
			fail();
		} catch (FaturaIrregular e) {
		}
		try {
			fs.regularizarFatura(Arrays.asList(f), prof);
			fail();
		} catch (Exception e) {
			assertTrue(e instanceof FaturaIrregular);
		}
		// Finishing the 300 procedure makes the executed value match the 300 paid, so
		// regularization is allowed.
		PlanoTratamentoProcedimento feito = pt.getPlanoTratamentoProcedimentos().get(0);
		feito.setStatus(PlanoTratamentoProcedimento.STATUS_FINALIZADO);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(feito);
		assertTrue(fs.permiteRegularizacaoFatura(f));

		// The plan's status is set to "E" and saved before regularizing.
		pt.setStatus("E");
		PlanoTratamentoSingleton.getInstance().getBo().persist(pt);
		fs.regularizarFatura(Arrays.asList(f), prof);
		f = bo.find(f.getId());
		// After regularizing, one item stays and the patient has no irregular invoice; the value
		// finder gives null, not zero.
		assertEquals(1, f.getItensFiltered().size());
		assertTrue(bo.findFaturaIrregularByPaciente(TipoFatura.RECEBIMENTO_PACIENTE, pac).isEmpty());
		assertNull(bo.findFaturaIrregularByPacienteValor(TipoFatura.RECEBIMENTO_PACIENTE, pac));
	}

	/** B9: a manual repasse replaces the unpaid launch: the amount now and the remainder on the scheduled date. */
	@Test
	public void b9LancamentoManualRepasse() throws Exception {
		PlanoTratamento pt = TestData.planoTratamento(pac, "500");
		TestData.faturaAprovada(TestData.orcamento(pt), prof);
		PlanoTratamentoProcedimento ptp = pt.getPlanoTratamentoProcedimentos().get(0);
		Fatura repasse = TestData.repasse(ptp, prof, empresa).getFaturaRepasse();
		// The repasse invoice made by TestData for the 500 procedure totals 200.
		assertValor("200", fs.getTotal(repasse));

		// Worked example: 150 is paid now and the remaining 200 − 150 = 50 is scheduled for amanha
		// with the justification, and the invoice becomes MANUAL.
		fs.novoLancamentoManualRepasse(ptp, repasse, new BigDecimal("150"), new Date(), true, amanha, false, "acordo", prof);
		List<Lancamento> ativos = ls.getBo().listLancamentosFromFatura(repasse, null, null, true);
		assertEquals(2, ativos.size());
		assertValor("150", ativos.get(0).getValor());
		assertValor("50", ativos.get(1).getValor());
		assertEquals("acordo", ativos.get(1).getJustificativaAjuste());
		assertEquals(TipoLancamentos.MANUAL, fs.getBo().find(repasse.getId()).getTipoLancamentos());
		// A payment within the total leaves the item's manual value unset.
		assertNull(repasse.getItensFiltered().get(0).getValorAjusteManual());

		// more than the total, ignoring the rest: the item takes the manual value
		fs.novoLancamentoManualRepasse(ptp, repasse, new BigDecimal("260"), new Date(), false, null, true, "bonus", prof);
		ativos = ls.getBo().listLancamentosFromFatura(repasse, null, null, true);
		assertEquals(1, ativos.size());
		assertValor("260", ativos.get(0).getValor());
		assertValor("260", repasse.getItensFiltered().get(0).getValorAjusteManual());
		try {
			// Asking to schedule without a date is rejected with this message.
			fs.novoLancamentoManualRepasse(ptp, repasse, new BigDecimal("10"), new Date(), true, null, false, "", prof);
			fail();
		} catch (Exception e) {
			assertEquals("Data de agendamento é necessário quando está marcado a opção de Agendar.", e.getMessage());
		}
	}
}
