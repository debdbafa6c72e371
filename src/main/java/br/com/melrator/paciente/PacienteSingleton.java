/*
 * Coordinates patient operations on top of PacienteBO. It works out a patient's age from the birth
 * date, checks for pending invoices through FaturaSingleton, and searches names against a
 * per-company cache of active patients. It also activates and inactivates patients, and these
 * changes cascade to dependents. Each successful save through persist reloads the cached active
 * list for that patient's company, so suggestions reflect status changes. The two activation
 * methods call persist for each affected dependent and then for the titular, so the cache is
 * rebuilt once per saved patient.
 */
package br.com.melrator.paciente;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.exception.business.BusinessException;
import br.com.melrator.common.exception.techinical.TechnicalException;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.MotivoInativacaoPaciente;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.paciente.bo.PacienteBO;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class PacienteSingleton extends SingletonController<PacienteBO> implements Serializable{
	private static final long serialVersionUID = 7651100449565415591L;
	
	private static PacienteSingleton INSTANCE;
	
	public PacienteSingleton(){
		setClazz(PacienteBO.class);
	}
	
	public static PacienteSingleton getInstance(){
		if(INSTANCE == null){
			INSTANCE = new PacienteSingleton();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Counts whole years from the birth date to today, after turning the stored Date into a
	 * LocalDate in the system default zone; someone whose next birthday is one day away still gets
	 * the lower count.
	 */
	public Integer getIdade(Paciente p){
		try {
			if(p.getDadosBasico().getDataNascimento() == null)
				throw new Exception("Paciente sem data de nascimento cadastrada!");
			
			LocalDate nascimento = p.getDadosBasico().getDataNascimento().toInstant().
			        atZone(ZoneId.systemDefault()).toLocalDate();
			Period period = Period.between(nascimento, LocalDate.now());
			
			return period.getYears();
		} catch (Exception e) {
			// A missing birth date and any other exception are both logged and turned into null,
			// so callers must handle a null age.
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return null;
		}
	}
	
	public boolean getPendenciaFinanceiraPaciente(Paciente p){
		try {
			// Returns true when at least one of the patient's invoices is in A_PLANEJAR,
			// A_CONFERIR or LANCAMENTO_ATRASADO; a null or empty list, or a logged exception,
			// gives false.
			List<Fatura> faturasDevendo = FaturaSingleton.getInstance().getBo().getFaturasFromPacienteByOrSubStatus(p, Arrays.asList(Fatura.SubStatusFatura.A_PLANEJAR, Fatura.SubStatusFatura.A_CONFERIR, Fatura.SubStatusFatura.LANCAMENTO_ATRASADO));
			
			if(faturasDevendo != null && faturasDevendo.size() > 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		
		return false;
	}
	
	public List<Paciente> listSugestoesComplete(String nome, Long idEmpresa) throws Exception{
		List<Paciente> pacientes = null;
		
		//PACIENTES ATIVOS DA EMPRESA FICAM EM CACHE
		if(!getCache().containsKey("pacientes_" + idEmpresa)){
				
				// The cache key is "pacientes_" plus the company id; on a miss, patients with
				// status "A" are loaded and a copy of that list is stored.
				pacientes = PacienteSingleton.getInstance().getBo().listByEmpresaEStatus(idEmpresa, "A");
				
				getCache().put("pacientes_" + idEmpresa, new ArrayList<>(pacientes));
			} else {
				// On a hit the cached list is reused without a query; this class refreshes the
				// entry only in persist.
				pacientes = (List) getCache().get("pacientes_" + idEmpresa);
			}
			 
					
			// Keeps names that contain the term once both pass through lowercasing and
			// Utils.unaccent, then sorts by where the term starts. For example, with the term
			// "ana", "Ana Lima" (index 0) comes before "Mariana" (index 4). Collections.sort is
			// stable, so names with equal positions keep their cache order.
			pacientes = pacientes.stream().filter(p -> Utils.unaccent(p.getDadosBasico().getNome().toLowerCase()).contains(Utils.unaccent(nome).toLowerCase())).collect(Collectors.toList());
			// The comparator, like the filter, unaccents and lowercases the term.
			Collections.sort(pacientes,new SortByIndex(nome));
		
		return pacientes;
	}
	
	public boolean persist(Paciente model) throws BusinessException, TechnicalException,
			Exception {
		// Exceptions from the BO propagate here and leave the cache untouched; only a true result
		// triggers the refresh below.
		boolean persist = PacienteSingleton.getInstance().getBo().persist(model);
		
		//ATUALIZA O CACHE DE PACIENTES ATIVOS DA EMPRESA
		if(persist){
			// Both branches store a fresh copy of the status "A" query, so an inactivated patient
			// drops out of the suggestions and a reactivated one comes back.
			if(!getCache().containsKey("pacientes_" + model.getIdEmpresa())){
				getCache().put("pacientes_" + model.getIdEmpresa(), new ArrayList<>(PacienteSingleton.getInstance().getBo().listByEmpresaEStatus(model.getIdEmpresa(), "A")));
			} else{
				getCache().replace("pacientes_" + model.getIdEmpresa(), new ArrayList(PacienteSingleton.getInstance().getBo().listByEmpresaEStatus(model.getIdEmpresa(), "A")));
			}
		}
		
		return persist;
	}
	
	/**
	 * Only dependents that are still active get this justification. Dependents that were already
	 * inactive keep their earlier one, which lets ativarPaciente later bring back just the
	 * dependents that were inactivated together with the titular.
	 */
	public Paciente inativarPaciente(Paciente model, Profissional profissionalLogado, MotivoInativacaoPaciente motivo, Dominio justificativa) throws Exception {
		List<Paciente> pacientes = getBo().listByTitular(model, profissionalLogado.getIdEmpresa());
		
		//INATIVA OS DEPENDENTES ATIVOS
		for(Paciente dependente : pacientes){
			if(dependente.getStatus().equals("A")){
				dependente.setAlteradoPor(profissionalLogado.getId());
				dependente.setDataUltimaAlteracao(new Date());
				dependente.setStatus("I");
				dependente.setJustificativa(justificativa);
				
				PacienteSingleton.getInstance().persist(dependente);
			}
		}
		
		model.setAlteradoPor(profissionalLogado.getId());
		model.setDataUltimaAlteracao(new Date());
		model.setStatus("I");
		
		model.setMotivoInativacao(motivo);
		
		// The descriptive text is copied from the reason only when the reason enables it;
		// otherwise it is cleared, so no earlier text remains.
		if(motivo.getHabilitaDescritivo()){
			model.setMotivoInativacaoDescritivo(motivo.getDescritivo());
		} else{
			model.setMotivoInativacaoDescritivo(null);
		}
		
		// On success this returns the entity reloaded through find; on a false persist it returns
		// null, while dependents already saved stay inactive.
		if(persist(model)){
			return getBo().find(model);
		}
		
		return null;
	}
	
	public Paciente ativarPaciente(Paciente model, Profissional profissionalLogado, Dominio justificativa) throws Exception {
		List<Paciente> pacientes = getInstance().getBo().listByTitular(model, profissionalLogado.getIdEmpresa());
		
		//REATIVA OS DEPENDENTES INATIVADOS COM A MESMA JUSTIFICATIVA
		for(Paciente dependente : pacientes){
			// Matches dependents whose justification equals the given one, or where both are null;
			// status is not checked, so when justificativa is null an already active dependent
			// with no justification is saved again.
			if((dependente.getJustificativa() != null && dependente.getJustificativa().equals(justificativa)) || (dependente.getJustificativa() == null && justificativa == null)) {
				dependente.setAlteradoPor(profissionalLogado.getId());
				dependente.setDataUltimaAlteracao(new Date());
				dependente.setJustificativa(null);
				dependente.setStatus("A");
				
				getInstance().persist(dependente);
			}
		}
		
		model.setAlteradoPor(profissionalLogado.getId());
		model.setDataUltimaAlteracao(new Date());
		model.setJustificativa(null);
		model.setStatus("A");
		model.setMotivoInativacao(null);
		model.setMotivoInativacaoDescritivo(null);
		
		
		// As in inativarPaciente, a false persist returns null after the dependents have already
		// been reactivated.
		if(persist(model)){
			return getBo().find(model);
		}
		
		return null;
	}
	
	//ORDENA PELA POSIÇÃO DO TERMO BUSCADO NO NOME
	class SortByIndex implements Comparator<Paciente>{

		private String nome;
		
		public SortByIndex(String nome) {
			// The term is normalized once here, so each comparison only has to normalize the two
			// names.
			this.nome = Utils.unaccent(nome).toLowerCase();
		}
		
		@Override
		public int compare(Paciente a, Paciente b) {
		    // A name lacking the term gives an index of -1 and would sort first, but
		    // listSugestoesComplete only passes names that contain the term.
		    if (Utils.unaccent(a.getDadosBasico().getNome().toLowerCase()).indexOf(nome) > Utils.unaccent(b.getDadosBasico().getNome().toLowerCase()).indexOf(nome) ) {
		        return 1;
		      }
		    if (Utils.unaccent(a.getDadosBasico().getNome().toLowerCase()).indexOf(nome) < Utils.unaccent(b.getDadosBasico().getNome().toLowerCase()).indexOf(nome) ) {
		        return -1;
		      }
		    return 0;
		}
		
	}
}
