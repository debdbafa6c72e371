/*
 * Wraps a remote billing API for customers, subscriptions and invoices behind one lazily created
 * shared instance. Each method builds a service object or a JSON body, formats a resource URL from
 * a service constant, and returns the typed response. Lookup methods log failures and return null
 * or false, while most calls that change remote data log and rethrow. Subscription reads in
 * atualizaFaturas and buscaAssinatura replace the summary recent-invoice list with full invoices
 * fetched one by one.
 */
package br.com.melrator.common.iugu;

import br.com.melrator.common.iugu.exceptions.IuguCallbackException;
import br.com.melrator.common.iugu.exceptions.IuguException;
import br.com.melrator.common.iugu.model.Customer;
import br.com.melrator.common.iugu.model.Subscription;
import br.com.melrator.common.iugu.objects.NewItem;
import br.com.melrator.common.iugu.responses.CustomerResponse;
import br.com.melrator.common.iugu.responses.InvoiceResponse;
import br.com.melrator.common.iugu.responses.SubscriptionResponse;
import br.com.melrator.common.iugu.service.CustomerService;
import br.com.melrator.common.iugu.service.GenericService;
import br.com.melrator.common.iugu.service.InvoiceService;
import br.com.melrator.common.iugu.service.SubscriptionService;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Iugu implements Serializable {
	private static final long serialVersionUID = -5162103350978706496L;

	/**
	 * Pairs local status names with the status codes the remote API uses; getDescricao gives the
	 * code sent as a filter by listaFaturasPorClienteEStatus.
	 */
	public enum StatusFaturaIugu{
		PENDENTE("pending"),PAGO("paid"), PAGO_PARCIALMENTE("partially_paid"), EXTORNADA("refunded"), EXPIRADA("expired"), CANCELADA("canceled"),EM_PROTESTO("in_protest"), CONTESTADO("chargeback"); 
		String descricao;
		StatusFaturaIugu(String desc){
			descricao = desc;
		}
		public String getDescricao() {
			return descricao;
		}
	}

	/**
	 * Created on the first getInstance call; the private constructor makes getInstance the only
	 * way to obtain an Iugu.
	 */
	private static Iugu instance;

	private Iugu() {
	}

	public static Iugu getInstance() {
		if (instance == null) {
			instance = new Iugu();
		}
		return instance;
	}

	/**
	 * Creates the customer remotely and returns its id; a response without an id becomes an
	 * IuguCallbackException carrying the response text.
	 */
	@SuppressWarnings("static-access")
	public String criarUsuario(Customer customer) throws Exception {
		CustomerResponse result = new CustomerService().create(customer);
		if(result.getId() != null){
			// The id is converted to a string and every double quote stripped, so a quoted JSON
			// value "ABC" is returned as ABC.
			return result.getId().toString().replaceAll("\"", "");
		}else
			throw new IuguCallbackException(result.toString());
	}

	/**
	 * Same flow as criarUsuario, but creates a subscription and returns its id with quotes
	 * stripped.
	 */
	@SuppressWarnings("static-access")
	public String criarPlano(Subscription subscription) throws Exception {
		SubscriptionResponse result = new SubscriptionService().create(subscription);
		if(result.getId() != null){
			return result.getId().toString().replaceAll("\"", "");
		}else
			throw new IuguCallbackException(result.toString());
	}

	@SuppressWarnings("static-access")
	public boolean isSuspenso(String idAssinatura){
		try{
			SubscriptionResponse result = new SubscriptionService().find(idAssinatura);
			// Returns false only when the subscription is found and its suspended flag is false; a
			// missing subscription, a null flag or any failure to reach the service give true, so
			// the block stays in force.
			if(result != null && result.getSuspended() != null && result.getSuspended() == true){
				return result.getSuspended();
			}else
				return result == null || result.getSuspended() == null;
		}catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

    @SuppressWarnings("static-access")
	public List<InvoiceResponse> atualizaFaturas(String idAssinatura){
		try {
			// retornaFatura gives null for a blank id, a failed lookup or a subscription without a
			// suspended flag, and this method then returns null as well.
			SubscriptionResponse result = retornaFatura(idAssinatura);
			if(result != null){
		    	List<InvoiceResponse> recentInvoices = new ArrayList<InvoiceResponse>();
		    	for(InvoiceResponse fatura : result.getRecentInvoices()){
		    		//busca a fatura completa para obter os detalhes
		    		InvoiceResponse faturaCompleta = buscaFatura(fatura.getId());
		    		// Each summary invoice costs one extra remote call, and a failed lookup adds
		    		// null to the list because buscaFatura returns null instead of throwing.
		    		recentInvoices.add(faturaCompleta);
		    	}
		    	// The subscription's invoice list is replaced in place with the detailed invoices
		    	// before the result is passed to atualizaAtributoEmSessao.
		    	result.setRecentInvoices(recentInvoices);
				atualizaAtributoEmSessao(result);
				return recentInvoices;
			}else
				return null;
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("atualizaFaturas",e);
			return null;
		}
	}
    
    @SuppressWarnings("static-access")
	public InvoiceResponse buscaFatura(String idAssinatura){
		try {
			// The id is passed to InvoiceService.find as an invoice id; any exception is logged
			// and null returned.
			return new InvoiceService().find(idAssinatura);
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("buscaFatura",e);
			return null;
		}
	}

    @SuppressWarnings("static-access")
	public InvoiceResponse listaFaturasPorCliente(String idCliente){
		try {
			return new InvoiceService().findByCustomerId(idCliente);
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("buscaFatura",e);
			e.printStackTrace();
			return null;
		}
	}

    @SuppressWarnings("static-access")
	public InvoiceResponse listaFaturasPorClienteEStatus(String idCliente, StatusFaturaIugu status){
		try {
			// A null status fails inside the try block, so it is logged and returns null like any
			// other failure; otherwise a code such as paid for PAGO is sent.
			return new InvoiceService().findByCustomerIdAndStatus(idCliente, status.getDescricao());
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("buscaFatura",e);
			e.printStackTrace();
			return null;
		}
	}


    @SuppressWarnings("static-access")
	public InvoiceResponse listaFaturas(int limit, int start, Date createdAtFrom, Date createdAtTo, 
			Date paidAtFrom, Date paidAtTo, Date dueDate, String query, Date updatedSince, String customerId, String statusFilter){
		try {
			// All filters pass straight through; this method only adds logging and a null result
			// on failure.
			return new InvoiceService().listInvoices(limit, start, createdAtFrom, createdAtTo, paidAtFrom, paidAtTo, dueDate, query,updatedSince, customerId, statusFilter);
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("listaFaturas",e);
			e.printStackTrace();
			return null;
		}
	}
    
	@SuppressWarnings("static-access")
	public SubscriptionResponse alteraCobranca(String idAssinatura, Date dataVencimento, Boolean suspended) throws Exception{
		try {
			JSONObject json = new JSONObject();
			// Both fields go in one PUT to the subscription change URL; unlike the lookup methods,
			// a failure is logged and rethrown so the caller sees it.
			json.put("expires_at", GenericService.formataData(dataVencimento));
			json.put("suspended", suspended!=null?suspended:null);
			return new GenericService().doPut(String.format(SubscriptionService.CHANGE_URL, idAssinatura), json.toString(), SubscriptionResponse.class);
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}

	@SuppressWarnings("static-access")
	public InvoiceResponse cancelaFatura(String idFatura) throws Exception{
		try {
			// A PUT with no body to the cancel URL for the given invoice; failures are logged and
			// rethrown.
			return new GenericService().doPut(String.format(InvoiceService.CANCEL_URL, idFatura), null, InvoiceResponse.class);
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}

	@SuppressWarnings("static-access")
	public InvoiceResponse geraSegundaVia(String idFatura, Date dataVencimento) throws Exception{
		try {
			JSONObject json = new JSONObject();
			json.put("due_date", GenericService.formataData(dataVencimento));
			// Posts the new due date to the duplicate URL of the given invoice and returns the
			// invoice the service sends back.
			return new GenericService().doPost(String.format(InvoiceService.DUPLICATE_URL, idFatura),json.toString(), InvoiceResponse.class);
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}

	@SuppressWarnings("static-access")
	public SubscriptionResponse ativaAssinatura(String idAssinatura) throws Exception{
		try {
			// ativaAssinatura and inativaAssinatura differ only in the URL constant; both POST
			// with no body and rethrow failures after logging.
			return new GenericService().doPost(String.format(SubscriptionService.ACTIVATE_URL, idAssinatura), null, SubscriptionResponse.class);
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}
	
	@SuppressWarnings("static-access")
	public SubscriptionResponse inativaAssinatura(String idAssinatura) throws Exception{
		try {
			return new GenericService().doPost(String.format(SubscriptionService.SUSPEND_URL, idAssinatura), null, SubscriptionResponse.class);
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}
	
	public SubscriptionResponse removeItemAssinatura(String idAssinatura, String idItem) throws IuguException, JSONException{
		try {
			
			// The entry holds the item id with _destroy set to true and is sent as the only
			// element of subitems in a PUT to the change URL.
			JSONObject toDel = new JSONObject();
			toDel.put("id", idItem);
			toDel.put("_destroy", true);
			
			@SuppressWarnings("deprecation")
			org.codehaus.jettison.json.JSONArray subitems = new org.codehaus.jettison.json.JSONArray();
			subitems.put(0, toDel);	
			
			JSONObject json = new JSONObject();
			json.put("subitems", subitems);
			
			return new GenericService().doPut(String.format(SubscriptionService.CHANGE_URL, idAssinatura), json.toString(), SubscriptionResponse.class);
		}catch (JSONException e) {
			// Only JSONException is caught and logged; an IuguException from doPut passes to the
			// caller unlogged.
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}

	@SuppressWarnings("deprecation")
	public SubscriptionResponse createNewItem(String idAssinatura, NewItem newItem) throws Exception{
		// All four item fields are required; if any is null, the call fails before any JSON is
		// built or request made.
		if(newItem.getDescription() == null || 
				newItem.getQuantity() == null || 
				newItem.getPrice() == null ||
				newItem.getRec() == null ){
			throw new Exception("Informe todos os campos!");
		}else{
	
			JSONObject toAdd = new JSONObject();
			toAdd.put("description", newItem.getDescription());
			toAdd.put("quantity", newItem.getQuantity());
			// The price is converted to cents by multiplying by 100, so 12.50 is sent as 1250.00.
			toAdd.put("price_cents", newItem.getPrice().multiply(BigDecimal.valueOf(100)));
			toAdd.put("recurrent", newItem.getRec());
			
			org.codehaus.jettison.json.JSONArray subitems = new org.codehaus.jettison.json.JSONArray();
			// The single new item goes at index 0 of subitems and is sent with a PUT to the
			// subscription change URL.
			subitems.put(0, toAdd);	
			
			JSONObject json = new JSONObject();
			json.put("subitems", subitems);
			
			return new GenericService().doPut(String.format(SubscriptionService.CHANGE_URL, idAssinatura), json.toString(), SubscriptionResponse.class);
		}
	}

	@SuppressWarnings("deprecation")
	public InvoiceResponse createNewInvoice(String idAssinatura, String idCliente, Date dataVencimento, String email, List<NewItem> items) throws Exception{
		// Every argument must be non-null and items non-empty; otherwise the call fails before any
		// JSON is built.
		if(idAssinatura == null ||
				idCliente == null || 
				dataVencimento == null ||
				email == null ||
				items == null || 
				items.isEmpty() ){
			throw new Exception("Informe todos os campos!");
		}else{
			org.codehaus.jettison.json.JSONArray subitems = new org.codehaus.jettison.json.JSONArray();
			for(NewItem invoice: items){
				// Items missing any of the four fields are skipped silently; the recurrent flag is
				// required for an item to count but is not copied into the invoice item.
				if(invoice.getDescription() != null && 
						invoice.getQuantity() != null && 
						invoice.getPrice() != null &&
						invoice.getRec() != null ){
					JSONObject toAdd = new JSONObject();
					toAdd.put("description", invoice.getDescription());
					toAdd.put("quantity", invoice.getQuantity());
					toAdd.put("price_cents", invoice.getPrice().multiply(BigDecimal.valueOf(100)));
					subitems.put(toAdd);
				}
			}
			// If every item was skipped, the invoice is refused; so is a due date before the
			// current instant, which also rejects today at midnight.
			if(subitems.length() == 0){
				throw new Exception("Não é possível criar uma fatura sem items!");
			}else if(dataVencimento.before(new Date())){
				throw new Exception("Data de vencimento só pode ser data futura!");
			}
			JSONObject json = new JSONObject();
			json.put("email", email);
			json.put("due_date", GenericService.formataData(dataVencimento));
			json.put("customer_id", idCliente);
			json.put("subscription_id", idAssinatura);
			json.put("items", subitems);
			// Posts the assembled invoice with its email, due date, customer, subscription and
			// items in one request.
			return new GenericService().doPost(String.format(InvoiceService.CREATE_URL), json.toString(), InvoiceResponse.class);
		}
	}

	public CustomerResponse alteraEmailCliente(String idCliente, String novoEmail) throws IuguException, JSONException{
		try {
			JSONObject json = new JSONObject();
			json.put("email", novoEmail);
			// Sends only the new email in a PUT to the customer change URL; only JSONException is
			// caught and logged before rethrowing.
			return new GenericService().doPut(String.format(CustomerService.CHANGE_URL, idCliente), json.toString(), CustomerResponse.class);
		}catch (JSONException e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}

	/**
	 * Accepts the fetched subscription only when its suspended flag is non-null; a blank id, a
	 * failed lookup or a null flag returns null, and exceptions are logged. Every path calls
	 * atualizaAtributoEmSessao, with either the result or null.
	 */
	@SuppressWarnings("static-access")
	private SubscriptionResponse retornaFatura(String idAssinatura){
		try {
			if(idAssinatura != null && !idAssinatura.isEmpty()){
				SubscriptionResponse result = new SubscriptionService().find(idAssinatura);
				if(result != null && result.getSuspended() != null){
					atualizaAtributoEmSessao(result);
					return result;
				} 
			}				
		}catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		atualizaAtributoEmSessao(null);
		return null;
	}


	public Date buscarDataExpiracao(String idAssinatura) {
		// Requires retornaFatura to find the subscription, since the expiry date is read directly
		// from its result.
		return retornaFatura(idAssinatura).getExpiresAtDate();
	}

	private void atualizaAtributoEmSessao(SubscriptionResponse subscription) {
	}
	

	public SubscriptionResponse buscaAssinatura(Empresa empresa){
		// Defaults to fetching full invoice details.
		return buscaAssinatura(empresa, true);
	}
	
	
	public SubscriptionResponse buscaAssinatura(Empresa empresa, boolean returnAllValues){
		try {
			// A company whose stored subscription id is null or empty gets null without any remote
			// call.
			if(empresa.getAssinaturaIuguBanco() == null || empresa.getAssinaturaIuguBanco().equals("")){
				return null;
			}else{
				SubscriptionResponse response = new SubscriptionService().find(empresa.getAssinaturaIuguBanco());
				// When returnAllValues is false or there are no recent invoices, the subscription
				// is returned exactly as fetched.
				if(returnAllValues && response != null && response.getRecentInvoices() != null){
					List<InvoiceResponse> recentInvoices = new ArrayList<InvoiceResponse>();
					for(InvoiceResponse fatura : response.getRecentInvoices()) {
						InvoiceResponse faturaCompleta = buscaFatura(fatura.getId());
						// Each full invoice's status is overwritten with its display label from
						// decodeStatus, so after this call the status no longer holds the raw API
						// code.
						faturaCompleta.setStatus(decodeStatus(faturaCompleta));
						recentInvoices.add(faturaCompleta);
					}
					response.setRecentInvoices(recentInvoices);
					return response;
				}else
				return response;
			}
		} catch (IuguException e) {
			// Only IuguException is caught here; other runtime errors reach the caller.
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return null;
		}
	}


	public String decodeStatus(InvoiceResponse fatura) {
		if(fatura != null){
			// Translates raw API status codes into display labels; an unrecognised code or a null
			// invoice gives null.
			switch(fatura.getStatus()){
				case "pending":
					return "Pendente";
				case "paid":
					return "Pago";
				case "partially_paid":
					return "Pago Parciamente";
				case "refunded":
					return "Extornada";
				case "expired":
					return "Expirada";
				case "canceled":
					return "Cancelada";
				case "in_protest":
					return "Em Protesto";
				case "chargeback":
					return "Contestado";
				default:
					break;
			}
		}
		return null;
	}
	
}
