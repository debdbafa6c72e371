/*
 * Carries the customer id and the plan identifier for a new subscription, and builds the JSON body
 * for it with the keys customer_id and plan_identifier.
 */
package br.com.melrator.common.iugu.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Assinatura a criar no Iugu: o cliente e o identificador do plano.
 */
public class Subscription implements Serializable {

	private static final long serialVersionUID = 1L;

	private String customerId;
	private String planIdentifier;

	/**
	 * Neither argument is checked. putOpt drops a null value, so the request then goes out without
	 * that key.
	 */
	public Subscription(String customerId, String planIdentifier) {
		this.customerId = customerId;
		this.planIdentifier = planIdentifier;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.putOpt("customer_id", customerId);
		json.putOpt("plan_identifier", planIdentifier);
		return json;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getPlanIdentifier() {
		return planIdentifier;
	}
}
