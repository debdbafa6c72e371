package br.com.melrator.common.iugu.responses;

import br.com.melrator.common.iugu.service.GenericService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Fatura devolvida pelo Iugu. Nas listagens (busca por cliente, listaFaturas) o Iugu devolve
 * totalItems e items: cada item é uma fatura.
 */
public class InvoiceResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String status;
	private String dueDate;
	private Date paidAt;
	private String secureUrl;
	private Integer totalItems;
	private List<InvoiceResponse> items;
	private String json;

	public InvoiceResponse(JSONObject json) {
		this.id = GenericService.texto(json, "id");
		this.status = GenericService.texto(json, "status");
		this.dueDate = GenericService.texto(json, "due_date");
		this.paidAt = GenericService.converteData(GenericService.texto(json, "paid_at"));
		this.secureUrl = GenericService.texto(json, "secure_url");
		this.totalItems = GenericService.inteiro(json, "totalItems");
		JSONArray lista = json != null ? json.optJSONArray("items") : null;
		if (lista != null && this.id == null) {
			this.items = new ArrayList<InvoiceResponse>();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject item = lista.optJSONObject(i);
				if (item != null) {
					this.items.add(new InvoiceResponse(item));
				}
			}
		}
		this.json = json != null ? json.toString() : null;
	}

	public String getId() {
		return id;
	}

	/**
	 * Código do Iugu (pending, paid...), ou o rótulo que Iugu.decodeStatus pôs no lugar.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Vencimento como o Iugu envia (yyyy-MM-dd).
	 */
	public String getDueDate() {
		return dueDate;
	}

	public Date getPaidAt() {
		return paidAt;
	}

	/**
	 * Endereço da fatura para pagamento.
	 */
	public String getSecureUrl() {
		return secureUrl;
	}

	public Integer getTotalItems() {
		return totalItems;
	}

	/**
	 * Faturas de uma listagem; null quando a resposta é uma fatura só.
	 */
	public List<InvoiceResponse> getItems() {
		return items;
	}

	/**
	 * O JSON recebido do Iugu.
	 */
	@Override
	public String toString() {
		return json;
	}
}
