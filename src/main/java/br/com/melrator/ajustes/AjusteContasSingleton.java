/*
 * Creates, advances and persists account-adjustment records (AjusteContas) for either a patient's
 * treatment plan or a professional's repasse. Each record carries exactly one origin object
 * holding invoice totals captured at creation. The status flow runs as follows. A new record can
 * be ignored, or can get an adjustment invoice through criarFaturaAjuste, which hands the building
 * to FaturaSingleton. associaAjusteComFatura links that invoice and moves the status to
 * PENDENTE_RESOLUCAO, and only then does resolverAjuste succeed. Every action first calls its
 * matching permite* check, which throws when the step is not allowed.
 */
package br.com.melrator.ajustes;

import br.com.melrator.ajustes.bo.AjusteContasBO;
import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.odonto.entity.AjusteContas;
import br.com.melrator.odonto.entity.AjusteContas.StatusAjuste;
import br.com.melrator.odonto.entity.AjusteContasOrigemPTP;
import br.com.melrator.odonto.entity.AjusteContasOrigemPTPItem;
import br.com.melrator.odonto.entity.AjusteContasOrigemRepasse;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;
import br.com.melrator.odonto.entity.RepasseFaturasItem;
import br.com.melrator.orcamento.OrcamentoItemSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AjusteContasSingleton extends SingletonController<AjusteContasBO>  implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;

	/**
	 * Shared instance, built on the first getInstance call and reused by every later call.
	 */
	private static AjusteContasSingleton INSTANCE;

	public AjusteContasSingleton() {
		super();
		// Registers AjusteContasBO as the business-object class of the base controller; getBo() is
		// typed to it.
		setClazz(AjusteContasBO.class);
	}

	public static AjusteContasSingleton getInstance(){
		if(INSTANCE==null){
			INSTANCE = new AjusteContasSingleton();
		}
		return INSTANCE;
	}

	/**
	 * The shorter overloads all delegate to the seven-argument version, passing null for whichever
	 * of faturaOrigem or justificativa they lack.
	 */
	public void criarAjusteFromPT(BigDecimal valor, AjusteContas.TipoPagamento tipoPagamento, PlanoTratamento pt, List<PlanoTratamentoProcedimento> ptps, Profissional profissionalAcao) throws Exception {
		criarAjusteFromPT(null, valor, tipoPagamento, pt, ptps, null, profissionalAcao);
	}

	public void criarAjusteFromPT(BigDecimal valor, AjusteContas.TipoPagamento tipoPagamento, PlanoTratamento pt, List<PlanoTratamentoProcedimento> ptps, String justificativa, Profissional profissionalAcao) throws Exception {
		criarAjusteFromPT(null, valor, tipoPagamento, pt, ptps, justificativa, profissionalAcao);
	}

	public void criarAjusteFromPT(Fatura faturaOrigem, BigDecimal valor, AjusteContas.TipoPagamento tipoPagamento, PlanoTratamento pt, List<PlanoTratamentoProcedimento> ptps, Profissional profissionalAcao) throws Exception {
		criarAjusteFromPT(faturaOrigem, valor, tipoPagamento, pt, ptps, null, profissionalAcao);
	}

	/**
	 * The adjusted party is the plan's patient, and the owning company is looked up from that
	 * patient's idEmpresa, so pt and its patient must be non-null.
	 */
	public void criarAjusteFromPT(Fatura faturaOrigem, BigDecimal valor, AjusteContas.TipoPagamento tipoPagamento, PlanoTratamento pt, List<PlanoTratamentoProcedimento> ptps, String justificativa, Profissional profissionalAcao) throws Exception {
		Paciente pacienteAjuste = pt.getPaciente();
		Empresa empresa = EmpresaSingleton.getInstance().getBo().find(pacienteAjuste.getIdEmpresa());

		AjusteContas ajuste = new AjusteContas();
		ajuste.setCriadoPor(profissionalAcao);
		ajuste.setDataCriacao(new Date());
		ajuste.setPaciente(pacienteAjuste);
		ajuste.setTipoPagamento(tipoPagamento);
		ajuste.setValor(valor);
		ajuste.setEmpresaProprietaria(empresa);
		ajuste.setJustificativa(justificativa);

		AjusteContasOrigemPTP ajusteOrigem = new AjusteContasOrigemPTP();
		// Set before the lookups so that, if the lookup on the next lines throws, the origin still
		// keeps the caller's faturaOrigem (or null).
		ajusteOrigem.setFaturaOrigem(faturaOrigem);
		ajusteOrigem.setPlanoTratamento(pt);
		ajusteOrigem.setAjusteContas(ajuste);

		// Failures here are logged and swallowed, and the adjustment is still persisted with
		// whatever was set before the failure. For example, if getTotalPago throws, valorTotal is
		// filled but valorPago and valorExecutado stay unset.
		try {
			// Without a faturaOrigem argument the invoice is looked up from the plan.
			ajusteOrigem.setFaturaOrigem(faturaOrigem != null ? faturaOrigem : FaturaSingleton.getInstance().getBo().getFaturaFromPT(pt));
			ajusteOrigem.setValorTotal(FaturaSingleton.getInstance().getTotal(ajusteOrigem.getFaturaOrigem()));
			ajusteOrigem.setValorPago(FaturaSingleton.getInstance().getTotalPago(ajusteOrigem.getFaturaOrigem()));
			ajusteOrigem.setValorExecutado(OrcamentoItemSingleton.getInstance().getTotalExecutadoFromPT(pt));
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}

		// A null or empty ptps leaves itens unset rather than empty. Each item is linked to the
		// origin and added to its list, so the relation is set from both sides.
		if(ptps!=null && !ptps.isEmpty()){
			ajusteOrigem.setItens(new ArrayList<AjusteContasOrigemPTPItem>());
			for (PlanoTratamentoProcedimento ptp : ptps) {
				AjusteContasOrigemPTPItem item = new AjusteContasOrigemPTPItem();
				item.setAjusteContasOrigemPTP(ajusteOrigem);
				item.setPlanoTratamentoProcedimento(ptp);

				ajusteOrigem.getItens().add(item);
			}
		}

		ajuste.setOrigensPTP(ajusteOrigem);

		getBo().persist(ajuste);
	}

	public void criarAjusteFromRepasse(BigDecimal valor, AjusteContas.TipoPagamento tipoPagamento, RepasseFaturas repasse, Profissional profissionalAcao) throws Exception {
		criarAjusteFromRepasse(valor, tipoPagamento, repasse, null, profissionalAcao);
	}

	public void criarAjusteFromRepasse(BigDecimal valor, AjusteContas.TipoPagamento tipoPagamento, RepasseFaturas repasse, String justificativa, Profissional profissionalAcao) throws Exception {
		// Here the adjusted party is the professional on the repasse invoice, and the company
		// comes from that professional, not from a patient.
		Profissional profissionalAjuste = repasse.getFaturaRepasse().getProfissional();
		Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissionalAjuste.getIdEmpresa());

		AjusteContas ajuste = new AjusteContas();
		ajuste.setCriadoPor(profissionalAcao);
		ajuste.setDataCriacao(new Date());
		ajuste.setProfissional(profissionalAjuste);
		ajuste.setTipoPagamento(tipoPagamento);
		ajuste.setValor(valor);
		ajuste.setEmpresaProprietaria(empresa);
		ajuste.setJustificativa(justificativa);

		// Finds the earlier patient-side adjustment whose PTP origin invoice is this repasse's
		// source invoice, chaining the two records; extractPTFromAC checks this link for null
		// before following it.
		AjusteContas acOrigem = getBo().findByFaturaOrigemPTP(repasse.getFaturaOrigem());

		AjusteContasOrigemRepasse ajusteOrigem = new AjusteContasOrigemRepasse();
		ajusteOrigem.setRepasseFaturas(repasse);
		ajusteOrigem.setAjusteContas(ajuste);
		ajusteOrigem.setAjusteContasOrigem(acOrigem);

		// Totals come from the repasse invoice itself, not from the source invoice; a failure is
		// logged and the record is still saved.
		try {
			ajusteOrigem.setValorTotal(FaturaSingleton.getInstance().getTotal(repasse.getFaturaRepasse()));
			ajusteOrigem.setValorPago(FaturaSingleton.getInstance().getTotalPago(repasse.getFaturaRepasse()));
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}

		ajuste.setOrigensRepasse(ajusteOrigem);

		getBo().persist(ajuste);
	}

	/**
	 * A null status passes the status check, and statuses are compared by their rotulo label. Then
	 * any existing origin must already have an adjustment invoice; a record with neither origin
	 * passes both checks.
	 */
	public void permiteResolverAjuste(AjusteContas ajuste) throws Exception {
		if(ajuste.getStatus()!=null && StatusAjuste.PENDENTE_RESOLUCAO.getRotulo().equals(ajuste.getStatus().getRotulo())==false){
			throw new Exception("Registro de ajuste em estágio que não permite ação de resolver!");
		}
		else if((ajuste.getOrigensPTP()!=null && ajuste.getOrigensPTP().getFaturaAjuste()==null) || (ajuste.getOrigensRepasse()!=null && ajuste.getOrigensRepasse().getFaturaAjuste()==null)){
			throw new Exception("Nenhuma fatura de ajuste criada para o registro!");
		}
	}

	/**
	 * The same professional is recorded both as the last editor and as the resolver, and resolvido
	 * is flagged "S" next to the RESOLVIDO status.
	 */
	public void resolverAjuste(AjusteContas ajuste, Profissional profissionalAcao) throws Exception {
		permiteResolverAjuste(ajuste);

		ajuste.setStatus(StatusAjuste.RESOLVIDO);
		ajuste.setDataAlteracaoStatus(new Date());
		ajuste.setAlteradoPor(profissionalAcao);
		ajuste.setResolvido("S");
		ajuste.setResolvidoPor(profissionalAcao);

		getBo().persist(ajuste);
	}

	/**
	 * The invoice check runs first, so a record that already has an adjustment invoice reports
	 * that error even when its status is also wrong. Otherwise the status must be null or
	 * PENDENTE_DECISAO.
	 */
	public void permiteIgnorarAjuste(AjusteContas ajuste) throws Exception {
		if((ajuste.getOrigensPTP()!=null && ajuste.getOrigensPTP().getFaturaAjuste()!=null) || (ajuste.getOrigensRepasse()!=null && ajuste.getOrigensRepasse().getFaturaAjuste()!=null)){
			throw new Exception("Fatura de ajuste já gerada para este registro!");
		}
		else if(ajuste.getStatus()!=null && StatusAjuste.PENDENTE_DECISAO.getRotulo().equals(ajuste.getStatus().getRotulo())==false){
			throw new Exception("Registro de ajuste em estágio que não permite ação de ignorar!");
		}
	}

	public void ignorarAjuste(AjusteContas ajuste, Profissional profissionalAcao) throws Exception {
		permiteIgnorarAjuste(ajuste);

		ajuste.setStatus(StatusAjuste.IGNORADO);
		ajuste.setDataAlteracaoStatus(new Date());
		ajuste.setAlteradoPor(profissionalAcao);

		getBo().persist(ajuste);
	}

	/**
	 * Same checks as permiteIgnorarAjuste, so a record can get an adjustment invoice exactly when
	 * it could still be ignored.
	 */
	public void permiteCriarFaturaAjuste(AjusteContas ajuste) throws Exception {
		if((ajuste.getOrigensPTP()!=null && ajuste.getOrigensPTP().getFaturaAjuste()!=null) || (ajuste.getOrigensRepasse()!=null && ajuste.getOrigensRepasse().getFaturaAjuste()!=null)){
			throw new Exception("Fatura de ajuste já gerada para este registro!");
		}
		else if(ajuste.getStatus()!=null && StatusAjuste.PENDENTE_DECISAO.getRotulo().equals(ajuste.getStatus().getRotulo())==false){
			throw new Exception("Registro de ajuste em estágio que não permite ação de ignorar!");
		}
	}

	public void criarFaturaAjuste(AjusteContas ajuste, Profissional profissionalAcao) throws Exception{
		permiteCriarFaturaAjuste(ajuste);

		// Builds the invoice item text, e.g. "Ajuste de Pendências - (Recebimento de Pacientes)
		// <patient name> - <plan description>", with the patient branch taking precedence. If any
		// lookup throws (a missing origin, or an empty filtered item list), += is never applied,
		// and the plain base text is used.
		String item = "Ajuste de Pendências";
		try {
			if(ajuste.getPaciente()!=null){
				item += " - (Recebimento de Pacientes) " + ajuste.getPaciente().getDadosBasico().getNome() + " - " +  ajuste.getOrigensPTP().getPlanoTratamento().getDescricao();
			}
			else if(ajuste.getProfissional()!=null){
				item += " - (Repasse de Profissionais) " + ajuste.getProfissional().getDadosBasico().getNome() + " - " +  ajuste.getOrigensRepasse().getRepasseFaturas().getFaturaOrigem().getItensFiltered().get(0).getDescricaoItem();
			}
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}

		FaturaSingleton.getInstance().criaFaturaFromAjuste(ajuste, item, profissionalAcao);
	}

	/**
	 * Tries sources in order until one yields a plan: the PTP origin's plan; otherwise, for a
	 * repasse, the plan of the linked earlier adjustment, then the repasse's own procedure's plan,
	 * then a walk through the repasse invoice. Any exception is logged and the value found so far,
	 * possibly null, is returned.
	 */
	public PlanoTratamento extractPTFromAC(AjusteContas ac){
		PlanoTratamento ptSearch = null;

		try {
			if(ac.getOrigensPTP()!=null){
				ptSearch = ac.getOrigensPTP().getPlanoTratamento();
			}
			else if(ac.getOrigensRepasse()!=null){
				if(ac.getOrigensRepasse().getAjusteContasOrigem()!=null){
					ptSearch = ac.getOrigensRepasse().getAjusteContasOrigem().getOrigensPTP().getPlanoTratamento();
				}
				if(ptSearch==null && ac.getOrigensRepasse().getRepasseFaturas()!=null && ac.getOrigensRepasse().getRepasseFaturas().getPlanoTratamentoProcedimento()!=null){
					ptSearch = ac.getOrigensRepasse().getRepasseFaturas().getPlanoTratamentoProcedimento().getPlanoTratamento();
				}
				// last resort: follow the repasse invoice item back to the originating procedure
				if(ptSearch==null){
					// Takes the first filtered item and its first repasse item; an empty list
					// throws, which the catch turns into a null result.
					FaturaItem faturaItemRepasse = ac.getOrigensRepasse().getRepasseFaturas().getFaturaRepasse().getItensFiltered().get(0);

					RepasseFaturasItem rfi = faturaItemRepasse.getRepasseItensRepasse().get(0);
					PlanoTratamentoProcedimento ptp = PlanoTratamentoProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(rfi.getFaturaItemOrigem());
					ptSearch = ptp.getPlanoTratamento();
				}
			}
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}

		return ptSearch;
	}

	/**
	 * The PTP origin wins when present. With neither origin the method returns without changing or
	 * persisting anything.
	 */
	public void associaAjusteComFatura(AjusteContas ac, Fatura faturaAjuste, Profissional profissional) throws Exception{
		if(ac.getOrigensPTP()!=null){
			ac.getOrigensPTP().setFaturaAjuste(faturaAjuste);
		}
		else if(ac.getOrigensRepasse()!=null){
			ac.getOrigensRepasse().setFaturaAjuste(faturaAjuste);
		}
		else{
			return;
		}

		// Sets the status from the PENDENTE_RESOLUCAO label, the same label permiteResolverAjuste
		// compares against before allowing resolution.
		ac.setStatus(StatusAjuste.PENDENTE_RESOLUCAO.getRotulo());
		ac.setDataAlteracaoStatus(new Date());
		ac.setAlteradoPor(profissional);

		getBo().persist(ac);
	}
}
