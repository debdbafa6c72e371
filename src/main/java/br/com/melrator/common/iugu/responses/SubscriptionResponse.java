/*
 * Builds a subscription view from the JSON of a subscription reply: the id, the suspended flag,
 * the expiry text, and one InvoiceResponse per object in recent_invoices, plus the raw text for
 * toString. GenericService creates instances through the JSONObject constructor.
 */
package br.com.melrator.common.iugu.responses;

import br.com.melrator.common.iugu.service.GenericService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Assinatura devolvida pelo Iugu, com as faturas recentes em resumo (id, status, vencimento).
 */
public class SubscriptionResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Boolean suspended;
	private String expiresAt;
	private List<InvoiceResponse> recentInvoices;
	private String json;

	/**
	 * Needs exactly this signature, because GenericService instantiates response types by
	 * reflection with a JSONObject argument.
	 */
	public SubscriptionResponse(JSONObject json) {
		this.id = GenericService.texto(json, "id");
		// Read through logico: the text true in any letter case gives TRUE, any other text gives
		// FALSE, and a missing or null key gives null.
		this.suspended = GenericService.logico(json, "suspended");
		this.expiresAt = GenericService.texto(json, "expires_at");
		JSONArray lista = json != null ? json.optJSONArray("recent_invoices") : null;
		// recentInvoices stays null when the key is absent but is an empty list when the array is
		// empty. Array entries that are not objects are skipped.
		if (lista != null) {
			this.recentInvoices = new ArrayList<InvoiceResponse>();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject fatura = lista.optJSONObject(i);
				if (fatura != null) {
					this.recentInvoices.add(new InvoiceResponse(fatura));
				}
			}
		}
		this.json = json != null ? json.toString() : null;
	}

	public String getId() {
		return id;
	}

	public Boolean getSuspended() {
		return suspended;
	}

	/**
	 * Data de expiração como o Iugu envia (yyyy-MM-dd).
	 */
	public String getExpiresAt() {
		return expiresAt;
	}

	/**
	 * The date is parsed again on each call, not cached. Returns null when expiresAt is null,
	 * blank, or in a format that converteData does not recognise.
	 */
	public Date getExpiresAtDate() {
		return GenericService.converteData(expiresAt);
	}

	public List<InvoiceResponse> getRecentInvoices() {
		return recentInvoices;
	}

	public void setRecentInvoices(List<InvoiceResponse> recentInvoices) {
		this.recentInvoices = recentInvoices;
	}

	/**
	 * O JSON recebido do Iugu.
	 */
	@Override
	public String toString() {
		return json;
	}
}
