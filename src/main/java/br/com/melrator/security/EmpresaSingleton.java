/*
 * Reads company settings and ties companies to the Iugu billing service through a lazily created
 * shared EmpresaBO. Signing up first creates a customer at Iugu, then a subscription on the first
 * plan available for the company's affiliation, persisting the company after each step. The status
 * refresh sets the blocked flag from Iugu's suspension state or from the local expiration date,
 * then merges the company. The billing getters each ask Iugu again for the subscription and read
 * its recent invoices.
 */
package br.com.melrator.security;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.iugu.Iugu;
import br.com.melrator.common.iugu.exceptions.IuguDadosObrigatoriosException;
import br.com.melrator.common.iugu.model.Customer;
import br.com.melrator.common.iugu.model.Subscription;
import br.com.melrator.common.iugu.responses.InvoiceResponse;
import br.com.melrator.common.iugu.responses.SubscriptionResponse;
import br.com.melrator.common.util.Utils;
import br.com.melrator.odonto.entity.Plano;
import br.com.melrator.security.bo.EmpresaBO;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.security.entity.PlanoAfiliacao;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class EmpresaSingleton extends SingletonController<EmpresaBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static EmpresaSingleton INSTANCE = null;
		 
	public EmpresaSingleton() {
		super.setClazz(EmpresaBO.class);
	}
 
	public static EmpresaSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new EmpresaSingleton();

		return INSTANCE;
	}
	
	/**
	 * Like the other is... methods below, loads the company by id and returns one of its stored
	 * boolean settings.
	 */
	public boolean isValidarRecebimentoPaciente(long idEmpresa) throws Exception{
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.getValidarRepasseLancamentoOrigemValidadoBool();
	}
	
	public boolean criarUsuarioAssinaturaIugu(Empresa empresa) throws Exception {
		
		// The CNPJ wins when both documents are set, and the CPF is used only when the CNPJ is
		// null.
		String documento = empresa.getEmpChaCnpj() != null ? empresa.getEmpChaCnpj() : empresa.getEmpChaCpf();
		documento = Utils.removerMascaraCnpjCpf(documento);
		
		// Email must be non-null and non-empty, while name, document and CEP need only be
		// non-null.
		if(empresa == null || empresa.getEmpStrEmail() == null || empresa.getEmpStrEmail().isEmpty() || empresa.getEmpStrNme() == null || documento == null || empresa.getEmpChaCep() == null)
			throw new IuguDadosObrigatoriosException();
		
		// Creates the Iugu customer only once, and stores and persists its id right away so that a
		// later failure does not lead to a second customer.
		if(empresa.getIdIugu() == null) {	
			
			// cep
			String cep = empresa.getEmpChaCep();	
			// The CNPJ/CPF mask remover is also used to strip the CEP mask.
			cep = Utils.removerMascaraCnpjCpf(cep);		
			
			Customer customer = new Customer(empresa.getEmpStrEmail().trim(), empresa.getEmpStrNme(), documento, cep,
						empresa.getEmpChaNumEndereco(), empresa.getEmpStrEndereco(), empresa.getEmpStrBairro(), empresa.getEmpStrCidade(), empresa.getEmpChaUf());		
			
			Iugu iugu = Iugu.getInstance();		
			String idusuario = iugu.criarUsuario(customer);		
			
			empresa.setIdIugu(idusuario);		
			
			getInstance().getBo().persist(empresa);
		}
		
		// A company that already has a subscription gets false, even when a customer was just
		// created above.
		if(empresa.getAssinaturaIuguBanco() != null) return false;
			
		Plano plano = null;
		try {
			
			// Takes the first available plan for the affiliation; an empty list or any other
			// failure here gives false, with no subscription created.
			plano = ((PlanoAfiliacao) PlanoAfiliacaoSingleton.getInstance().getBo().listDisponiveisByAfiliacao(empresa.getAfiliacao()).get(0)).getPlano();
			
		} catch (Exception e) {
			
			return false;
			
		}
		
		String idassinatura = Iugu.getInstance().criarPlano(new Subscription(empresa.getIdIugu(), plano.getNomeIugu()));
		empresa.setAssinaturaIuguBanco(idassinatura);
		// A subscribed company stops being a trial and is unblocked before the save.
		empresa.setEmpChaTrial("N");
		empresa.setBloqueado("N");
		
		getInstance().getBo().persist(empresa);
		
		return true;
		
	}
	
	/**
	 * Exceptions are printed and swallowed, so callers cannot tell whether the refresh or the
	 * merge took place.
	 */
	public void carregarStatusFaturas (Empresa empresa) {
		
		try {
			
			Calendar c = Calendar.getInstance();
			if (empresa.getEmpDtmExpiracao() != null)
				c.setTime(empresa.getEmpDtmExpiracao()); 
			// One day of grace: an expiration at the 10th 00:00 blocks only once the current time
			// passes the 11th 00:00.
			c.add(Calendar.DATE, 1);
			
			if (empresa.getAssinaturaIuguBanco() != null && !empresa.getAssinaturaIuguBanco().equals("")) {
				if (Iugu.getInstance().isSuspenso(empresa.getAssinaturaIuguBanco())) {
					empresa.setBloqueado("S");
				} else {
					empresa.setBloqueado("N");
				}
			} else {
				// The flag is set only here and is never cleared in this branch, so an already
				// blocked company without a subscription stays blocked.
				if(new Date().after(c.getTime()))
					empresa.setBloqueado("S");
			}
			
			getInstance().getBo().merge(empresa);
			
			empresa = getInstance().getBo().find(empresa);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isDentistaTemAcessoAosDadosDosPacientes(long idEmpresa) throws Exception{
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.isEmpBolDentistaAdmin();
	}
	
	public boolean isValidarCustosDiretosProcedimentoParaRepasse(long idEmpresa) throws Exception{
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.getValidarRepasseConfereCustoDiretoBool();
	}
	
	public boolean isInserirLogoNoOrcamento(long idEmpresa) throws Exception{
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.getAdicionarLogoOrcamentoBool();
	}
	
	public boolean isRetirarAsMascarasTelefone(long idEmpresa) throws Exception{
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.isEmpBolRetirarMascaraTelefone();
	}
	
	public boolean isValidarProcedimentoParaRepasse(long idEmpresa) throws Exception {
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.getValidarRepasseProcedimentoFinalizadoBool();
	}
	
	public boolean isMostrarProcedimentosValorZeradoNoRecibo(long idEmpresa) throws Exception {
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.getValidarGeraReciboValorZeradoBool();
	}
	
	public boolean isSubtrairValorImpostoRepasseProfissional(long idEmpresa) throws Exception {
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.getRepasseAdicionaTributosBool();
	}
	
	public boolean isValidarRepasseLancamentoOrigemValidadoOrtodontico(long idEmpresa) throws Exception {
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.getValidarRepasseLancamentoOrigemValidadoOrtodonticoBool();
	}
	
	public boolean isValidarRepassePorProcedimentoOrtodontico(long idEmpresa) throws Exception {
		Empresa clinica = getBo().find(idEmpresa);
		return clinica.getValidarRepassePorProcedimentoOrtodonticoBool();
	}
	
	/**
	 * Returns the paid date of the first recent invoice whose status equals "Pago", walking the
	 * list in the order Iugu returned it; null if there is none.
	 */
	public Date getUltimoPagamento (Empresa empresa) {
		
		if(getAssinaturaIugu(empresa) != null && getAssinaturaIugu(empresa).getRecentInvoices() != null) {

			for (InvoiceResponse fatura : getAssinaturaIugu(empresa).getRecentInvoices()) {		

				if("Pago".equals(fatura.getStatus())) {
					return fatura.getPaidAt();
				}			

			}

		}
		
		return null;
	}
	
	public String getProximoVencimento(Empresa empresa) {

		if(getAssinaturaIugu(empresa) != null) {

			return getAssinaturaIugu(empresa).getExpiresAt();

		}

		return null;
	}
	
	/**
	 * Takes index 0 of the recent invoices as the latest one.
	 */
	public InvoiceResponse getUltimaFatura(Empresa empresa) {

		if(getAssinaturaIugu(empresa) != null && getAssinaturaIugu(empresa).getRecentInvoices() != null && !getAssinaturaIugu(empresa).getRecentInvoices().isEmpty()) {

			return getAssinaturaIugu(empresa).getRecentInvoices().get(0);

		}

		return null;
	}
	
	
	/**
	 * The other billing getters call this several times each, so each of them queries Iugu more
	 * than once.
	 */
	public SubscriptionResponse getAssinaturaIugu(Empresa empresa) {
		
		return Iugu.getInstance().buscaAssinatura(empresa);
	}
	
	public String getStatusIuguStr(Empresa empresa) {

		if(getAssinaturaIugu(empresa) != null) {

			// Maps the suspended flag to "Bloqueado", and otherwise to "Ativo"; null means no
			// subscription was found.
			return getAssinaturaIugu(empresa).getSuspended() ? "Bloqueado" : "Ativo";

		}
		return null;
	}
	
	public String getStatusUltimaFatura(Empresa empresa) {

		return getUltimaFatura(empresa) != null ? getUltimaFatura(empresa).getStatus() : null;
	}
}
