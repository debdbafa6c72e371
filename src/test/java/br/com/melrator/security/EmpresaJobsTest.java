/*
 * Checks the company settings read through EmpresaSingleton and the company's account with the
 * Iugu billing service. The flag test persists a set of "S" or true columns and expects each
 * matching accessor to report it. The subscription tests first call TestData.iugu(), whose
 * IuguStandIn object holds customers, subscriptions and invoices in maps that the tests read and
 * edit directly. They then create the customer and subscription with criarUsuarioAssinaturaIugu
 * and follow the status through invoices and carregarStatusFaturas. carregarStatusFaturas sets the
 * company's blocked flag from the subscription state and the expiry date, and doBanco reloads the
 * company so asserts see stored values.
 */
package br.com.melrator.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.common.iugu.Iugu;
import br.com.melrator.common.iugu.exceptions.IuguDadosObrigatoriosException;
import br.com.melrator.common.iugu.objects.NewItem;
import br.com.melrator.common.iugu.responses.InvoiceResponse;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

import stubs.IuguStandIn;

/** H1 company flags; H2 billing account and H3 blocking, through the Iugu client against the stand-in. */
public class EmpresaJobsTest {

	/**
	 * One day in milliseconds, used to move dates by whole or half days.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	private final EmpresaSingleton singleton = EmpresaSingleton.getInstance();

	/**
	 * Gives the company the email, tax id and postal code the billing customer is built from, and
	 * puts it in trial. With comPlano it also gets an affiliation whose plan identifier is
	 * plano_clinica. The email includes the company id, so each company gets its own address.
	 */
	private Empresa empresaComDados(boolean comPlano) throws Exception {
		Empresa empresa = TestData.empresa();
		empresa.setEmpStrEmail("clinica" + empresa.getEmpIntCod() + "@exemplo.com.br");
		empresa.setEmpChaCnpj("12.345.678/0001-90");
		empresa.setEmpChaCep("01310-100");
		empresa.setEmpChaTrial("S");
		if (comPlano) {
			empresa.setAfiliacao(TestData.planoAfiliacao("plano_clinica").getAfiliacao());
		}
		singleton.getBo().persist(empresa);
		return empresa;
	}

	/**
	 * Finds the company by id and refreshes it through the DAO, so the asserts read what was
	 * stored rather than the object the test changed.
	 */
	private Empresa doBanco(Empresa empresa) {
		Empresa salva = singleton.getBo().find(empresa.getEmpIntCod());
		singleton.getBo().getDao().refresh(salva);
		return salva;
	}

	@Test
	public void flagsDaEmpresa() throws Exception {
		Empresa empresa = TestData.empresa();
		long id = empresa.getEmpIntCod();
		// A new company starts with these two flags off. Each setter below then switches one
		// accessor on, with string columns taking "S" and boolean ones true.
		assertFalse(singleton.isValidarRecebimentoPaciente(id));
		assertFalse(singleton.isDentistaTemAcessoAosDadosDosPacientes(id));
		empresa.setValidarRepasseLancamentoOrigemValidado("S");
		empresa.setEmpBolDentistaAdmin(true);
		empresa.setValidarRepasseConfereCustoDireto("S");
		empresa.setAdicionarLogoOrcamento("S");
		empresa.setEmpBolRetirarMascaraTelefone(true);
		empresa.setValidarRepasseProcedimentoFinalizado("S");
		empresa.setValidarGeraReciboValorZerado("S");
		empresa.setRepasseAdicionaTributos("S");
		empresa.setValidarRepasseLancamentoOrigemValidadoOrtodontico("S");
		empresa.setValidarRepassePorProcedimentoOrtodontico("S");
		singleton.getBo().persist(empresa);
		assertTrue(singleton.isValidarRecebimentoPaciente(id));
		assertTrue(singleton.isDentistaTemAcessoAosDadosDosPacientes(id));
		assertTrue(singleton.isValidarCustosDiretosProcedimentoParaRepasse(id));
		assertTrue(singleton.isInserirLogoNoOrcamento(id));
		assertTrue(singleton.isRetirarAsMascarasTelefone(id));
		assertTrue(singleton.isValidarProcedimentoParaRepasse(id));
		assertTrue(singleton.isMostrarProcedimentosValorZeradoNoRecibo(id));
		assertTrue(singleton.isSubtrairValorImpostoRepasseProfissional(id));
		assertTrue(singleton.isValidarRepasseLancamentoOrigemValidadoOrtodontico(id));
		assertTrue(singleton.isValidarRepassePorProcedimentoOrtodontico(id));
	}

	@Test
	public void contaDeCobrancaNoIugu() throws Exception {
		IuguStandIn iugu = TestData.iugu();
		Empresa empresa = empresaComDados(true);

		// Creating the account ends the trial and clears the block. The formatted tax id and
		// postal code reach the customer as digits only, so 12.345.678/0001-90 becomes
		// 12345678000190 and 01310-100 becomes 01310100.
		assertTrue(singleton.criarUsuarioAssinaturaIugu(empresa));
		Empresa salva = doBanco(empresa);
		assertEquals("N", salva.getEmpChaTrial());
		assertEquals("N", salva.getBloqueado());
		Map<String, Object> cliente = iugu.customers.get(salva.getIdIugu());
		assertEquals(empresa.getEmpStrEmail(), cliente.get("email"));
		assertEquals("12345678000190", cliente.get("cpf_cnpj"));
		assertEquals("01310100", cliente.get("zip_code"));
		Map<String, Object> assinatura = iugu.subscriptions.get(salva.getAssinaturaIuguBanco());
		assertEquals(salva.getIdIugu(), assinatura.get("customer_id"));
		assertEquals("plano_clinica", assinatura.get("plan_identifier"));
		// a company that already has a subscription gets no second one
		int assinaturas = iugu.subscriptions.size();
		assertFalse(singleton.criarUsuarioAssinaturaIugu(salva));
		assertEquals(assinaturas, iugu.subscriptions.size());

		// Right after creation the status text is Bloqueado and there is no invoice. Moving the
		// charge date 30 days ahead then shows as the next due date in yyyy-MM-dd form.
		assertEquals("Bloqueado", singleton.getStatusIuguStr(salva));
		assertNull(singleton.getUltimaFatura(salva));
		Date vencimento = new Date(System.currentTimeMillis() + 30 * DIA);
		Iugu.getInstance().alteraCobranca(salva.getAssinaturaIuguBanco(), vencimento, null);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(vencimento), singleton.getProximoVencimento(salva));

		NewItem item = new NewItem();
		item.setDescription("Mensalidade");
		item.setQuantity(1);
		item.setPrice(new BigDecimal("199.90"));
		item.setRec(true);
		InvoiceResponse fatura = Iugu.getInstance().createNewInvoice(salva.getAssinaturaIuguBanco(), salva.getIdIugu(),
				vencimento, salva.getEmpStrEmail(), Collections.singletonList(item));
		// The latest invoice is the one just created, reported as Pendente with no payment date.
		assertEquals(fatura.getId(), singleton.getUltimaFatura(salva).getId());
		assertEquals("Pendente", singleton.getStatusUltimaFatura(salva));
		assertNull(singleton.getUltimoPagamento(salva));

		// only test code pays an invoice of the stand-in
		OffsetDateTime pagoEm = OffsetDateTime.now().minusDays(1).withNano(0);
		// Writing status paid and paid_at into the invoice map turns the status text into Pago and
		// the last payment into that instant.
		iugu.invoices.get(fatura.getId()).put("status", "paid");
		iugu.invoices.get(fatura.getId()).put("paid_at", pagoEm.toString());
		assertEquals("Pago", singleton.getStatusUltimaFatura(salva));
		assertEquals(Date.from(pagoEm.toInstant()), singleton.getUltimoPagamento(salva));
	}

	@Test
	public void semPlanoDisponivelCriaSoOCliente() throws Exception {
		TestData.iugu();
		Empresa empresa = empresaComDados(false);
		// Without an affiliation plan only the customer is created: the call returns false, the
		// company keeps its Iugu id, and no subscription is stored or found.
		assertFalse(singleton.criarUsuarioAssinaturaIugu(empresa));
		Empresa salva = doBanco(empresa);
		assertNotNull(salva.getIdIugu());
		assertNull(salva.getAssinaturaIuguBanco());
		assertNull(singleton.getAssinaturaIugu(salva));
	}

	@Test(expected = IuguDadosObrigatoriosException.class)
	public void empresaSemEmailNaoCriaAssinatura() throws Exception {
		Empresa empresa = empresaComDados(true);
		// The email is cleared only on the object passed in, after the company was persisted with
		// one.
		empresa.setEmpStrEmail(null);
		singleton.criarUsuarioAssinaturaIugu(empresa);
	}

	@Test
	public void bloqueioPorAssinaturaSuspensa() throws Exception {
		IuguStandIn iugu = TestData.iugu();
		Empresa empresa = empresaComDados(true);
		singleton.criarUsuarioAssinaturaIugu(empresa);
		String assinatura = empresa.getAssinaturaIuguBanco();

		// no expiry date on file: the subscription decides, and a new one nobody paid keeps the block
		singleton.carregarStatusFaturas(empresa);
		assertEquals("S", doBanco(empresa).getBloqueado());
		assertEquals("Bloqueado", singleton.getStatusIuguStr(empresa));

		// only test code makes a subscription of the stand-in active
		iugu.subscriptions.get(assinatura).put("suspended", false);
		// Once the subscription entry is marked not suspended, the same call clears the block.
		singleton.carregarStatusFaturas(empresa);
		assertEquals("N", doBanco(empresa).getBloqueado());

		// a later expiry date does not lift the block of a suspended subscription
		empresa.setEmpDtmExpiracao(new Date(System.currentTimeMillis() + 365 * DIA));
		// Inactivating through the Iugu client suspends the subscription again, and the block
		// comes back despite the expiry date a year ahead.
		Iugu.getInstance().inativaAssinatura(assinatura);
		singleton.carregarStatusFaturas(empresa);
		assertEquals("S", doBanco(empresa).getBloqueado());

		// a subscription the billing service does not know does not lift the block either
		empresa.setAssinaturaIuguBanco("desconhecida");
		singleton.carregarStatusFaturas(empresa);
		assertEquals("S", doBanco(empresa).getBloqueado());
	}

	@Test
	public void bloqueioPorExpiracaoSemAssinatura() throws Exception {
		Empresa vencida = TestData.empresa();
		// Two days past expiry with no subscription on file, the company is blocked.
		vencida.setEmpDtmExpiracao(new Date(System.currentTimeMillis() - 2 * DIA));
		singleton.carregarStatusFaturas(vencida);
		assertEquals("S", doBanco(vencida).getBloqueado());

		// one day of grace after the expiry date
		Empresa emDia = TestData.empresa();
		// Starts from "N" so the assert shows the call kept the company unblocked half a day after
		// expiry.
		emDia.setBloqueado("N");
		emDia.setEmpDtmExpiracao(new Date(System.currentTimeMillis() - DIA / 2));
		singleton.carregarStatusFaturas(emDia);
		assertEquals("N", doBanco(emDia).getBloqueado());
	}
}
