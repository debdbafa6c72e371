/*
 * Provides treatment-plan operations: money totals for a plan, status changes that are saved
 * through the PlanoTratamentoBO from getBo(), and lookups that trace an invoice back to its plan.
 * The totals read a plan's procedures and ask the budget-item, invoice-item, invoice and entry
 * controllers about each one. Each status method sets fields on the given plan and then calls
 * persist. Errors are handled differently per method: most log and return false or null,
 * encerrarPlanoTratamento rethrows, and suspenderPlanoTratamento only prints the stack trace.
 */
package br.com.melrator.planoTratamento;

import br.com.melrator.ajustes.AjusteContasSingleton;
import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.AjusteContas;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturasItem;
import br.com.melrator.orcamento.OrcamentoItemSingleton;
import br.com.melrator.planoTratamento.bo.PlanoTratamentoBO;
import br.com.melrator.repasse.RepasseFaturasItemSingleton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanoTratamentoSingleton extends SingletonController<PlanoTratamentoBO> implements Serializable{
    
    public PlanoTratamentoSingleton(){
        // Gives the SingletonController base the BO type that getBo() in this class works with.
        setClazz(PlanoTratamentoBO.class);
    }
    
    /**
     * Sums what is still owed on a plan. Procedures without an approved budget item (removed or
     * cancelled ones skipped, as in calculaValorTotal), or approved but not yet billed, count at
     * full value; billed ones count through their invoice's unpaid total instead.
     */
    public BigDecimal getTotalRestanteAPagar(PlanoTratamento pt){
        BigDecimal totalAPagar = BigDecimal.ZERO;
        // Each invoice is kept once (indexOf uses equals), so its unpaid total is added once even
        // when several procedures are billed on it.
        List<Fatura> faturasCriadasDeRecebimento = new ArrayList<>();
        // A null procedure list adds nothing, so only a zero total can result.
        if(pt.getPlanoTratamentoProcedimentos() != null){
            for(PlanoTratamentoProcedimento ptp : pt.getPlanoTratamentoProcedimentos()){
                OrcamentoItem aprovado = OrcamentoItemSingleton.getInstance().getBo().getOIAprovadoFromPTP(ptp);
                if(aprovado == null){
                    // Unapproved procedures count only when excluido is exactly "N" and the
                    // procedure is not cancelled; a null excluido is left out. The value added is
                    // getValor, while calculaValorTotal sums getValorDesconto.
                    if("N".equals(ptp.getExcluido()) && !ptp.isCancelado())
                        totalAPagar = totalAPagar.add(ptp.getValor());
                    
                }else{
                    FaturaItem faturaItemRecebimento = FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(ptp);
                    // Approved but not yet billed adds the full value, and here the excluido and
                    // cancelled flags are not checked.
                    if(faturaItemRecebimento == null){
                        totalAPagar = totalAPagar.add(ptp.getValor());
                    }else{
                        if(faturasCriadasDeRecebimento.indexOf(faturaItemRecebimento.getFatura()) == -1){
                            faturasCriadasDeRecebimento.add(faturaItemRecebimento.getFatura());
                        }
                    }
                }
            }
        }
        
        // Example: an unapproved procedure of 50 plus two procedures billed on invoice F, whose
        // unpaid total is 150, gives 50 + 150 = 200.
        for(Fatura fatura : faturasCriadasDeRecebimento){
            totalAPagar = totalAPagar.add(FaturaSingleton.getInstance().getTotalNaoPagoFromPaciente(fatura));
        }
        
        return totalAPagar;
    }
    
    /**
     * Created on first call and reused afterwards; because INSTANCE is static, every caller shares
     * one controller.
     */
    public static PlanoTratamentoSingleton getInstance(){
        if(INSTANCE == null){
            INSTANCE = new PlanoTratamentoSingleton();
        }
        return INSTANCE;
    }

    /**
     * Null procedure list gives ZERO. Otherwise it sums discounted values, skipping removed or
     * cancelled procedures. Example: A (excluido "N", valorDesconto 80) and B (excluido "S", 50)
     * give 80.
     */
    public BigDecimal calculaValorTotal(PlanoTratamento planoTratamento) {
        if(planoTratamento.getPlanoTratamentoProcedimentos() == null)
            return BigDecimal.ZERO;
        
        BigDecimal valorTotal = BigDecimal.ZERO;
        for(PlanoTratamentoProcedimento ptp : planoTratamento.getPlanoTratamentoProcedimentos()){
            if(!"N".equals(ptp.getExcluido()) || ptp.isCancelado())
                continue;
            
            valorTotal = valorTotal.add(ptp.getValorDesconto());
        }
        
        return valorTotal;
    }
    
    /**
     * Sums only entries that have a payment date. Example: entries of 100 (paid) and 60 (no date)
     * give 100.
     */
    public BigDecimal getTotalPago(PlanoTratamento planoTratamento){
        BigDecimal valorPago = BigDecimal.ZERO;
        for(Lancamento lan : LancamentoSingleton.getInstance().getBo().listLancamentosFromPlanoTratamento(planoTratamento, true)){
            if(lan.getDataPagamento() != null){
                valorPago = valorPago.add(lan.getValor()); 
            }
        }
        
        return valorPago;
    }
    
    /**
     * Deactivates the plan by setting ativo to "N" and recording who made the change and when,
     * instead of deleting the row. A failed persist is logged and reported as false.
     */
    public boolean excluiPlanoTratamento(PlanoTratamento planoTratamento, Profissional usuarioLogado) {
        try{
            planoTratamento.setAtivo("N");
            planoTratamento.setAlteradoPor(usuarioLogado);
            planoTratamento.setDataAlteracaoStatus(new Date());
            getBo().persist(planoTratamento);
            return true;
        }catch(Exception e){
            LogIntelidenteSingleton.getInstance().makeLog(e);
            return false;
        }
    }
    
    public boolean encerrarPlanoTratamento(PlanoTratamento planoTratamento, Dominio justificativa, Profissional profissional) throws Exception {
        try{

            // With no justification, the stored justification is cleared and the plan becomes
            // EXECUTADO. Otherwise the justification's name is stored and the plan becomes
            // ENCERRADO.
            planoTratamento.setJustificativa(justificativa == null ? null : justificativa.getNome());
            
            if(justificativa == null){
                planoTratamento.setStatus(PlanoTratamento.StatusPlanoTratamento.EXECUTADO.getSigla());
            }else{
                planoTratamento.setStatus(PlanoTratamento.StatusPlanoTratamento.ENCERRADO.getSigla());
            }
            
            planoTratamento.setDataFinalizado(new Date());
            planoTratamento.setFinalizadoPorProfissional(profissional);
            PlanoTratamentoSingleton.getInstance().getBo().persist(planoTratamento);
            
            planoTratamento = getBo().find(planoTratamento);
            
            return true;
        }catch(Exception e){
            LogIntelidenteSingleton.getInstance().makeLog(e);
            throw e;
        }   
    }

    /**
     * Failures are logged and reported as false.
     */
    public boolean executarPlanoTratamento(PlanoTratamento planoTratamento, Profissional profissional) {
        try{
            planoTratamento.setStatus(PlanoTratamento.StatusPlanoTratamento.EXECUTADO.getSigla());
            planoTratamento.setDataFinalizado(new Date());
            planoTratamento.setFinalizadoPorProfissional(profissional);
            PlanoTratamentoSingleton.getInstance().getBo().persist(planoTratamento);
            
            planoTratamento = getBo().find(planoTratamento);
            
        }catch(Exception e){
            LogIntelidenteSingleton.getInstance().makeLog(e);
            return false;
        }

        return true;
    }

    /**
     * Sets SUSPENSO and records who suspended the plan and when. Failures go only to
     * printStackTrace, not to the log singleton, and return false.
     */
    public boolean suspenderPlanoTratamento(PlanoTratamento planoTratamento, Profissional profissionalLogado) {
        try{
            planoTratamento.setStatus(PlanoTratamento.StatusPlanoTratamento.SUSPENSO.getSigla());
            planoTratamento.setSuspensoPorProfissional(profissionalLogado);
            planoTratamento.setDataSuspensao(new Date());
            PlanoTratamentoSingleton.getInstance().getBo().persist(planoTratamento);
            
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Professional adjustment invoices are first resolved through their AjusteContas to the
     * originating repasse invoice. Either way, only the first filtered item is used.
     */
    public PlanoTratamento getPlanoTratamentoFromFaturaRepasse(Fatura repasse) {
        try{
            RepasseFaturasItem repasseItem = null;
            if(repasse.getTipoFatura() == Fatura.TipoFatura.AJUSTE_DEVOLUCAO_PROFISSIONAL || repasse.getTipoFatura() == Fatura.TipoFatura.AJUSTE_PAGAMENTO_PROFISSIONAL){
                AjusteContas ac = AjusteContasSingleton.getInstance().getBo().findByFaturaAjusteRepasse(repasse);
                repasseItem = RepasseFaturasItemSingleton.getInstance().getBo().getItemOrigemFromRepasse(ac.getOrigensRepasse().getRepasseFaturas().getFaturaRepasse().getItensFiltered().get(0));
            }else{
                repasseItem = RepasseFaturasItemSingleton.getInstance().getBo().getItemOrigemFromRepasse(repasse.getItensFiltered().get(0));
            }
            
            // A null link or an empty item list anywhere in this chain throws. The exception is
            // caught below, logged, and null is returned.
            return repasseItem.getFaturaItemOrigem().getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento().getPlanoTratamento();
        }catch(Exception e){
            LogIntelidenteSingleton.getInstance().makeLog(e);
            return null;
        }
    }

    public PlanoTratamento getPlanoTratamentoFromFaturaOrigem(Fatura origem) {
        try{
            // Patient adjustment invoices are resolved through their AjusteContas to the origin
            // invoice's first filtered item.
            if(origem.getTipoFatura() == Fatura.TipoFatura.AJUSTE_DEVOLUCAO_PACIENTE || origem.getTipoFatura() == Fatura.TipoFatura.AJUSTE_RECEBIMENTO_PACIENTE){
                AjusteContas ac = AjusteContasSingleton.getInstance().getBo().findByFaturaAjustePTP(origem);
                return ac.getOrigensPTP().getFaturaOrigem().getItensFiltered().get(0).getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento().getPlanoTratamento();
            }

            // Missing items or a missing budget origin return null without logging. Nulls further
            // along the chain throw and are logged below.
            if(origem.getItensFiltered() == null || origem.getItensFiltered().size() <= 0 || origem.getItensFiltered().get(0) == null ||  origem.getItensFiltered().get(0).getOrigemOrcamento() == null)
                return null;

            return origem.getItensFiltered().get(0).getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento().getPlanoTratamento();
        }catch(Exception e){
            LogIntelidenteSingleton.getInstance().makeLog(e);
            e.printStackTrace();
            return null;
        }
    }

    private static final long serialVersionUID = 7651100449565415591L;
    private static PlanoTratamentoSingleton INSTANCE;
}
