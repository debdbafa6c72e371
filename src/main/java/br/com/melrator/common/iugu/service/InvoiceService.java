/*
 * Sends GET requests for Iugu invoices through a new GenericService on each call and maps each
 * reply to InvoiceResponse. find passes the id through GenericService.codifica and puts it into
 * FIND_URL. The two customer lookups call listInvoices with zero limit and start, so neither is
 * sent, and set only customer_id, plus status_filter in the second. listInvoices sends every
 * filter through adiciona, which skips null or empty values, and appends the joined pairs to
 * LIST_URL after a "?".
 */
package br.com.melrator.common.iugu.service;

import br.com.melrator.common.iugu.exceptions.IuguException;
import br.com.melrator.common.iugu.responses.InvoiceResponse;

import java.io.Serializable;
import java.util.Date;

/**
 * Faturas no Iugu. URLs relativas à URL base da API; %s recebe o id da fatura. As buscas por
 * cliente e a listagem devolvem um InvoiceResponse com totalItems e items.
 */
public class InvoiceService implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CREATE_URL = "invoices";
	public static final String LIST_URL = "invoices";
	public static final String FIND_URL = "invoices/%s";
	public static final String CANCEL_URL = "invoices/%s/cancel";
	public static final String DUPLICATE_URL = "invoices/%s/duplicate";

	public static InvoiceResponse find(String id) throws IuguException {
		return new GenericService().doGet(String.format(FIND_URL, GenericService.codifica(id)), InvoiceResponse.class);
	}

	public static InvoiceResponse findByCustomerId(String customerId) throws IuguException {
		// The arguments go by position: customerId is the tenth and status the eleventh, so
		// reordering the parameters of listInvoices would silently send these values under other
		// names.
		return listInvoices(0, 0, null, null, null, null, null, null, null, customerId, null);
	}

	public static InvoiceResponse findByCustomerIdAndStatus(String customerId, String status) throws IuguException {
		return listInvoices(0, 0, null, null, null, null, null, null, null, customerId, status);
	}

	/**
	 * Lista as faturas pelos filtros informados; filtros nulos (e limit/start zero) não são
	 * enviados.
	 */
	public static InvoiceResponse listInvoices(int limit, int start, Date createdAtFrom, Date createdAtTo,
			Date paidAtFrom, Date paidAtTo, Date dueDate, String query, Date updatedSince, String customerId,
			String statusFilter) throws IuguException {
		StringBuilder url = new StringBuilder(LIST_URL);
		StringBuilder filtros = new StringBuilder();
		// A limit or start of zero or below is left out, not sent.
		if (limit > 0) {
			adiciona(filtros, "limit", String.valueOf(limit));
		}
		if (start > 0) {
			adiciona(filtros, "start", String.valueOf(start));
		}
		adiciona(filtros, "created_at_from", GenericService.formataData(createdAtFrom));
		adiciona(filtros, "created_at_to", GenericService.formataData(createdAtTo));
		adiciona(filtros, "paid_at_from", GenericService.formataData(paidAtFrom));
		adiciona(filtros, "paid_at_to", GenericService.formataData(paidAtTo));
		adiciona(filtros, "due_date", GenericService.formataData(dueDate));
		adiciona(filtros, "query", query);
		adiciona(filtros, "updated_since", GenericService.formataData(updatedSince));
		adiciona(filtros, "customer_id", customerId);
		adiciona(filtros, "status_filter", statusFilter);
		// With no filter left, the path stays plain "invoices" with no trailing "?". For example,
		// limit 10 and customerId "c1" give "invoices?limit=10&customer_id=" followed by
		// codifica("c1").
		if (filtros.length() > 0) {
			url.append("?").append(filtros);
		}
		return new GenericService().doGet(url.toString(), InvoiceResponse.class);
	}

	private static void adiciona(StringBuilder filtros, String nome, String valor) {
		if (valor == null || valor.isEmpty()) {
			return;
		}
		// "&" goes only between pairs, never before the first one; only the value goes through
		// codifica, and the name is appended as it is.
		if (filtros.length() > 0) {
			filtros.append("&");
		}
		filtros.append(nome).append("=").append(GenericService.codifica(valor));
	}
}
