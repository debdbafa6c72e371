/*
 * Holds a customer's registration data, set only through the constructor, and turns it into the
 * JSON body that CustomerService.create posts to the customers endpoint. The Java field names
 * become the API's snake_case keys in toJson.
 */
package br.com.melrator.common.iugu.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Dados de um cliente a criar no Iugu.
 */
public class Customer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All nine fields are assigned only in the constructor and there are no setters, so an
	 * instance never changes after it is built.
	 */
	private String email;
	private String name;
	private String cpfCnpj;
	private String zipCode;
	private String number;
	private String street;
	private String district;
	private String city;
	private String state;

	/**
	 * Arguments are positional in this order. Swapping two strings, such as street and number,
	 * still compiles but sends each value under the other's key.
	 */
	public Customer(String email, String name, String cpfCnpj, String zipCode, String number, String street,
			String district, String city, String state) {
		this.email = email;
		this.name = name;
		this.cpfCnpj = cpfCnpj;
		this.zipCode = zipCode;
		this.number = number;
		this.street = street;
		this.district = district;
		this.city = city;
		this.state = state;
	}

	/**
	 * Corpo JSON do cadastro; campos nulos ficam de fora.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.putOpt("email", email);
		json.putOpt("name", name);
		// cpfCnpj is sent as cpf_cnpj and zipCode as zip_code; the other seven keys match the
		// field names.
		json.putOpt("cpf_cnpj", cpfCnpj);
		json.putOpt("zip_code", zipCode);
		json.putOpt("number", number);
		json.putOpt("street", street);
		json.putOpt("district", district);
		json.putOpt("city", city);
		json.putOpt("state", state);
		return json;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getNumber() {
		return number;
	}

	public String getStreet() {
		return street;
	}

	public String getDistrict() {
		return district;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}
}
