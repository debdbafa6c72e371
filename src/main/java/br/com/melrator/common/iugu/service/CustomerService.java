package br.com.melrator.common.iugu.service;

import br.com.melrator.common.iugu.exceptions.IuguException;
import br.com.melrator.common.iugu.model.Customer;
import br.com.melrator.common.iugu.responses.CustomerResponse;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONException;

/**
 * Clientes no Iugu. URLs relativas à URL base da API; %s recebe o id do cliente.
 */
public class CustomerService implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String CREATE_URL = "customers";
	public static final String CHANGE_URL = "customers/%s";

	public static CustomerResponse create(Customer customer) throws IuguException, JSONException {
		return new GenericService().doPost(CREATE_URL, customer.toJson().toString(), CustomerResponse.class);
	}
}
