/*
 * Builds, totals, approves, inactivates and readjusts budgets whose items point back to
 * treatment-plan procedures. Totals count only items flagged as included and can subtract a
 * percentage ("P") or fixed ("V") discount. Approval spreads the discount over the items, persists
 * the budget and then creates an invoice on a separate thread. Inactivation also inactivates
 * linked invoices on background threads, which reload entities in their own EntityManager and
 * close thread managers when done. The prepara methods turn a treatment plan into unsaved budgets:
 * one budget, groups of up to twelve procedures, or one budget per procedure.
 */
package br.com.melrator.orcamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.negociacao.NegociacaoFaturaSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.IndiceReajuste;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.OrcamentoPlanejamento;
import br.com.melrator.odonto.entity.OrcamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.orcamento.bo.OrcamentoBO;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.PerfilSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OrcamentoSingleton extends SingletonController<OrcamentoBO> implements Serializable {

    private static final long serialVersionUID = 7651100449565415591L;
    /**
     * Created on the first getInstance call and reused by every later call; the methods below
     * reach the shared instance through it.
     */
    private static OrcamentoSingleton INSTANCE;

    public OrcamentoSingleton() {
        // Hands OrcamentoBO to the base controller as the business-object class, which is what
        // getBo works with in every persist, find and remove below.
        this.setClazz(OrcamentoBO.class);
    }

    public static OrcamentoSingleton getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new OrcamentoSingleton();
        }
        return INSTANCE;
    }

    /**
     * Sums getValor of included items only, with no discount. A null budget or a null item list
     * gives ZERO. For example, included items 200 and 300 plus an excluded item of 50 give 500.
     */
    public BigDecimal getTotalItens(Orcamento orcamento) {
        BigDecimal valorTotal = BigDecimal.ZERO;
        if (orcamento != null && orcamento.getItens() != null) {
            for (OrcamentoItem orcamentoItem : orcamento.getItens()) {
                if (!orcamentoItem.isIncluso()) {
                    continue;
                }
                valorTotal = valorTotal.add(orcamentoItem.getValor());
            }
            return valorTotal;
        }
        return valorTotal;
    }


    /**
     * Current item values with no discount applied.
     */
    public BigDecimal getTotalOrcamento(Orcamento orcamento) {
        return this.getTotalOrcamento(orcamento, false, false);
    }

    /**
     * Current item values minus the budget discount; approval, recalculation and the prepara
     * methods use this total.
     */
    public BigDecimal getTotalOrcamentoDesconto(Orcamento orcamento) {
        return this.getTotalOrcamento(orcamento, false, true);
    }

    public boolean isProcedimentoOrcamentoAprovado(Orcamento orcamento, PlanoTratamentoProcedimento procedimento) throws Exception {
        return getInstance().getBo().isProcedimentoOrcamentoAprovado(orcamento, procedimento);
    }

    /**
     * The null check is made on getPlanejamento, but the sum runs over getPlanejamentoFiltered.
     * Each Double is converted with BigDecimal.valueOf, which goes through the Double's string
     * form.
     */
    public BigDecimal getTotalPlanejado(Orcamento orcamento) {
        BigDecimal valorTotal = BigDecimal.ZERO;
        if (orcamento != null && orcamento.getPlanejamento() != null) {
            for (OrcamentoPlanejamento orcamentoPlanejamento : orcamento.getPlanejamentoFiltered()) {
                Double valorAPagar = orcamentoPlanejamento.getValor();
                valorTotal = valorTotal.add(BigDecimal.valueOf(valorAPagar));
            }
            return valorTotal;
        }
        return valorTotal;
    }
    
    /**
     * valorOriginal picks the original item values instead of the current ones. A discount is
     * applied only when consideraDesconto is set and both the type and the value are present.
     * Example: included items 600 and 400 with "P" and 10 give 1000 - 100 = 900; with "V" and 50
     * they give 950. Any other type leaves the total at 1000.
     */
    public BigDecimal getTotalOrcamento(Orcamento orcamento, boolean valorOriginal, boolean consideraDesconto) {
        BigDecimal valorTotal = BigDecimal.ZERO;
        if (orcamento != null && orcamento.getItens() != null) {
            for (OrcamentoItem orcamentoItem : orcamento.getItens()) {
                if (!orcamentoItem.isIncluso()) {
                    continue;
                }

                BigDecimal valorProcedimento = BigDecimal.ZERO;
                if (valorOriginal) {
                    valorProcedimento = orcamentoItem.getValorOriginal();
                } else {
                    valorProcedimento = orcamentoItem.getValor();
                }
                valorTotal = valorTotal.add(valorProcedimento);
            }
            
            if(consideraDesconto && orcamento.getDescontoTipo() != null && orcamento.getDescontoValor() != null){
            	if("P".equals(orcamento.getDescontoTipo())){
            		// Dividing by 100 always has an exact decimal quotient, so this unscaled
            		// divide cannot throw for a non-terminating result.
            		BigDecimal porcentagem = orcamento.getDescontoValor().divide(new BigDecimal(100));
            		BigDecimal desconto = valorTotal.multiply(porcentagem);
            		valorTotal = valorTotal.subtract(desconto);
            		
            	}else if("V".equals(orcamento.getDescontoTipo())){
            		BigDecimal desconto = orcamento.getDescontoValor(); 
                    valorTotal = valorTotal.subtract(desconto);
            	}
            }
            
            return valorTotal;
        }
        return valorTotal;
    }

    public boolean isProcedimentoTemOrcamentoAprovado(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
        List<OrcamentoProcedimento> orcamentosProcedimentos = OrcamentoProcedimentoSingleton.getInstance().getBo().getOrcamentoProcedimentosFromPtp(planoTratamentoProcedimento);
        // True when at least one link of the procedure sits in an included item whose budget is
        // approved, active and has a versao other than "S". An empty link list gives false.
        return orcamentosProcedimentos.stream().anyMatch(o -> o.getOrcamentoItem().getOrcamento().isAprovado() && o.getOrcamentoItem().isIncluso() && o.getOrcamentoItem().getOrcamento().isAtivo() && !"S".equals(o.getOrcamentoItem().getOrcamento().getVersao()));
    }

    /**
     * Refreshes both stored totals. valorTotal gets the discounted item sum, and valorPago gets
     * the launched total for this budget with the flag set to true.
     */
    public void recalculaValores(Orcamento o) {
        o.setValorTotal(getTotalOrcamentoDesconto(o));
        o.setValorPago(LancamentoSingleton.getInstance().getTotalLancamentoPorOrcamento(o, true));
    }

    public boolean inativaOrcamento(Orcamento orcamento, Long idProfissional) throws Exception{
    	// Resolves the professional by id and then delegates to the Profissional overload.
    	Profissional profissional = ProfissionalSingleton.getInstance().getBo().find(idProfissional);
    	return inativaOrcamento(orcamento, profissional);
    }
    
    public boolean inativaOrcamento(Orcamento orcamento, Profissional profissional) throws Exception{
    	
        // Status fields are set in memory first. The invoice thread starts before the persist, so
        // its outcome does not affect the returned value, which is the persist result.
        orcamento.setAtivo(false);
        orcamento.setDataAlteracaoStatus(new Date());
        orcamento.setAlteradoPor(profissional);

        inativaFaturaFromOrcamentoAsync(orcamento, profissional);
       
        return getBo().persist(orcamento);
        
    }

    private void inativaFaturaFromOrcamentoAsync(final Orcamento orcamento, final Profissional profissional) throws InterruptedException {
    	
    	// The loop runs on a new thread and the method returns right after start without joining.
    	// Failures are logged and printed, never rethrown. closeThreadManagers runs in finally, so
    	// this thread's managers are released even when an invoice fails.
    	Thread th = new Thread(new Runnable() {
		    @Override
		    public void run() {
		    	try{
		
			    	for (Fatura fatura : FaturaSingleton.getInstance().getBo().findFaturaByOrcamento(orcamento)) {
			            FaturaSingleton.getInstance().inativaFatura(fatura,profissional);
                    }
		    	}catch(Exception e){
                    LogIntelidenteSingleton.getInstance().makeLog(e);
                    e.printStackTrace();
                } finally {
                    BO.closeThreadManagers();
                }
		    }
		});
		th.start();
	}
    
	/**
	 * Walks each item's chain faturaItem → faturaItem → fatura. An active invoice with zero
	 * validated payments causes the budget to be persisted and the invoice to be inactivated
	 * asynchronously. When any linked invoice has payments above zero, the result becomes false,
	 * but the budget is still inactivated at the end. The String form of setAtivo is used first,
	 * and the boolean form is used later together with the date and author.
	 */
	public boolean inativaOrcamento(Orcamento orcamento, Profissional profissional, PlanoTratamento pt) throws Exception {
        boolean result = true;
        orcamento.setAtivo("N");
        for (OrcamentoItem itemOrc : orcamento.getItens()) {
            if (itemOrc.getFaturaItem() != null
                    && itemOrc.getFaturaItem().getFaturaItem() != null
                    && itemOrc.getFaturaItem().getFaturaItem().getFatura() != null) {

                final Fatura faturaRecebimento = itemOrc.getFaturaItem().getFaturaItem().getFatura();
                BigDecimal totalPago = LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(faturaRecebimento, true, Utils.ValidacaoLancamento.VALIDADO);

                // Cases: active with 0 paid leads to inactivation. Paid above 0 sets the result to
                // false and leaves the invoice alone. Inactive with 0 paid leads to neither.
                if (faturaRecebimento.isAtivo() && totalPago.compareTo(BigDecimal.ZERO) == 0) {

                    OrcamentoSingleton.getInstance().getBo().persist(orcamento);
                    inativaFaturaAsync(faturaRecebimento, profissional);

                } else {
                    if (totalPago.compareTo(BigDecimal.ZERO) > 0) {
                        result = false;
                    }
                }
            }
        }

        orcamento.setAtivo(false);
        orcamento.setDataAlteracaoStatus(new Date());
        orcamento.setAlteradoPor(profissional);
        getBo().persist(orcamento);

        return result;

    }

    private void inativaFaturaAsync(final Fatura faturaRecebimento, final Profissional profissional) throws InterruptedException {
        // Only the entity passed in crosses threads; the refresh happens inside run, and
        // closeThreadManagers in finally releases this thread's managers whatever the outcome.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // read again in this thread's EntityManager
                    FaturaSingleton.getInstance().inativaFatura(FaturaSingleton.getInstance().getBo().find(faturaRecebimento), profissional);

                } catch (Exception e) {
                    LogIntelidenteSingleton.getInstance().makeLog(e);
                    e.printStackTrace();
                } finally {
                    BO.closeThreadManagers();
                }
            }
        });
        th.start();
    }

    public boolean validaFaturasVinculadas(Orcamento orcamento, Profissional profissional) throws Exception {
        // Looks up the professional's company once and reuses it for every linked invoice. The
        // method returns true unless one of these calls throws.
        List<Fatura> faturas = FaturaSingleton.getInstance().getBo().findFaturaByOrcamento(orcamento);

        Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());

		for (Fatura fatura : faturas) {
			FaturaSingleton.getInstance().validarItensExecutados(fatura, profissional, empresa);
        }
        return true;
    }

    /**
     * // TODO: Implementar
     */
    public void alterarOrcamento() {

    }

    /**
     * Rejects a discounted total of exactly zero before touching any field, so that exception
     * needs no rollback. Approval flags are then set in memory, and everything after them runs
     * inside the try so a failure can reset them.
     */
    public boolean aprovaOrcamento(Orcamento orcamento, Profissional profissional) throws Exception {
        if (getTotalOrcamentoDesconto(orcamento).compareTo(BigDecimal.ZERO) == 0) {
            throw new Exception("Orçamento não pode ter valor R$ 0,00 para aprovação!");
        }

        orcamento.setAprovado(true);
        orcamento.setDataAprovacao(new Date());
        orcamento.setProfissionalAprovacao(profissional);

        try {

            List<OrcamentoItem> orcamentosItemRateados = new ArrayList<>();

            // Tracks the included item with the highest original value. The strict compareTo == 1
            // means that among equal values the first one seen keeps the place, and items with a
            // null original value never qualify.
            long maiorOrcamentoItem = 0L;
            BigDecimal valorMaiorOrcamentoItem = BigDecimal.ZERO;

            BigDecimal totalDescontoRateado = BigDecimal.ZERO;
            for (OrcamentoItem orcamentoItem : orcamento.getItens()) {
                if (!orcamentoItem.isIncluso()) {
                    continue;
                }
                BigDecimal fator = BigDecimal.ZERO;
                BigDecimal descontoItem = BigDecimal.ZERO;

                if (orcamentoItem.getValorOriginal() != null && orcamentoItem.getValorOriginal().compareTo(valorMaiorOrcamentoItem) == 1) {
                    maiorOrcamentoItem = orcamentoItem.getId();
                    valorMaiorOrcamentoItem = orcamentoItem.getValorOriginal();
                }

                if (orcamentoItem.getValorOriginal() != null && orcamentoItem.getValorOriginal().compareTo(BigDecimal.ZERO) > 0) {
                    // The factor is kept at scale 4. For example, an item worth 300.00 in a budget
                    // of 1000.00 gives a factor of 0.3000.
                    fator = orcamentoItem.getValorOriginal().divide(orcamento.getValorTotalSemDesconto(), 4, BigDecimal.ROUND_HALF_UP);
                } else {
                    // When the original value is null or not positive, the current value is used
                    // for the factor instead. The denominator is still the budget total without
                    // discount.
                    fator = orcamentoItem.getValor().divide(orcamento.getValorTotalSemDesconto(), 4, BigDecimal.ROUND_HALF_UP);
                }

                // Example: discount 100 over items of 333.33, 333.33 and 333.34 in a total of
                // 1000. Each factor rounds to 0.3333, so each share is 33.33 and the sum is 99.99.
                descontoItem = getValorDesconto(orcamento).multiply(fator);

                totalDescontoRateado = totalDescontoRateado.add(descontoItem);
                orcamentoItem.setDescontoRateio(descontoItem);

                orcamentosItemRateados.add(orcamentoItem);
            }

            // The rounding gap (0.01 in the example) is added in full to the largest item, so the
            // item shares add up to the whole discount.
            if (totalDescontoRateado.compareTo(getValorDesconto(orcamento)) != 0) {

                double diferencaDesconto = getValorDesconto(orcamento).subtract(totalDescontoRateado).doubleValue();
                for (OrcamentoItem orcamentoItem : orcamentosItemRateados) {
                    if (orcamentoItem.getId() == maiorOrcamentoItem) {
                        // Removing and re-adding moves the item to the end of the list. The break
                        // right after keeps the loop from continuing over the changed list.
                        orcamentosItemRateados.remove(orcamentoItem);

                        orcamentoItem.setDescontoRateio(orcamentoItem.getDescontoRateio() == null ? BigDecimal.ZERO : orcamentoItem.getDescontoRateio());
                        // The gap is carried as a double and turned into a BigDecimal through the
                        // double constructor.
                        orcamentoItem.setDescontoRateio(orcamentoItem.getDescontoRateio().add(new BigDecimal(diferencaDesconto)));
                        orcamentosItemRateados.add(orcamentoItem);
                        break;
                    }
                }

            }

            boolean salvoSucesso = getBo().persist(orcamento);

            // A failed persist returns false before any invoice thread is started.
            if (!salvoSucesso) {
                return false;
            }

            criaFaturaFromOrcamentoItensAsync(orcamento, orcamentosItemRateados, profissional);

        } catch (Exception e) {

            // Any exception from the spread, the persist or the thread start resets the approval
            // fields, persists that state, and throws a generic message in place of the original
            // exception.
            orcamento.setAprovado(false);
            orcamento.setDataAprovacao(null);
            orcamento.setProfissionalAprovacao(null);
            getBo().persist(orcamento);
            throw new Exception("Orçamento não aprovado!");
        }
        return true;
    }

    private void criaFaturaFromOrcamentoItensAsync(final Orcamento orcamento, final List<OrcamentoItem> orcamentosItemRateados, final Profissional profissional) throws InterruptedException {
        // The items are handed over as detached entities. Invoice creation, copying the budget's
        // negotiation and the plan recalculation run in this order, and the last two are skipped
        // when no invoice is returned. Errors are only logged.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Fatura fatura = null;
                try {
                    // the items are read again in this thread's EntityManager
                    List<OrcamentoItem> itens = new ArrayList<>();
                    for (OrcamentoItem item : orcamentosItemRateados) itens.add(OrcamentoItemSingleton.getInstance().getBo().find(item));
                    fatura = FaturaSingleton.getInstance().criaFaturaFromOrcamentoItens(itens, profissional);
                    if (fatura != null) {
                        NegociacaoFaturaSingleton.getInstance().copiaNegociacaoOrcamentoParaNegociacaoFatura(orcamento, profissional, fatura);
                        LancamentoSingleton.getInstance().recalculaValoresPtAsync(fatura);
                    }

                } catch (Exception e) {
                    LogIntelidenteSingleton.getInstance().makeLog(e);
                    e.printStackTrace();
                } finally {
                    BO.closeThreadManagers();
                }
            }
        });
        th.start();
    }

    /**
     * The percentage applies to getValorTotalSemDesconto rather than to a sum of items: "P" with
     * 10 over 1000 gives 100. "V" returns the stored value as is, and any other type gives ZERO.
     */
    public BigDecimal getValorDesconto(Orcamento orcamento) {

        if ("P".equals(orcamento.getDescontoTipo())) {
            BigDecimal porcentagem = orcamento.getDescontoValor().divide(new BigDecimal(100));
            return orcamento.getValorTotalSemDesconto().multiply(porcentagem);

        } else if ("V".equals(orcamento.getDescontoTipo())) {
            return orcamento.getDescontoValor();
        }

        return BigDecimal.ZERO;
    }

    /**
     * Keeps included items whose source procedure the business object reports as approved for this
     * budget. Items that are not included are never checked.
     */
    public List<OrcamentoItem> itensAprovadosNoOrcamento(Orcamento orcamento) throws Exception {
        boolean procedimentoAprovado = false;
        List<OrcamentoItem> orcamentosItensAprovados = new ArrayList<>();

        for (OrcamentoItem orcamentoItem : orcamento.getItens()) {
            if (orcamentoItem.isIncluso()) {
                procedimentoAprovado = getInstance().isProcedimentoOrcamentoAprovado(orcamento, orcamentoItem.getOrigemProcedimento().getPlanoTratamentoProcedimento());

                if (procedimentoAprovado) {
                    orcamentosItensAprovados.add(orcamentoItem);
                }
            }
        }
        return orcamentosItensAprovados;
    }

    public Orcamento salvaOrcamento(Orcamento o) throws Exception {
        // getItens must be non-null, because this copy is made before the try. Its elements are
        // the items persisted below and, on failure, the ones cleaned up.
        List<OrcamentoItem> ois = new ArrayList<>(o.getItens());
        try {
            // The header is persisted with no item list, and the items are persisted one by one
            // afterwards.
            o.setItens(null);
            getInstance().getBo().persist(o);

            for (OrcamentoItem oi : ois) {
                OrcamentoItemSingleton.getInstance().getBo().persist(oi);
            }

            // Returns a freshly read budget, not the instance that was passed in.
            return getInstance().getBo().find(o);
        } catch (Exception e) {
            // Cleanup removes only the header and the items that already received a non-zero id.
            // Errors during cleanup are swallowed so that the original exception is the one
            // rethrown.
            try {
                if (o.getId() != 0L) {
                    getInstance().getBo().remove(o);
                }
                if (ois != null && !ois.isEmpty()) {
                    for (OrcamentoItem oi : ois) {
                        if (oi.getId() != 0L) {
                            OrcamentoItemSingleton.getInstance().getBo().remove(oi);
                        }
                    }
                }
            } catch (Exception ex) {

            }
            throw e;
        }
    }

    public Orcamento preparaOrcamentoFromPT(PlanoTratamento ptMemoria) throws Exception {
        // Reloads the plan so its procedure list is read from the database rather than from the
        // instance in memory.
        PlanoTratamento pt = PlanoTratamentoSingleton.getInstance().getBo().find(ptMemoria);

        if (pt.getPlanoTratamentoProcedimentos() == null || pt.getPlanoTratamentoProcedimentos().size() == 0) {
            throw new Exception("Plano de tratamento não possui nenhum procedimento!");
        }

        Orcamento orcamento = new Orcamento();
        orcamento.setDataCriacao(new Date());
        orcamento.setPaciente(pt.getPaciente());
        orcamento.setItens(new ArrayList<OrcamentoItem>());

        if (pt.getPlanoTratamentoProcedimentos() != null) {

            List<PlanoTratamentoProcedimento> ptp = new ArrayList<>(pt.getPlanoTratamentoProcedimentos());
            Collections.sort(ptp, new Comparator<PlanoTratamentoProcedimento>() {
                @Override
                public int compare(PlanoTratamentoProcedimento o1, PlanoTratamentoProcedimento o2) {
                    // Ascending by sequencial. Collections.sort is stable, so procedures with
                    // equal sequencial keep their original relative order.
                    return (o1.getSequencial() < o2.getSequencial() ? -1 : (o1.getSequencial() == o2.getSequencial() ? 0 : 1));
                }
            });

            for (PlanoTratamentoProcedimento ptProcedimento : ptp) {

                if ("S".equals(ptProcedimento.getExcluido())) {
                    continue;
                }

                // Skips procedures already covered by an approved budget, and also skips excluded
                // procedures just above. Each remaining one becomes an included item linked back
                // through an OrcamentoProcedimento.
                if (!isProcedimentoOrcamentoAprovado(orcamento, ptProcedimento)) {

                    OrcamentoItem orcamentoItem = new OrcamentoItem();
                    orcamentoItem.setDescricao(ptProcedimento.getDescricaoCompletaComFace());
                    // The item is new, so its value comes from its own default when that is
                    // non-null and otherwise from the procedure's discounted value. The original
                    // value always comes from the procedure.
                    orcamentoItem.setValor((orcamentoItem.getValor() != null ? orcamentoItem.getValor() : ptProcedimento.getValorDesconto()));
                    orcamentoItem.setValorOriginal(ptProcedimento.getValorDesconto());
                    orcamentoItem.setIncluso(true);
                    orcamentoItem.setOrcamento(orcamento);


                    OrcamentoProcedimento orcamentoProcedimento = new OrcamentoProcedimento();
                    orcamentoProcedimento.setOrcamentoItem(orcamentoItem);
                    orcamentoProcedimento.setPlanoTratamentoProcedimento(ptProcedimento);

                    orcamentoItem.setOrigemProcedimento(orcamentoProcedimento);

                    orcamento.getItens().add(orcamentoItem);
                }

            }
        }
        // The budget is returned unsaved with valorPago at zero. An empty item list throws
        // instead.
        orcamento.setValorTotal(getInstance().getTotalOrcamentoDesconto(orcamento));
        orcamento.setValorPago(BigDecimal.ZERO);
        if (orcamento.getItens() != null && !orcamento.getItens().isEmpty()) {
            return orcamento;
        }
        throw new Exception("Todos os procedimentos já foram orçados e aprovados!");
    }

    /**
     * Works on the plan as given, without reloading it. A null procedure list returns an empty
     * list.
     */
    public List<Orcamento> preparaOrcamentoFromPTOrto(PlanoTratamento pt) throws Exception {

        List<Orcamento> orcamentos = new ArrayList<>();

        if (pt.getPlanoTratamentoProcedimentos() != null) {

            List<PlanoTratamentoProcedimento> ptp = new ArrayList<>(pt.getPlanoTratamentoProcedimentos());
            Collections.sort(ptp, new Comparator<PlanoTratamentoProcedimento>() {
                @Override
                public int compare(PlanoTratamentoProcedimento o1, PlanoTratamentoProcedimento o2) {
                    return (o1.getSequencial() < o2.getSequencial() ? -1 : (o1.getSequencial() == o2.getSequencial() ? 0 : 1));
                }
            });

            int cont = 1;
            int ptpOrcados = 0;

            // Procedures that already appear in any budget item are removed from the sorted copy;
            // remove takes out the first element equal to each one.
            List<OrcamentoItem> orcamentoItens = OrcamentoItemSingleton.getInstance().getBo().listAllOrcamentosProcedimentosOrcados(pt);

            for (OrcamentoItem oi : orcamentoItens) {
                ptp.remove(oi.getOrigemProcedimento().getPlanoTratamentoProcedimento());
            }

            // Procedures are split into budgets of up to 12. With 30 procedures, 3 budgets (12, 12
            // and 6); twelve or fewer procedures always give 1.
            if (ptp.size() > 12) {
                // With no procedures left, cont stays 1, and that single empty budget makes the
                // method throw below.
                if (ptp.size() % 12 == 0) {
                    cont = ptp.size() / 12;
                } else {
                    cont = (ptp.size() / 12) + 1;
                }
            }

            for (int i = 0; i < cont; i++) {
                Orcamento orcamento = new Orcamento();

                orcamento.setDataCriacao(new Date());
                orcamento.setPaciente(pt.getPaciente());
                orcamento.setItens(new ArrayList<OrcamentoItem>());

                int j = 12;

                // Example with 30 procedures: the third budget gets j = 30 - 24 = 6.
                if (ptp.size() - ptpOrcados < 12) {
                    j = ptp.size() - ptpOrcados;
                }

                // each orcamento continues from where the previous one stopped
                int inicio = ptpOrcados;
                for (int k = 0; k < j; k++) {
                    // ptpOrcados counts every procedure consumed, skipped ones included.
                    PlanoTratamentoProcedimento ptProcedimento = ptp.get(inicio + k);
                    ptpOrcados++;

                    // Excluded procedures were already counted above, so the next budget still
                    // starts after them even though they add no item.
                    if ("S".equals(ptProcedimento.getExcluido())) {
                        continue;
                    }

                    if (!isProcedimentoOrcamentoAprovado(orcamento, ptProcedimento)) {

                        OrcamentoItem orcamentoItem = new OrcamentoItem();
                        orcamentoItem.setDescricao(ptProcedimento.getDescricaoCompletaComFace());
                        orcamentoItem.setValor(ptProcedimento.getValorDesconto());
                        orcamentoItem.setValorOriginal(orcamentoItem.getValor());
                        orcamentoItem.setIncluso(true);
                        orcamentoItem.setOrcamento(orcamento);


                        OrcamentoProcedimento orcamentoProcedimento = new OrcamentoProcedimento();
                        orcamentoProcedimento.setOrcamentoItem(orcamentoItem);
                        orcamentoProcedimento.setPlanoTratamentoProcedimento(ptProcedimento);

                        orcamentoItem.setOrigemProcedimento(orcamentoProcedimento);

                        orcamento.getItens().add(orcamentoItem);

                    }
                }
                orcamento.setValorTotal(getInstance().getTotalOrcamentoDesconto(orcamento));
                orcamento.setValorPago(BigDecimal.ZERO);
                orcamentos.add(orcamento);

                // If any group ends with no items, for instance because all its procedures are
                // excluded, the exception discards the budgets already built.
                if (orcamento.getItens() == null || orcamento.getItens().isEmpty()) {
                    throw new Exception("Todos os procedimentos já foram orçados e aprovados!");
                }
            }
            return orcamentos;

        }
        return orcamentos;
    }

	/**
	 * Builds one budget per remaining procedure. Excluded procedures and procedures already
	 * approved produce no budget, so the list can be shorter than the procedure count. An empty or
	 * null procedure list returns an empty list without an exception.
	 */
	public List<Orcamento> preparaOrcamentoFromPTOrtoPorProcedimento(PlanoTratamento pt) throws Exception {

		List<Orcamento> orcamentos = new ArrayList<>();

		if (pt.getPlanoTratamentoProcedimentos() != null) {

			List<PlanoTratamentoProcedimento> ptp = new ArrayList<>(pt.getPlanoTratamentoProcedimentos());
			Collections.sort(ptp, new Comparator<PlanoTratamentoProcedimento>() {
					@Override
					public int compare(PlanoTratamentoProcedimento o1,PlanoTratamentoProcedimento o2) {
						return (o1.getSequencial() < o2.getSequencial() ? -1: (o1.getSequencial() == o2.getSequencial() ? 0 : 1));
					}
				});

			// Procedures already present in a budget item are taken out before counting, as in the
			// grouped version.
			List<OrcamentoItem> orcamentoItens = OrcamentoItemSingleton.getInstance().getBo().listAllOrcamentosProcedimentosOrcados(pt);

        	for (OrcamentoItem oi : orcamentoItens) {
        		ptp.remove(oi.getOrigemProcedimento().getPlanoTratamentoProcedimento());
            }
		
			int cont = ptp.size();

			for (int i = 0; i < cont; i++) {
				Orcamento orcamento = new Orcamento();

				orcamento.setDataCriacao(new Date());
				orcamento.setPaciente(pt.getPaciente());
				orcamento.setItens(new ArrayList<OrcamentoItem>());

				PlanoTratamentoProcedimento ptProcedimento = ptp.get(i);

				if ("S".equals(ptProcedimento.getExcluido())) {
					continue;
				}

				if (!isProcedimentoOrcamentoAprovado(orcamento, ptProcedimento)) {

					// The number is the procedure's position in the filtered, sorted list, so
					// skipped procedures leave gaps in the numbering.
					orcamento.setDescricao((i + 1) + " - " + ptProcedimento.getProcedimento().getDescricao());

					OrcamentoItem orcamentoItem = new OrcamentoItem();
					orcamentoItem.setDescricao(ptProcedimento.getDescricaoCompletaComFace());
					orcamentoItem.setValor(ptProcedimento.getValorDesconto());
					orcamentoItem.setValorOriginal(orcamentoItem.getValor());
					orcamentoItem.setIncluso(true);
					orcamentoItem.setOrcamento(orcamento);

					OrcamentoProcedimento orcamentoProcedimento = new OrcamentoProcedimento();
					orcamentoProcedimento.setOrcamentoItem(orcamentoItem);
					orcamentoProcedimento.setPlanoTratamentoProcedimento(ptProcedimento);

					orcamentoItem.setOrigemProcedimento(orcamentoProcedimento);

					orcamento.getItens().add(orcamentoItem);

					orcamento.setValorTotal(getInstance().getTotalOrcamentoDesconto(orcamento));
					orcamento.setValorPago(BigDecimal.ZERO);
					orcamentos.add(orcamento);

					if (orcamento.getItens() == null || orcamento.getItens().isEmpty()) {
						throw new Exception("Todos os procedimentos já foram orçados e aprovados!");
					}
				}
			}
			return orcamentos;
		}
		return orcamentos;
	}

	/**
	 * Raises the stored total and every item by the rate r from getReajusteInDecimal. The total is
	 * kept at scale 4 and each item at scale 2. Nothing is persisted; the same instance is
	 * returned. An empty item list throws when the last item is read.
	 */
	public Orcamento aplicarReajuste(Orcamento orcamento, IndiceReajuste reajuste, Profissional profissionalAlteracao) {
        int cont = 0;
        BigDecimal valorTotal = BigDecimal.ZERO;
        BigDecimal valorTotalItens = BigDecimal.ZERO;
        OrcamentoItem maiorItem = null;
        valorTotal = orcamento.getValorTotal().multiply(reajuste.getReajusteInDecimal()).add(orcamento.getValorTotal());
        valorTotal = valorTotal.setScale(4, BigDecimal.ROUND_HALF_UP);
        for (OrcamentoItem item : orcamento.getItens()) {
            BigDecimal valorItem = item.getValor();
            valorItem = valorItem.add(valorItem.multiply(reajuste.getReajusteInDecimal()));
            valorItem = valorItem.setScale(2, BigDecimal.ROUND_HALF_UP);
            item.setValor(valorItem);
            item.setAlteradoPor(profissionalAlteracao);
            item.setDataAlteracaoStatus(new Date());
            valorTotalItens = valorTotalItens.add(valorItem);
            // The largest item starts as the first one and changes only on a strictly greater
            // value, so ties keep the earlier item.
            if (cont == 0) {
                maiorItem = item;
            }
            if (item.getValor().doubleValue() > maiorItem.getValor().doubleValue()) {
                maiorItem = item;
            }
            cont++;
        }

        BigDecimal diferenca = BigDecimal.ZERO;
        OrcamentoItem ultimoItem = orcamento.getItens().get(orcamento.getItens().size() - 1);

        valorTotalItens = valorTotalItens.setScale(2, BigDecimal.ROUND_HALF_UP);
        // Only a sum of items above the total is corrected. Example: a total of 100.00 with r =
        // 0.05 gives 105.0000, while items of 33.33, 33.33 and 33.34 become 35.00, 35.00 and
        // 35.01, which sum to 105.01, so diferenca is -0.01.
        if (valorTotal.doubleValue() >= valorTotalItens.doubleValue()) {

        } else {
            diferenca = diferenca.add(valorTotal.subtract(valorTotalItens));
            // The gap goes to the largest item only when it is strictly above the last item;
            // otherwise it goes to the last item. In the example both values are 35.01, so the
            // last item ends at 35.00.
            if (maiorItem.getValor().doubleValue() > orcamento.getItens().get(orcamento.getItens().size() - 1).getValor().doubleValue()) {
                maiorItem.setValor(maiorItem.getValor().add(diferenca));
            } else {
                ultimoItem.setValor(ultimoItem.getValor().add(diferenca));
            }
        }

        // Stores the largest item's value after any gap correction.
        orcamento.setValorProcedimentoOrtodontico(maiorItem.getValor());
        orcamento.setValorTotal(valorTotal);
        return orcamento;
    }

    public Orcamento atualizaDataAprovacao(Orcamento orcamento, Date dataAprovacao, Profissional profissionalAlteracao) throws Exception {

        // Both checks use the objects passed in. The approved flag is read from the caller's
        // instance, not from the database.
        if (!PerfilSingleton.getInstance().isProfissionalAdministrador(profissionalAlteracao)) {
            throw new Exception("Profissional não tem permissão para realizar a alteração!");
        }
        if (!orcamento.isAprovado()) {
            throw new Exception("Orçamento ainda não foi aprovado!");
        }

        // Only the approval date is copied onto the freshly loaded row, so other unsaved changes
        // on the passed budget are not written.
        Orcamento orcamentoDb = getBo().find(orcamento);

        orcamentoDb.setDataAprovacao(dataAprovacao);
        boolean retorno = getBo().persist(orcamentoDb);
        if (!retorno) {
            throw new Exception("Não foi possível editar o orçamento!");
        }
        // Returns a new read of the budget after the save, rather than orcamentoDb or the
        // argument.
        return getBo().find(orcamento);
    }

}
