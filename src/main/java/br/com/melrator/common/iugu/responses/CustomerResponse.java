/*
 * Reads id, email and name from the JSON of a customer reply and keeps the whole reply as text,
 * which toString returns.
 */
package br.com.melrator.common.iugu.responses;

import br.com.melrator.common.iugu.service.GenericService;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONObject;

/**
 * Cliente devolvido pelo Iugu.
 */
public class CustomerResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String email;
	private String name;
	private String json;

	/**
	 * GenericService.executa calls this constructor by reflection, so this single-JSONObject
	 * signature must stay. Each field is null when its key is missing or is JSON null.
	 */
	public CustomerResponse(JSONObject json) {
		this.id = GenericService.texto(json, "id");
		this.email = GenericService.texto(json, "email");
		this.name = GenericService.texto(json, "name");
		this.json = json != null ? json.toString() : null;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	/**
	 * O JSON recebido do Iugu.
	 */
	@Override
	public String toString() {
		return json;
	}
}
