/*
 * Exercises the Iugu client against the in-memory maps of the IuguStandIn returned by
 * TestData.iugu(): customers, subscriptions with subitems, and invoices. The first test walks one
 * customer and subscription through item, billing-date, suspension and invoice calls, checking
 * both the client's answers and what the maps hold. The second checks that an HTTP error reaches
 * the caller as IuguException, while fetching a missing invoice returns null. The third covers the
 * configured token and looking up a stored FaturasIugu row by its Iugu id.
 */
package br.com.melrator.common.iugu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.melrator.TestData;
import br.com.melrator.common.iugu.Iugu.StatusFaturaIugu;
import br.com.melrator.common.iugu.exceptions.IuguException;
import br.com.melrator.common.iugu.model.Customer;
import br.com.melrator.common.iugu.model.FaturasIugu;
import br.com.melrator.common.iugu.model.Subscription;
import br.com.melrator.common.iugu.objects.NewItem;
import br.com.melrator.common.iugu.responses.InvoiceResponse;
import br.com.melrator.faturasiugu.FaturasIuguSingleton;
import br.com.melrator.iuguConfig.IuguConfigSingleton;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.IuguStandIn;

/** H4 Iugu client operations against the stand-in; H5 Iugu settings and stored Iugu invoices. */
public class IuguJobsTest {

	/**
	 * One day in milliseconds. The 24L makes the arithmetic long, so 30 * DIA and 40 * DIA are
	 * long too.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	@Test
	public void operacoesDoIugu() throws Exception {
		IuguStandIn standIn = TestData.iugu();
		Iugu iugu = Iugu.getInstance();
		SimpleDateFormat dia = new SimpleDateFormat("yyyy-MM-dd");

		// criarUsuario returns the customer id, which is also the key into standIn.customers.
		String cliente = iugu.criarUsuario(new Customer("a@exemplo.com.br", "Clinica A", "12345678000190", "01310100",
				"10", "Av. Paulista", "Bela Vista", "São Paulo", "SP"));
		iugu.alteraEmailCliente(cliente, "b@exemplo.com.br");
		assertEquals("b@exemplo.com.br", standIn.customers.get(cliente).get("email"));

		String assinatura = iugu.criarPlano(new Subscription(cliente, "plano_clinica"));
		NewItem item = new NewItem();
		item.setDescription("Usuário adicional");
		item.setQuantity(2);
		// A price of 12.50 is stored as 1250 price_cents in the subitem.
		item.setPrice(new BigDecimal("12.50"));
		item.setRec(true);
		iugu.createNewItem(assinatura, item);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> subitens = (List<Map<String, Object>>) standIn.subscriptions.get(assinatura).get("subitems");
		assertEquals(new BigDecimal(1250), subitens.get(0).get("price_cents"));
		// Removing by the subitem id empties the very list read above, so the emptiness check sees
		// the change.
		iugu.removeItemAssinatura(assinatura, (String) subitens.get(0).get("id"));
		assertTrue(subitens.isEmpty());

		// Dates are compared only as yyyy-MM-dd, at day precision.
		Date expira = new Date(System.currentTimeMillis() + 30 * DIA);
		iugu.alteraCobranca(assinatura, expira, null);
		assertEquals(dia.format(expira), dia.format(iugu.buscarDataExpiracao(assinatura)));
		// only test code makes a subscription of the stand-in active
		standIn.subscriptions.get(assinatura).put("suspended", false);
		assertFalse(iugu.isSuspenso(assinatura));
		iugu.inativaAssinatura(assinatura);
		assertTrue(iugu.isSuspenso(assinatura));
		// ativaAssinatura returns the subscription itself, with the same id.
		assertEquals(assinatura, iugu.ativaAssinatura(assinatura).getId());

		InvoiceResponse fatura = iugu.createNewInvoice(assinatura, cliente, expira, "b@exemplo.com.br",
				Collections.singletonList(item));
		// The invoice for quantity 2 at 1250 cents totals 2500 cents.
		assertEquals(2500L, ((Number) standIn.invoices.get(fatura.getId()).get("total_cents")).longValue());
		assertEquals("pending", iugu.buscaFatura(fatura.getId()).getStatus());
		assertEquals(1, iugu.listaFaturasPorCliente(cliente).getItems().size());
		assertEquals(1, iugu.listaFaturasPorClienteEStatus(cliente, StatusFaturaIugu.PENDENTE).getItems().size());
		assertEquals(0, iugu.listaFaturasPorClienteEStatus(cliente, StatusFaturaIugu.PAGO).getItems().size());
		// Filtering by this customer and pending status returns the new invoice first.
		assertEquals(fatura.getId(), iugu.listaFaturas(10, 0, new Date(), null, null, null, expira, null, null, cliente,
				"pending").getItems().get(0).getId());

		Date novoVencimento = new Date(System.currentTimeMillis() + 40 * DIA);
		// geraSegundaVia creates a new invoice with the new due date and cancels the first, so
		// decodeStatus reports Cancelada. atualizaFaturas then lists both, newest first.
		InvoiceResponse segundaVia = iugu.geraSegundaVia(fatura.getId(), novoVencimento);
		assertNotEquals(fatura.getId(), segundaVia.getId());
		assertEquals(dia.format(novoVencimento), segundaVia.getDueDate());
		assertEquals("Cancelada", iugu.decodeStatus(iugu.buscaFatura(fatura.getId())));
		List<InvoiceResponse> faturas = iugu.atualizaFaturas(assinatura);
		assertEquals(2, faturas.size());
		assertEquals(segundaVia.getId(), faturas.get(0).getId());

		// Cancelling the second copy leaves the customer with no pending invoice.
		assertEquals("canceled", iugu.cancelaFatura(segundaVia.getId()).getStatus());
		assertEquals(0, iugu.listaFaturasPorClienteEStatus(cliente, StatusFaturaIugu.PENDENTE).getItems().size());
	}

	@Test
	public void falhaDoIuguChegaAoChamador() throws Exception {
		TestData.iugu();
		try {
			// Cancelling an unknown id throws IuguException with status 404, while buscaFatura on
			// the same id returns null instead.
			Iugu.getInstance().cancelaFatura("FATURA-INEXISTENTE");
			fail();
		} catch (IuguException e) {
			assertEquals(404, e.getStatus());
		}
		assertNull(Iugu.getInstance().buscaFatura("FATURA-INEXISTENTE"));
	}

	@Test
	public void configuracaoEFaturasGuardadas() throws Exception {
		TestData.iugu();
		// After TestData.iugu(), the stored configuration has a non-empty token.
		assertFalse(IuguConfigSingleton.getInstance().getConfig().getToken().isEmpty());

		FaturasIugu guardada = new FaturasIugu();
		// A per-run Iugu id, so findByFaturaId matches only this row; an unknown id gives null.
		guardada.setIdFaturaIugu(TestData.unico("F"));
		FaturasIuguSingleton.getInstance().getBo().persist(guardada);
		assertEquals(guardada.getId(), FaturasIuguSingleton.getInstance().getBo().findByFaturaId(guardada.getIdFaturaIugu()).getId());
		assertNull(FaturasIuguSingleton.getInstance().getBo().findByFaturaId("outra"));
	}
}
