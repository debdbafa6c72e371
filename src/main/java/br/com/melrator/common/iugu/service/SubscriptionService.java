/*
 * Creates and fetches Iugu subscriptions. create posts the toJson text of the subscription to
 * CREATE_URL, and find sends a GET to FIND_URL with the id passed through GenericService.codifica;
 * both map the reply to SubscriptionResponse.
 */
package br.com.melrator.common.iugu.service;

import br.com.melrator.common.iugu.exceptions.IuguException;
import br.com.melrator.common.iugu.model.Subscription;
import br.com.melrator.common.iugu.responses.SubscriptionResponse;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONException;

/**
 * Assinaturas no Iugu. URLs relativas à URL base da API; %s recebe o id da assinatura.
 */
public class SubscriptionService implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CREATE_URL = "subscriptions";
	public static final String FIND_URL = "subscriptions/%s";
	public static final String CHANGE_URL = "subscriptions/%s";
	public static final String ACTIVATE_URL = "subscriptions/%s/activate";
	public static final String SUSPEND_URL = "subscriptions/%s/suspend";

	public static SubscriptionResponse create(Subscription subscription) throws IuguException, JSONException {
		// A JSONException from toJson propagates before any request is sent, and a null
		// subscription fails here with a NullPointerException.
		return new GenericService().doPost(CREATE_URL, subscription.toJson().toString(), SubscriptionResponse.class);
	}

	public static SubscriptionResponse find(String id) throws IuguException {
		return new GenericService().doGet(String.format(FIND_URL, GenericService.codifica(id)), SubscriptionResponse.class);
	}
}
