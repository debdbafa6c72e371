/*
 * Manages repasse invoices, which are the invoices that pay a professional for a treatment-plan
 * procedure and can be linked to the patient's origin invoice, along with the items and launches
 * under them. Entry points react to several events: an origin invoice being interrupted, origin
 * items being flagged "S" or "E", a budget being approved, an appointment being created or marked
 * not attended, and a manual request. Most of them end in reajustaItemRepasse or
 * validarRepasseExistente, which create, swap or inactivate repasse items through
 * RepasseFaturasItemSingleton and then refresh the invoice status through FaturaSingleton. Company
 * settings read from EmpresaSingleton decide whether creation needs an executed procedure, an
 * approved budget or a recorded patient payment. The only shared state is the lazily created
 * INSTANCE, and many internal calls go through getInstance() rather than this.
 */
package br.com.melrator.repasse;

import br.com.melrator.ajustes.AjusteContasSingleton;
import br.com.melrator.common.bo.IEnumController;
import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.exception.business.OrcamentoNaoAprovadoException;
import br.com.melrator.common.exception.business.PTPSemDentistaExecutorException;
import br.com.melrator.common.exception.business.ProcedimentoNaoExecutadoException;
import br.com.melrator.common.exception.business.RepasseNaoPossuiRecebimentoException;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.AjusteContas;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.OrcamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;
import br.com.melrator.odonto.entity.RepasseFaturasItem;
import br.com.melrator.odonto.entity.RepasseFaturasLancamento;
import br.com.melrator.orcamento.OrcamentoProcedimentoSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.repasse.bo.RepasseFaturasBO;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.PerfilSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class RepasseFaturasSingleton extends SingletonController<RepasseFaturasBO> implements Serializable {
    private static final long serialVersionUID = 7651100449565415591L;

    /**
     * Created on the first getInstance() call. Internal calls written as
     * RepasseFaturasSingleton.getInstance() reach this object, not necessarily the receiver of the
     * outer call.
     */
    private static RepasseFaturasSingleton INSTANCE;

    /**
     * Registers RepasseFaturasBO as the business object class, which is what every getBo() call in
     * this class works with.
     */
    public RepasseFaturasSingleton() {
        setClazz(RepasseFaturasBO.class);
    }

    public static RepasseFaturasSingleton getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RepasseFaturasSingleton();
        }
        return INSTANCE;
    }

    /**
     * Closes every repasse invoice tied to an origin invoice that was interrupted. First it
     * settles money with the professional through AjusteContasSingleton. If the procedure was not
     * executed, the amount already paid is recorded as owed back (RECEIVE). If it was executed,
     * the unpaid remainder is recorded as owed to the professional (PAY).
     */
    public void faturaInterrompida(Fatura faturaOrigem, Profissional profissional) throws Exception {
        List<RepasseFaturas> repasses = getBo().getFaturaRepasseFromOrigem(faturaOrigem);
        // No repasse for this origin means there is nothing to settle or interrupt.
        if (repasses == null || repasses.isEmpty()) return;

        for (RepasseFaturas repasse : repasses) {
            boolean faturaValida = false;
            List<RepasseFaturasItem> itensRepasse = repasse.getItens();
            // Each iteration overwrites the flag with its procedure's finalized state, so the
            // decision follows the item visited last. With no items the flag stays false and the
            // repasse is handled as not executed.
            for (RepasseFaturasItem itemRepasse : itensRepasse) {
                PlanoTratamentoProcedimento ptp = PlanoTratamentoProcedimentoSingleton.getInstance()
                    .getProcedimentoFromFaturaItem(itemRepasse.getFaturaItemOrigem());
                faturaValida = ptp.isFinalizado();
            }
            if (!faturaValida) {
                BigDecimal valorPago = FaturaSingleton.getInstance().getTotalPago(repasse.getFaturaRepasse());
                // The comparison uses compareTo, so amounts such as 0.00 count as zero and create
                // no adjustment. Example: a paid amount of 150.00 on an unexecuted procedure
                // creates a RECEIVE adjustment of 150.00.
                if (valorPago.compareTo(BigDecimal.ZERO) > 0) {
                    AjusteContasSingleton.getInstance().criarAjusteFromRepasse(
                        valorPago, AjusteContas.TipoPagamento.RECEBER, repasse,
                        "Valor repassado ao profissional referente à uma faura interrompida. O referente procedimento não foi executado.",
                        profissional
                    );
                }
            } else {
                // Example: if FaturaSingleton reports 150.00 still unpaid on an executed
                // procedure, a PAY adjustment of 150.00 is created. A remainder of zero or less
                // creates nothing.
                BigDecimal valorRestante = FaturaSingleton.getInstance().getTotalRestante(repasse.getFaturaRepasse());
                if (valorRestante.compareTo(BigDecimal.ZERO) > 0) {
                    AjusteContasSingleton.getInstance().criarAjusteFromRepasse(
                        valorRestante, AjusteContas.TipoPagamento.PAGAR, repasse,
                        "Valor repassado ao profissional referente à uma faura interrompida. O referente procedimento foi executado porém houve disparidade entre valor pago e valor total a pagar.",
                        profissional
                    );
                }
            }
            // The repasse invoice is interrupted in both branches, whether or not an adjustment
            // was created.
            FaturaSingleton.getInstance().interromperFatura(repasse.getFaturaRepasse(), profissional);
        }
    }


    /**
     * Same walk as faturaInterrompida, but it creates no adjustments and interrupts only the
     * repasse invoices whose procedure is considered not executed. Repasse invoices of executed
     * procedures stay as they are.
     */
    public void faturaInterrompidaSemAjuste(Fatura faturaOrigem, Profissional profissionalLogado) throws Exception {
        List<RepasseFaturas> repasses = getBo().getFaturaRepasseFromOrigem(faturaOrigem);
        if (repasses == null || repasses.isEmpty()) return;

        // The executed flag is set the same way as in faturaInterrompida: the last item's
        // procedure decides, and an empty item list counts as not executed.
        for (RepasseFaturas repasse : repasses) {
            boolean faturaValida = false;
            List<RepasseFaturasItem> itensRepasse = repasse.getItens();
            for (RepasseFaturasItem itemRepasse : itensRepasse) {
                PlanoTratamentoProcedimento ptp = PlanoTratamentoProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(itemRepasse.getFaturaItemOrigem());
                faturaValida = ptp.isFinalizado();
            }
            if (!faturaValida) {
                FaturaSingleton.getInstance().interromperFatura(repasse.getFaturaRepasse(), profissionalLogado);
            }
        }
    }

    /**
     * Cancels unpaid repasse invoices tied to the "S" items (procedures not executed) of an origin
     * invoice, then recalculates repasses for its "E" items.
     */
    public void validarItensFaturaRepasse(Fatura faturaOrigem, Profissional profissionalLogado, Empresa empresa) throws Exception{
        // Only origin items with balance type "S" (set by validarItensExecutados) are checked here.
        // An item with a null balance type throws a NullPointerException from equals.
        List<FaturaItem> itensFaturaOrigem = faturaOrigem.getItensFiltered().stream().filter(item -> item.getTipoSaldo().equals("S")).collect(Collectors.toList());
        // Each "S" item is looked up on its own. Origin items without a repasse are skipped.
        for(FaturaItem itemOrigem : itensFaturaOrigem){
            RepasseFaturas repasse = getBo().getFaturaRepasseFromItemOrigem(itemOrigem);
            // Only active repasse invoices are candidates for cancellation. Inactive ones are left
            // untouched.
            if (repasse != null && repasse.getFaturaRepasse().isAtivo()){
                BigDecimal valorPago = FaturaSingleton.getInstance().getTotalPago(repasse.getFaturaRepasse());
                Fatura faturaRepasse = repasse.getFaturaRepasse();
                // Only repasse invoices with nothing paid are cancelled, with the operator and the
                // time recorded. An invoice with any payment, for example 50.00 of 200.00, stays
                // active.
                if (valorPago.compareTo(BigDecimal.ZERO) == 0){
                    faturaRepasse.setStatusFatura(Fatura.StatusFatura.CANCELADO);
                    faturaRepasse.setAlteradoPor(profissionalLogado);
                    faturaRepasse.setDataAlteracaoStatus(new Date());
                    FaturaSingleton.getInstance().getBo().persist(faturaRepasse);
                }
            }
        }
        // Runs after the "S" items are processed, so cancellations above are persisted before the
        // "E" items are recalculated.
        validarLancamentosRepasse(faturaOrigem, profissionalLogado, empresa);
    }

    /**
     * Recalculates the repasse of each origin item whose balance type is "E", using the
     * procedure's current executing dentist. recalculaRepasse does its work only for
     * administrators, so for other users this loop performs lookups only.
     */
    public void validarLancamentosRepasse(Fatura faturaOrigem, Profissional profissionalLogado, Empresa empresa) throws Exception{
        List<FaturaItem> itensFaturaOrigem = faturaOrigem.getItensFiltered().stream().filter(item -> item.getTipoSaldo().equals("E")).collect(Collectors.toList());
        for(FaturaItem itemOrigem : itensFaturaOrigem){
            // The lookup result is dereferenced directly, so each "E" item is expected to have a
            // repasse.
            RepasseFaturas repasse = getBo().getFaturaRepasseFromItemOrigem(itemOrigem);
            RepasseFaturasSingleton.getInstance().recalculaRepasse(repasse.getPlanoTratamentoProcedimento(), repasse.getPlanoTratamentoProcedimento().getDentistaExecutor(), profissionalLogado, repasse.getFaturaRepasse(), empresa);
        }
    }


    /**
     * Runs right after a budget is approved. It first selects the included items whose procedure
     * already qualifies for repasse, then either revalidates the repasses those procedures already
     * have or creates new ones.
     */
    public void verificaPlanoTratamentoProcedimentoDeOrcamentoRecemAprovado(Orcamento orcamento, Profissional profissional, Empresa empresa) throws Exception {
        List<OrcamentoItem> jaFinalizados = new ArrayList<>();
        // When the company validates the procedure before repasse, only finalized procedures
        // qualify. Otherwise, having an executing dentist is enough.
        boolean validarExecucao = EmpresaSingleton.getInstance().isValidarProcedimentoParaRepasse(profissional.getIdEmpresa());

        for (OrcamentoItem orcamentoItem : orcamento.getItens()) {
            // An item qualifies if it is included, has an origin procedure with a treatment-plan
            // procedure, and that procedure is either finalized or has an executor while execution
            // validation is off.
            if (
                    orcamentoItem.isIncluso()
                            && (
                            orcamentoItem != null
                                    && orcamentoItem.getOrigemProcedimento() != null
                                    && orcamentoItem.getOrigemProcedimento().getPlanoTratamentoProcedimento() != null
                                    && (
                                    orcamentoItem.getOrigemProcedimento().getPlanoTratamentoProcedimento().isFinalizado() ||
                                            (orcamentoItem.getOrigemProcedimento().getPlanoTratamentoProcedimento().getDentistaExecutor() != null
                                                    && !validarExecucao
                                            )
                            )
                    )
            ) {
                jaFinalizados.add(orcamentoItem);
            }
        }

        // Items are collected first and processed afterwards, so the creation calls below do not
        // change the set being filtered.
        for (OrcamentoItem jaFinalizado : jaFinalizados) {
            try {
                List<RepasseFaturas> repasses = RepasseFaturasSingleton.getInstance().getBo().getRepasseFaturasFromPTP(
                        jaFinalizado.getOrigemProcedimento().getPlanoTratamentoProcedimento()
                );
                // A procedure that already has repasses is revalidated with item value checks
                // enabled instead of getting a new repasse.
                if (repasses != null && !repasses.isEmpty()) {
                    validarRepasseExistente(
                            jaFinalizado.getOrigemProcedimento().getPlanoTratamentoProcedimento(),
                            profissional, true, empresa
                    );
                } else if (!jaFinalizado.getOrigemProcedimento().getPlanoTratamentoProcedimento().getDentistaExecutor().getTipoRemuneracao().equals("DIA")) {
                    RepasseFaturasSingleton.getInstance().verificaPlanoTratamentoProcedimentoRepasse(
                            jaFinalizado.getOrigemProcedimento().getPlanoTratamentoProcedimento(),
                            jaFinalizado.getOrigemProcedimento().getPlanoTratamentoProcedimento().getDentistaExecutor(),
                            profissional, empresa
                    );
                }
            } catch (Exception e) { throw e; }
        }
    }

    /**
     * Administrator-only rebuild of a procedure's repasse. It validates existing repasses without
     * the item check, inactivates the first active repasse, then runs reajustaItemRepasse to
     * attach or create the item for the given executor.
     */
    public void recalculaRepasse(PlanoTratamentoProcedimento ptp, Profissional executor, Profissional profissional,Fatura faturaRepasse, Empresa empresa) throws Exception{
            if (PerfilSingleton.getInstance().isProfissionalAdministrador(profissional)){
                validarRepasseExistente(ptp, profissional, false, empresa);
                // The procedure is reloaded so its repasse list reflects the state after
                // validarRepasseExistente. The inactive ones are dropped from a copy, not from the
                // procedure's mapped list.
                PlanoTratamentoProcedimento p = PlanoTratamentoProcedimentoSingleton.getInstance().getBo().find(ptp.getId());
                List<RepasseFaturas> repasses = new ArrayList<>(p.getRepasseFaturas());
                repasses.removeIf(rep -> !rep.getFaturaRepasse().isAtivo());
                if (repasses != null && !repasses.isEmpty()) {
                    // Only the first active repasse in the procedure's list is inactivated.
                    // inativarFaturaRepasse still skips it unless its total or its paid amount is
                    // zero.
                    RepasseFaturas repasse = repasses.get(0);
                    inativarFaturaRepasse(repasse, profissional, true);
                }
                // Runs even when no active repasse existed. In that case reajustaItemRepasse takes
                // its creation branch.
                reajustaItemRepasse(ptp, executor, profissional, true, empresa);
            }
    }

    /**
     * Cancels every active repasse invoice of the procedure. Items and launches are inactivated
     * only where nothing validated was paid.
     */
    public void inativarFaturaRepasseFromPT(PlanoTratamentoProcedimento ptp, Profissional profissional) throws Exception {
        List<RepasseFaturas> repasses = new ArrayList<>(ptp.getRepasseFaturas());
        // Inactive entries are dropped from this copy; the procedure's mapped list keeps them.
        repasses.removeIf(rep -> !rep.getFaturaRepasse().isAtivo());
        if (repasses != null && !repasses.isEmpty()) {
            for (RepasseFaturas repasse : repasses) {
                // Only launches marked as validated count toward the paid amount. A null result
                // skips the item inactivation but not the cancellation.
                BigDecimal valorPago = LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(repasse.getFaturaRepasse(), Utils.ValidacaoLancamento.VALIDADO);
                if (valorPago != null && valorPago.doubleValue() == 0){
                    RepasseFaturasItemSingleton.getInstance().inativaItemRepasseProfissional(
                        repasse.getFaturaRepasse().getItens(), repasse, repasse.getFaturaRepasse().getProfissional(), true
                    );
                }
                // Cancellation and both persists happen for every active repasse, including ones
                // with validated payments.
                repasse.getFaturaRepasse().setStatusFatura(Fatura.StatusFatura.CANCELADO);
                FaturaSingleton.getInstance().getBo().persist(repasse.getFaturaRepasse());
                getBo().persist(repasse);
            }
        }
    }

    /**
     * Inactivates a repasse's items only when the operator is an administrator and the invoice
     * total or paid amount is zero. Example: a total of 300 with 0 paid is inactivated, while a
     * total of 300 with 100 paid is kept.
     */
    private void inativarFaturaRepasse(RepasseFaturas repasse, Profissional profissionalOperacao, boolean removerLancamentosAssociados) throws Exception {
        if(PerfilSingleton.getInstance().isProfissionalAdministrador(profissionalOperacao)) {
            BigDecimal totalFatura = FaturaSingleton.getInstance().getTotal(repasse.getFaturaRepasse());
            BigDecimal totalPago = FaturaSingleton.getInstance().getTotalPago(repasse.getFaturaRepasse());
            if (totalFatura.doubleValue() == 0 || totalPago.doubleValue() == 0) {
                RepasseFaturasItemSingleton.getInstance().inativaItemRepasseProfissional(
                        repasse.getFaturaRepasse().getItens(), repasse,
                        repasse.getFaturaRepasse().getProfissional(), removerLancamentosAssociados
                );
            }
        }
    }

    /**
     * Entry point for creating or adjusting a procedure's repasse, always allowing automatic
     * invoice generation.
     */
    public void verificaPlanoTratamentoProcedimentoRepasse(PlanoTratamentoProcedimento ptp, Profissional executor, Profissional profissional, Empresa empresa) throws Exception {
        // Treatment plans marked as legacy ("S") never get repasse changes.
        if ("S".equals(ptp.getPlanoTratamento().getRegistroAntigo())) return;
        reajustaItemRepasse(ptp, executor, profissional, true, empresa);
    }

    /**
     * Drops the repasse item of a procedure whose appointment was not attended. Cancelled or
     * finalized procedures are locked and keep their item.
     */
    private void verificaAgendamentoCanceladoRepasse(PlanoTratamentoProcedimento ptp, Profissional profissional) throws Exception {
        RepasseFaturasItem repasseItem = RepasseFaturasItemSingleton.getInstance().getBo().getRepasseItemFromPTP(ptp);
        boolean travado = ptp.isCancelado() || ptp.isFinalizado();
        if (repasseItem != null && !travado) {
            RepasseFaturasItemSingleton.getInstance().inativaItemRepasseProfissional(
                repasseItem.getFaturaItemRepasse(), repasseItem.getRepasseFaturas(), profissional, true
            );
        }
    }

    /**
     * Reacts to appointment scheduling. Legacy plans are ignored, a not-attended appointment
     * removes the repasse item, and any other status creates or adjusts it unless the procedure is
     * locked.
     */
    public void verificaAgendamentoCriacaoRepasse(PlanoTratamentoProcedimento ptp, Profissional profissional, Empresa empresa) throws Exception {
        if ("S".equals(ptp.getPlanoTratamento().getRegistroAntigo())) return;
        // Only the first linked appointment is inspected, and its status is matched by its exact
        // description text.
        if (ptp.getAgendamentoPTP() != null && !ptp.getAgendamentoPTP().isEmpty() &&
            ptp.getAgendamentoPTP().get(0).getAgendamento().getStatusAgendamento().getDescricao().equals("Não Atendido")) {
            verificaAgendamentoCanceladoRepasse(ptp, profissional);
        } else {
            // When the executor's company validates procedures for repasse, creation is also
            // blocked here. Repasse then has to come through the other entry points instead.
            boolean travado = ptp.isCancelado() || ptp.isFinalizado() || EmpresaSingleton.getInstance().isValidarProcedimentoParaRepasse(ptp.getDentistaExecutor().getIdEmpresa());
            if (!travado) reajustaItemRepasse(ptp, ptp.getDentistaExecutor(), profissional, true, empresa);
        }
    }

    /**
     * Checks the repasses a procedure already has. With more than one active repasse it
     * inactivates those not fully paid. With one or none it links the repasse to its origin
     * invoice. Finally, if validarItens is set, it rechecks item values against the patient's
     * invoice item.
     */
    private void validarRepasseExistente(
            PlanoTratamentoProcedimento ptp, Profissional profissionalResponsavelOperacao,
            boolean validarItens, Empresa empresa
    ) throws Exception {
            List<RepasseFaturas> repasses = getBo().getRepasseFaturasFromPTP(ptp);
            if (repasses == null || repasses.isEmpty()) {
                return;
            }

            // This filter changes the list returned by the business object, so later code here
            // sees only active repasses.
            repasses.removeIf(rep -> !rep.getFaturaRepasse().isAtivo());
            if (repasses.size() > 1) {
                BigDecimal totalFatura = BigDecimal.ZERO;
                BigDecimal totalPago = BigDecimal.ZERO;
                for(RepasseFaturas repasse : repasses) {
                    totalFatura = FaturaSingleton.getInstance().getTotal(repasse.getFaturaRepasse());
                    totalPago = FaturaSingleton.getInstance().getTotalPago(repasse.getFaturaRepasse());
                    // A repasse counts as settled only when its total equals its paid amount and
                    // both are non-zero. Example: a total of 300 with 100 paid is inactivated and
                    // its launches removed, while 300 paid in full is kept.
                    if (totalFatura.doubleValue() > totalPago.doubleValue() || totalFatura.doubleValue() == 0 || totalPago.doubleValue() == 0){
                        RepasseFaturasItemSingleton.getInstance().inativaItemRepasseProfissional(
                                repasse.getFaturaRepasse().getItens(), repasse,
                                repasse.getFaturaRepasse().getProfissional(), true
                        );
                    }
                }
            } else {
                // Zero or one active repasse, so there is no duplicate to resolve. Each one is
                // only linked to its origin invoice if that link is missing.
                for(RepasseFaturas repasse : repasses) {
                    associaFaturaOrigem(repasse, profissionalResponsavelOperacao);
                }
            }
            // The three-argument overload is used, so the value check inactivates and recalculates
            // without recreating items.
            if(validarItens) {
                FaturaItem faturaItem = FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(ptp);
                validaValoresItensRepasse(faturaItem, profissionalResponsavelOperacao, empresa);
            }
    }

    /**
     * Central create-or-update step. If the procedure has a repasse, its item is linked to the
     * origin, moved to the new executor if needed, and given retroactive launches, or a new item
     * is created. If it has none, creation rules are checked and a new repasse is built. The
     * invoice status is refreshed at the end of both branches.
     */
    private void reajustaItemRepasse(
        PlanoTratamentoProcedimento ptp, Profissional novoExecutor, Profissional profissional,
        boolean gerarFaturaAutomatica, Empresa empresa
    ) throws Exception {
        RepasseFaturasItem repasseItem = RepasseFaturasItemSingleton.getInstance().getBo().getRepasseItemFromPTP(ptp);
        RepasseFaturas repasse = RepasseFaturasSingleton.getInstance().getBo().getFaturaFromPtp(ptp);

        if (repasse != null) {
            if (repasseItem != null) {
                // An item without an origin invoice item gets its whole repasse linked to the
                // patient's invoice before anything else.
                if (repasseItem.getFaturaItemOrigem() == null) {
                    associaFaturaOrigem(repasseItem.getRepasseFaturas(), profissional);
                }
                // The current executor is the professional on the repasse invoice, not the one
                // stored on the procedure.
                Profissional executorAtual = repasseItem.getFaturaItemRepasse().getFatura().getProfissional();
                // Executors are compared by id value. A null on either side also triggers the
                // swap, and the procedure's executor is then updated to match.
                if (executorAtual == null || novoExecutor == null || executorAtual.getId().longValue() != novoExecutor.getId().longValue()) {
                    RepasseFaturasItemSingleton.getInstance().trocaItemRepasseProfissional(
                        repasseItem.getFaturaItemRepasse(), "Troca de profissional no agendamento.", novoExecutor, profissional
                    );
                    PlanoTratamentoProcedimentoSingleton.getInstance().atualizaExecutor(ptp, novoExecutor);
                }
                // Runs on every pass through this branch, whether or not the executor changed.
                RepasseFaturasLancamentoSingleton.getInstance().criaLancamentosRepasseRetroativos(
                    repasseItem.getFaturaItemRepasse(), profissional, repasse, ptp
                );
            } else {
                // The fourth argument is false here because a repasse already exists. The creation
                // branch below passes true.
                RepasseFaturasItemSingleton.getInstance().criaItemRepasseProfissional(
                    ptp, novoExecutor, profissional, false, gerarFaturaAutomatica, false, empresa
                );
            }
            FaturaSingleton.getInstance().atualizarStatusFatura(repasse.getFaturaRepasse(), profissional);
        } else {
            // validarCriacaoRepasse either allows creation or throws a business exception that
            // reaches the caller.
            if (validarCriacaoRepasse(ptp)){
                RepasseFaturasItemSingleton.getInstance().criaItemRepasseProfissional(
                        ptp, novoExecutor, profissional, true, gerarFaturaAutomatica, false, empresa
                );
                // The procedure is reloaded after item creation before its executor is updated,
                // and the repasse is fetched again so the new invoice gets its status refreshed.
                PlanoTratamentoProcedimento p = PlanoTratamentoProcedimentoSingleton.getInstance().getBo().find(ptp.getId());
                PlanoTratamentoProcedimentoSingleton.getInstance().atualizaExecutor(p, novoExecutor);
                RepasseFaturas rep = RepasseFaturasSingleton.getInstance().getBo().getFaturaFromPtp(ptp);
                FaturaSingleton.getInstance().atualizarStatusFatura(rep.getFaturaRepasse(), profissional);
            }
        }
    }


    /**
     * Decides whether a repasse may be created, using company settings. It returns true or throws
     * an exception that names the missing condition. Orthodontic plans with origin-validated
     * repasse need a patient invoice item. Execution validation needs a finalized procedure with
     * an executor. Otherwise, only an executor is needed, plus an approved budget for "POR"
     * executors.
     */
    private boolean validarCriacaoRepasse(PlanoTratamentoProcedimento ptp) throws Exception {
        List<OrcamentoProcedimento> orcP = null;
        long idEmpresa = ptp.getPlanoTratamento().getPaciente().getIdEmpresa();
        boolean validarProcedimentoFinalizado = EmpresaSingleton.getInstance().isValidarProcedimentoParaRepasse(idEmpresa);
        boolean validarRecebimentoPaciente = EmpresaSingleton.getInstance().isValidarRecebimentoPaciente(idEmpresa);
        boolean validarRepasseRecebimentoOrigemValidado = EmpresaSingleton.getInstance().isValidarRepasseLancamentoOrigemValidadoOrtodontico(idEmpresa);
        // Takes precedence over every other setting: for these orthodontic plans, only the
        // existence of a patient invoice item matters.
        if (ptp.getPlanoTratamento().isOrtodontico() && validarRepasseRecebimentoOrigemValidado) {
            if (FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(ptp) != null) {
                return true;
            } else {
                throw new RepasseNaoPossuiRecebimentoException();
            }
        }else if (validarProcedimentoFinalizado) {
            // Only the first budget procedure found is checked for approval. A patient invoice
            // item is required only for "POR" executors with an approved budget while receipt
            // validation is on. Every other finalized case with an executor returns true.
            if (ptp.isFinalizado() && ptp.getDentistaExecutor() != null) {
                orcP = OrcamentoProcedimentoSingleton.getInstance().getBo().getOrcamentoProcedimentoromPtp(ptp);
                if ((orcP != null && !orcP.isEmpty()) && orcP.get(0).getOrcamentoItem().getOrcamento().isAprovado() && ptp.getDentistaExecutor().getTipoRemuneracao().equals("POR")) {
                    if (validarRecebimentoPaciente) {
                        if (FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(ptp) != null) {
                            return true;
                        } else {
                            throw new RepasseNaoPossuiRecebimentoException();
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else if (!ptp.isFinalizado()) {
                // Execution validation is on but the procedure has not been executed.
                throw new ProcedimentoNaoExecutadoException();
            } else if(ptp.getDentistaExecutor() == null) {
                throw new PTPSemDentistaExecutorException();
            }else {
                return false;
            }
        } else if (ptp.getDentistaExecutor() != null){
            // Without execution validation, "POR" executors still need the procedure's first
            // budget to be approved. Other remuneration types pass.
            if (ptp.getDentistaExecutor().getTipoRemuneracao().equals("POR")) {
                orcP = OrcamentoProcedimentoSingleton.getInstance().getBo().getOrcamentoProcedimentoromPtp(ptp);
                if ((orcP != null && !orcP.isEmpty()) && orcP.get(0).getOrcamentoItem().getOrcamento().isAprovado()) {
                    return true;
                } else {
                    throw new OrcamentoNaoAprovadoException();
                }
            } else {
                return true;
            }
        } else {
            // Reached when there is no executor and neither orthodontic nor execution validation
            // applies.
            throw new PTPSemDentistaExecutorException();
        }
    }

    /**
     * Resolves the patient invoice item of the procedure and rechecks its repasse values with full
     * item recreation. Nothing happens when no invoice item exists.
     */
    public void validaValoresItensRepasse(PlanoTratamentoProcedimento ptp, Profissional profissional, Empresa empresa) throws Exception {
        FaturaItem faturaItem = FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(ptp);
        if (faturaItem != null) validaValoresItensRepasse(faturaItem, profissional, true, empresa);
    }

    /**
     * Value check without recreation: the repasse item is recalculated rather than rebuilt.
     */
    public void validaValoresItensRepasse(FaturaItem faturaItem, Profissional profissional, Empresa empresa) throws Exception {
        validaValoresItensRepasse(faturaItem, profissional, false, empresa);
    }

    /**
     * When the company validates patient receipts, rebuilds the "POR" repasse item tied to a
     * patient invoice item so its value follows that item. The same flag chooses whether launches
     * are removed and whether the item is recreated or only recalculated.
     */
    public void validaValoresItensRepasse(FaturaItem faturaItem, Profissional profissional, boolean recalculaRepasses, Empresa empresa) throws Exception {
        PlanoTratamentoProcedimento ptp = PlanoTratamentoProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(faturaItem);
        RepasseFaturasItem repasseOrigem = RepasseFaturasItemSingleton.getInstance().getBo().getItemRepasseFromOrigem(faturaItem);
        boolean validarRecebimentoPaciente = EmpresaSingleton.getInstance().isValidarRecebimentoPaciente(profissional.getIdEmpresa());
        // The procedure and repasse item are looked up before this check, but nothing changes when
        // receipt validation is off.
        if (!validarRecebimentoPaciente) return;

        if (repasseOrigem != null) {
            // Only percentage-based ("POR") repasses depend on the origin item's value. Other
            // calculation types are left as they are.
            if (!"POR".equals(repasseOrigem.getRepasseFaturas().getTipoCalculo())) return;
            RepasseFaturasItemSingleton.getInstance().inativaItemRepasseProfissional(
                repasseOrigem.getFaturaItemRepasse(), repasseOrigem.getRepasseFaturas(), profissional, recalculaRepasses
            );
            // In both branches the item stays with the professional of the existing repasse
            // invoice, not the procedure's current executor.
            if(recalculaRepasses) {
			RepasseFaturasItemSingleton.getInstance().criaItemRepasseProfissional(
                    ptp,
                    repasseOrigem.getRepasseFaturas().getFaturaRepasse().getProfissional(),
                    profissional,
                    recalculaRepasses,
                    empresa
            );
            } else { 
                RepasseFaturasItemSingleton.getInstance().recalculoItemRepasseProfissional(
                    ptp,
                    repasseOrigem.getRepasseFaturas().getFaturaRepasse().getProfissional(),
                    profissional,
                    recalculaRepasses,
                    empresa
            );
            }
        }
    }

    /**
     * Creates the repasse invoice and its RepasseFaturas record for a procedure. The calculation
     * type, tax settings and percentages are copied from the professional and the company at this
     * moment, so later profile changes do not affect existing repasses.
     */
    private RepasseFaturas geraFaturaRepasse(Fatura origem, Profissional profissional, Profissional profissionalCriacao, PlanoTratamentoProcedimento ptp, boolean gerarFaturaAutomatica)  throws Exception{
        // Fixed-pay ("FIX") professionals are rejected before any invoice is created.
        if ("FIX".equals(profissional.getTipoRemuneracao()))  {
            throw new Exception("Profissional com tipo de remuneração 'Fixa' não terá fatura de repasse criada neste momento.");
        }

        Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());

        // The invoice is created outside the try block, so the catch below can remove it if
        // building the repasse record fails.
        Fatura faturaRepasse = FaturaSingleton.getInstance().criaFaturaProfissional(profissional, profissionalCriacao, gerarFaturaAutomatica);
        try {
            RepasseFaturas repasseFaturas = new RepasseFaturas();
            repasseFaturas.setFaturaOrigem(origem);
            repasseFaturas.setFaturaRepasse(faturaRepasse);
            repasseFaturas.setTipoCalculo(profissional.getTipoRemuneracao());
            repasseFaturas.setSubtraiImpostoRepasse(empresa.getRepasseAdicionaTributos());
            repasseFaturas.setValorImposto(empresa.getEmpFltImposto());
            repasseFaturas.setPlanoTratamentoProcedimento(ptp);
            // The new record is also added to the procedure's in-memory repasse list, so code
            // holding this procedure object sees it without reloading.
            ptp.getRepasseFaturas().add(repasseFaturas);

            // "POR" copies both the maintenance and the main percentage. A missing main percentage
            // becomes zero.
            if ("POR".equals(profissional.getTipoRemuneracao())) {
                if (profissional.getRemuneracaoManutencao() != null) {
                    BigDecimal percentualManutencaoRepasse = new BigDecimal(profissional.getRemuneracaoManutencao().doubleValue());
                    // The double value is rounded to two decimals, half up. Example: 33.456 is
                    // stored as 33.46, and 12.5 as 12.50.
                    percentualManutencaoRepasse = percentualManutencaoRepasse.setScale(2, BigDecimal.ROUND_HALF_UP);
                    repasseFaturas.setValorCalculoManutencao(percentualManutencaoRepasse);
                }
                if (profissional.getPercentualRemuneracao() != null) {
                    BigDecimal percentualRepasse = new BigDecimal(profissional.getPercentualRemuneracao().doubleValue());
                    percentualRepasse = percentualRepasse.setScale(2, BigDecimal.ROUND_HALF_UP);
                    repasseFaturas.setValorCalculo(percentualRepasse);
                } else {
                    repasseFaturas.setValorCalculo(BigDecimal.ZERO);
                }
            } else if ("PRO".equals(profissional.getTipoRemuneracao())) {
                // "PRO" copies only the maintenance percentage, and the main calculation value is
                // always zero.
                if (profissional.getRemuneracaoManutencao() != null) {
                    BigDecimal percentualManutencaoRepasse = new BigDecimal(profissional.getRemuneracaoManutencao().doubleValue());
                    percentualManutencaoRepasse = percentualManutencaoRepasse.setScale(2, BigDecimal.ROUND_HALF_UP);
                    repasseFaturas.setValorCalculoManutencao(percentualManutencaoRepasse);
                }
                repasseFaturas.setValorCalculo(BigDecimal.ZERO);
            }

            // Remuneration types other than "POR" and "PRO" set no calculation value, so it
            // defaults to zero here.
            if (repasseFaturas.getValorCalculo() == null) {
                repasseFaturas.setValorCalculo(BigDecimal.ZERO);
            }
        // A failed persist returns null, and callers such as criaRepasseFaturas turn that into an
        // exception.
        return getBo().persist(repasseFaturas) ? getBo().find(repasseFaturas) : null;
        } catch (Exception e) {
            LogIntelidenteSingleton.getInstance().makeLog(e);
            // Any failure after the invoice was created removes that invoice before the exception
            // is rethrown, so no invoice is left without its repasse record.
            FaturaSingleton.getInstance().getBo().remove(faturaRepasse, profissional.getId());
        throw e;
        }

    }

    /**
     * Finds the existing repasse for an origin item and professional, and reactivates its invoice
     * if it was inactive. A missing repasse is an error.
     */
    protected RepasseFaturas recuperaRepasseFaturas(FaturaItem origem, Profissional novoProfissional, Profissional profissional) throws Exception {
        RepasseFaturas repasseFaturaNova = RepasseFaturasSingleton.getInstance().getBo().getFaturaRepasseFromOrigemAndProfissional(origem, novoProfissional, true);
        if(repasseFaturaNova == null) {
            throw new Exception("Não foi possível criar a fatura de repasse.");
        }
        if (!repasseFaturaNova.getFaturaRepasse().isAtivo()) {
            FaturaSingleton.getInstance().reativaFatura(repasseFaturaNova.getFaturaRepasse(), profissional);
        }
        return repasseFaturaNova;
    }

    /**
     * Thin wrapper over geraFaturaRepasse that passes the origin item's invoice, or null when
     * there is no origin. A null result is turned into an exception.
     */
    protected RepasseFaturas criaRepasseFaturas(FaturaItem origem, Profissional novoProfissional, Profissional profissional, PlanoTratamentoProcedimento ptp, boolean gerarFaturaAutomatica) throws Exception {
        RepasseFaturas repasseFaturaNova = null;
        if (origem != null) {
            repasseFaturaNova = geraFaturaRepasse(origem.getFatura(), novoProfissional, profissional, ptp, gerarFaturaAutomatica);
        } else {
            repasseFaturaNova = geraFaturaRepasse(null, novoProfissional, profissional, ptp, gerarFaturaAutomatica);
        }
        if(repasseFaturaNova == null) {
            throw new Exception("Não foi possível criar a fatura de repasse.");
        }
        return repasseFaturaNova;
    }

    /**
     * Scans the procedure's repasse list and returns the last one whose invoice is active, or null
     * if there is none.
     */
    public RepasseFaturas getRepasseFaturasComFaturaAtiva(PlanoTratamentoProcedimento ptp) {
        RepasseFaturas rf = null;
        for (RepasseFaturas repasseFatura : ptp.getRepasseFaturas()) {
            if (repasseFatura.getFaturaRepasse().isAtivo()) {
                rf = repasseFatura;
            }
        }
        if (rf != null) {
            return rf;
        } else {
            return null;
        }
    }

    /**
     * Fills in the origin invoice of a repasse that has none yet, and points every item of that
     * repasse at the procedure's patient invoice item. Repasses that are already linked, or that
     * have no patient invoice item, are left unchanged.
     */
    private void associaFaturaOrigem(RepasseFaturas repasse, Profissional profissional) throws Exception {
        FaturaItem faturaItemOrigem = FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(repasse.getPlanoTratamentoProcedimento());
        if (faturaItemOrigem != null && repasse.getFaturaOrigem() == null) {
            repasse.setFaturaOrigem(faturaItemOrigem.getFatura());
            // Each item receives the same origin item, because the lookup is by the repasse's
            // single procedure.
            for (RepasseFaturasItem repasseItem : repasse.getItens()) {
            FaturaItem itemOrigem = FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(repasse.getPlanoTratamentoProcedimento());
                repasseItem.setFaturaItemOrigem(itemOrigem);
            }
            RepasseFaturasSingleton.getInstance().getBo().persist(repasse);
        }
    }

    /**
     * Repasse availability states, each with a one-letter code and a display description.
     */
    public enum StatusRepasse implements IEnumController {
        NAO_DISPONIVEL("N", "Não disponível para repasse"), DISPONIVEL("D", "Pendente de repasse"), INTERROMPIDO("I", "Interrompido");

        private String rotulo;
        private String descricao;

        StatusRepasse(String rotulo, String descricao) {
            this.rotulo = rotulo;
            this.descricao = descricao;
        }

        public String getRotulo() {
            return rotulo;
        }
        public String getDescricao() {
            return descricao;
        }
    }

    /**
     * Manual repasse creation for a procedure and executor. It returns the resulting repasse
     * invoice, or null when the procedure is null or any step fails.
     */
    public Fatura criaRepasseManual(PlanoTratamentoProcedimento ptp, Profissional novoExecutor, Profissional profissional, Empresa empresa) {
        try {
            // A null procedure returns null before anything is created.
            if (ptp == null) return null;
            RepasseFaturasItemSingleton.getInstance().criaItemRepasseProfissional( ptp, novoExecutor, profissional, true, false, true, empresa);
            PlanoTratamentoProcedimento p = PlanoTratamentoProcedimentoSingleton.getInstance().getBo().find(ptp.getId());
            PlanoTratamentoProcedimentoSingleton.getInstance().atualizaExecutor(p, novoExecutor);
            RepasseFaturas rep = RepasseFaturasSingleton.getInstance().getBo().getFaturaFromPtp(ptp);
            FaturaSingleton.getInstance().atualizarStatusFatura(rep.getFaturaRepasse(), profissional);
            return rep.getFaturaRepasse();
        } catch (Exception e){
            // Failures are printed and swallowed, so callers only see a null result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Computes how much of a repasse launch's invoice can still be paid out. Automatic invoices
     * sum their active launches not yet validated ("N"), subject to company payment-validation
     * rules. Manual invoices return FaturaSingleton's unpaid total.
     */
    public BigDecimal valorDisponivelParaRepasse(RepasseFaturasLancamento rfl, long idEmpresa){
        try {
            PlanoTratamentoProcedimento ptp = PlanoTratamentoProcedimentoSingleton.getInstance().getBo().find(rfl.getRepasseFaturas().getPlanoTratamentoProcedimento());
            // With repasses, the invoice is the last active one. Without them, it is the invoice
            // of the repasse item found for the procedure. This invoice is attached to the
            // procedure and read below.
            if (ptp.getRepasseFaturas() != null  && ptp.getRepasseFaturas().size() > 0) {
                RepasseFaturas repasseFaturas = RepasseFaturasSingleton.getInstance().getRepasseFaturasComFaturaAtiva(ptp);
                if (repasseFaturas != null && repasseFaturas.getFaturaRepasse() != null) ptp.setFatura(repasseFaturas.getFaturaRepasse());
            } else {
                RepasseFaturasItem repasseFaturasItem = RepasseFaturasItemSingleton.getInstance().getBo().getItemOrigemFromRepasse(ptp);
                if (repasseFaturasItem != null && repasseFaturasItem.getFaturaItemRepasse() != null && repasseFaturasItem.getFaturaItemRepasse().getFatura() != null)  ptp.setFatura(repasseFaturasItem.getFaturaItemRepasse().getFatura());
            }
            boolean validaPagamentoPaciente = false;
            boolean validaPagamentoPacienteOrtodontico = false;
            Empresa empresa = EmpresaSingleton.getInstance().getBo().find(idEmpresa);
            validaPagamentoPaciente = empresa.getValidarRepasseLancamentoOrigemValidadoBool();
            validaPagamentoPacienteOrtodontico = empresa.getValidarRepasseLancamentoOrigemValidadoOrtodonticoBool();
            HashMap<PlanoTratamentoProcedimento, List<Lancamento>> ptpsValidosComLancamentos = new HashMap<>();
            ptpsValidosComLancamentos.put(ptp, new ArrayList<>());
            if (ptp.getFatura().getTipoLancamentos() == Fatura.TipoLancamentos.AUTOMATICO) {
                BigDecimal valorDisponivel = BigDecimal.ZERO;
                for (Lancamento lancamento : ptp.getFatura().getLancamentos()) {
                    // Reduces to one setting per plan type: for orthodontic plans, the orthodontic
                    // origin-validation flag decides; for other plans, the general one does. When
                    // the relevant flag is off, every active "N" launch counts. Example: a
                    // non-orthodontic plan with the general flag off and active "N" launches of
                    // 100 and 50 yields 150.
                    if ((!validaPagamentoPaciente || ptp.getPlanoTratamento().isOrtodontico()) && (!validaPagamentoPacienteOrtodontico || !ptp.getPlanoTratamento().isOrtodontico())) {
                        if (lancamento.isAtivo() && lancamento.getValidado().equals("N")) {
                            valorDisponivel = valorDisponivel.add(lancamento.getValor());
                            ptpsValidosComLancamentos.get(ptp).add(lancamento);
                        }
                    } else if (lancamento.isAtivo() && lancamento.getValidado().equals("N") && rfl != null && rfl.getLancamentoOrigem() != null) {
                            // When the relevant flag is on, active "N" launches count only if the
                            // given repasse launch's origin launch was validated by a
                            // professional. That check is the same for every launch in the loop.
                            Lancamento lancamentoDeOrigem = rfl.getLancamentoOrigem();
                            if (lancamentoDeOrigem != null && lancamentoDeOrigem.getValidadoPorProfissional() != null) {
                                valorDisponivel = valorDisponivel.add(lancamento.getValor());
                                ptpsValidosComLancamentos.get(ptp).add(lancamento);
                            }
                    }
                }
                return valorDisponivel;
            } else {
                for (Lancamento lancamento : ptp.getFatura().getLancamentos()) {
                    ptpsValidosComLancamentos.get(ptp).add(lancamento);
                }
                // Manual invoices skip the launch filtering, and the unpaid total comes from
                // FaturaSingleton.
                return FaturaSingleton.getInstance().getTotalNaoPago(ptp.getFatura());
            }
        } catch (Exception e){
            e.printStackTrace();
            // Any failure, including a procedure with no attached invoice, results in zero
            // available.
            return BigDecimal.ZERO;
        }
    }
}
