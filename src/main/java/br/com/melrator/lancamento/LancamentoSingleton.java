/*
 * Creates, splits, confirms, validates, reverses and inactivates launches (Lancamento) tied to
 * invoices (Fatura), and keeps account transfers, accounting entries, repasse launches and invoice
 * status in step with each change. The single-launch builders do their work in a fixed order. They
 * persist the launch, refresh the invoice status, post fee entries, pick origin and destination
 * accounts from the invoice type and party, make the transfer and post the main accounting entry,
 * then start background threads for repasse generation and treatment-plan recalculation.
 * Installment methods call these builders once per installment while stepping the payment and
 * credit dates. A failure inside a builder is rolled back by removing the accounting entries it
 * saved and inactivating the launch, and the builder then returns null instead of throwing.
 */
package br.com.melrator.lancamento;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils.ValidacaoLancamento;
import br.com.melrator.conta.ContaSingleton;
import br.com.melrator.conta.ContaSingleton.TIPO_CONTA;
import br.com.melrator.dadosBasico.DadosBasicoSingleton;
import br.com.melrator.dominio.DominioSingleton;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.fornecedor.FornecedorSingleton;
import br.com.melrator.lancamento.bo.LancamentoBO;
import br.com.melrator.lancamento.objects.LancamentoParcelaInfo;
import br.com.melrator.lancamentoContabil.LancamentoContabilSingleton;
import br.com.melrator.motivo.MotivoSingleton;
import br.com.melrator.negociacao.NegociacaoFaturaSingleton;
import br.com.melrator.odonto.entity.Conta;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Fatura.TipoFatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.LancamentoContabil;
import br.com.melrator.odonto.entity.Motivo;
import br.com.melrator.odonto.entity.NegociacaoFatura;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.OrcamentoProcedimento;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturasLancamento;
import br.com.melrator.odonto.entity.Tarifa;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.repasse.RepasseFaturasLancamentoSingleton;
import br.com.melrator.repasse.RepasseFaturasSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.tarifa.TarifaSingleton;
import br.com.melrator.transferenciaConta.TransferenciaContaSingleton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Coordinates the launch workflow on top of SingletonController. getBo() yields the LancamentoBO
 * that runs the queries and persistence, while this class orders the calls into the transfer,
 * accounting, repasse, invoice and negotiation modules.
 */
public class LancamentoSingleton extends SingletonController<LancamentoBO> implements Serializable {

    private static final long serialVersionUID = 7651100449565415591L;

    /**
     * Shared instance, created on the first getInstance() call. Several methods call getInstance()
     * or LancamentoSingleton.getInstance() internally, so those calls reach this shared instance
     * even when the method runs on an object built with the public constructor.
     */
    private static LancamentoSingleton INSTANCE;

    public LancamentoSingleton() {
        // Registers LancamentoBO.class with the base controller, matching the LancamentoBO type
        // argument that getBo() is typed by.
        setClazz(LancamentoBO.class);
    }
    
    /**
     * Creates the shared instance lazily while the field is still null and returns it; later calls
     * reuse the same object.
     */
    public static LancamentoSingleton getInstance() {
        if (INSTANCE == null)
            INSTANCE = new LancamentoSingleton();

        return INSTANCE;
    }
    
    /**
     * Plain sum of each launch's valor, starting from zero, so an empty list gives 0. Discounts,
     * active flags and validation status are not looked at here; only what the BO query already
     * filtered counts. For example, launches of 50.00 and 25.50 give 75.50.
     */
    private BigDecimal getTotalLancamento(List<Lancamento> lancamentos) {
        BigDecimal valorTotal = BigDecimal.ZERO;
        
        for (Lancamento lancamento : lancamentos) {
            valorTotal = valorTotal.add(lancamento.getValor());
        }
        
        return valorTotal;
    }

    /**
     * Delegates to the three-argument overload with pago set to null.
     */
    public BigDecimal getTotalLancamentoPorFatura(Fatura fatura, ValidacaoLancamento validacao) {
        return getTotalLancamentoPorFatura(fatura, null, validacao);
    }
    
    public BigDecimal getTotalLancamentoPorFatura(Fatura fatura, Boolean pago, ValidacaoLancamento validacao) {
        // Wraps the single invoice in a one-element list so both overloads share the list version.
        return getTotalLancamentoPorFatura(Arrays.asList(fatura), pago, validacao);
    }
    
    public BigDecimal getTotalLancamentoPorFatura(List<Fatura> fatura, Boolean pago, ValidacaoLancamento validacao) {
        // A null list gives zero. Otherwise the BO query listLancamentosFromFaturaValor returns
        // the total directly, so getTotalLancamento is not used on this path.
        if (fatura == null)
            return BigDecimal.ZERO;

        return getBo().listLancamentosFromFaturaValor(fatura, pago, validacao, true);
    }

    public BigDecimal getTotalLancamentoPorFaturaItem(FaturaItem faturaItem, boolean pago) {
        // A null item gives zero. Otherwise the launches the BO lists for that item and paid flag
        // are summed with getTotalLancamento. The treatment-plan and budget variants below follow
        // the same pattern with their own BO query.
        if (faturaItem == null)
            return BigDecimal.ZERO;

        return getTotalLancamento(getBo().listLancamentosFromFaturaItem(faturaItem, pago));
    }

    public BigDecimal getTotalLancamentoPorPT(PlanoTratamento planoTratamento, boolean pago) {
        if (planoTratamento == null)
            return BigDecimal.ZERO;

        return getTotalLancamento(getBo().listLancamentosFromPlanoTratamento(planoTratamento, pago));
    }

    public BigDecimal getTotalLancamentoPorOrcamento(Orcamento orcamento, boolean pago) {
        if (orcamento == null)
            return BigDecimal.ZERO;

        return getTotalLancamento(getBo().listLancamentosFromOrcamento(orcamento, pago));
    }

    public void associaLancamentoANegociacao(Lancamento lancamento, NegociacaoFatura negociacao) throws Exception {
        // Links the launch to the negotiation and saves it. Both builders call this when the
        // invoice has an approved negotiation.
        lancamento.setNegociacao(negociacao);
        getBo().persist(lancamento);
    }

    public void cancelaLancamentoRepasse(Lancamento lancamento, String justificativa, Profissional profissional) throws Exception {
        // Cancelling a repasse launch is a plain inactivation with the given justification. It
        // therefore also cancels the transfer, removes accounting entries and inactivates any
        // repasse launches created from this one.
        inativaLancamento(lancamento, justificativa, profissional);
    }

    public void novoParcelamentoFromNegociacao(NegociacaoFatura negociacao, Tarifa formaPagamento, Date dataPagamento, Date dataCredito, Profissional profissional) throws Exception {
        // Splits the negotiation's final value over its installment count, using the tariff's type
        // as the payment form and the tariff for fees and credit-date steps. The chosen overload
        // has no first-installment value, so the split is even: 900.00 over 3 gives 300.0000 each.
        // The returned list, where failed installments would be null, is discarded here.
        novoParcelamento(negociacao.getFatura(), negociacao.getValorFinal(), formaPagamento.getTipo(), negociacao.getQuantidadeParcelas(), dataPagamento, dataCredito, formaPagamento, profissional);
    }

    /**
     * Builds one launch; its account branches only handle the two generic invoice types. It
     * follows the same order as the fourteen-argument novoLancamento: persist, invoice status, fee
     * entries, transfer, main accounting entry, async repasse. A given motivo is kept, and one is
     * looked up by sigla only when it is null. There is no reversal support.
     */
    public Lancamento novoLancamentoGenerico(Fatura fatura, BigDecimal valor, String formaPagamento, Integer numParcela, Integer parcelaTotal,
                                             Motivo motivo, Date dataPagamento, Date dataCredito, Tarifa tarifa, Profissional profissional) throws Exception {

        // Collects every accounting entry this call saves, so the catch block can remove them. The
        // launch is created before the try so the catch block can check whether it got an id.
        List<LancamentoContabil> salvos = new ArrayList<>();
        Lancamento l = new Lancamento();

        try {
            Empresa empresa = null;
            Fornecedor fornecedor = null;
            Paciente paciente = null;

            // Resolves the company and the counterparty. A supplier on a generic invoice takes
            // precedence: the supplier is reloaded and the company comes from the acting
            // professional's idEmpresa, not from the invoice.
            if (((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) || (fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_RECEBIMENTO)) && (fatura.getFornecedor() != null)) {
                fornecedor = FornecedorSingleton.getInstance().getBo().find(fatura.getFornecedor());
                empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
            } else {
                // Without a supplier, payments check the professional before the patient, and
                // receipts check the patient before the professional. If no branch matches,
                // empresa stays null and the tributo line below throws, which lands in the catch
                // block and returns null.
                if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fatura.getProfissional() != null)) {
                    empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getProfissional().getIdEmpresa());
                } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_RECEBIMENTO) && (fatura.getPaciente() != null)) {
                    empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getPaciente().getIdEmpresa());
                    paciente = PacienteSingleton.getInstance().getBo().find(fatura.getPaciente());
                } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fatura.getPaciente() != null)) {
                    empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getPaciente().getIdEmpresa());
                    paciente = PacienteSingleton.getInstance().getBo().find(fatura.getPaciente());
                } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_RECEBIMENTO) && (fatura.getProfissional() != null)) {
                    empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getProfissional().getIdEmpresa());
                }
            }

            l.setNumeroParcela(numParcela);
            l.setParcelaTotal(parcelaTotal);
            l.setFatura(fatura);
            l.setValor(valor);
            l.setValorOriginal(valor);
            l.setFormaPagamento(formaPagamento);
            l.setRecibo("");
            l.setDataPagamento(dataPagamento);
            l.setDataCredito(dataCredito);
            // The tax (tributo) is looked up through the domain BO from the company's imposto
            // setting, so empresa must be resolved by this point.
            l.setTributo(DominioSingleton.getInstance().getBo().getTributo(empresa.getEmpFltImposto()));
            l.setDataCriacao(Calendar.getInstance().getTime());

            // A tariff is attached only when its id is non-zero. An unsaved tariff is therefore
            // ignored, and no fee entries are posted for it below.
            if ((tarifa != null) && (tarifa.getId() != 0L)) {
                l.setTarifa(tarifa);
            }

            l.setValidado("N");
            // Saved before anything else so the transfer, accounting entries and async repasse
            // thread can refer to it by id. A false result from persist is turned into an
            // exception so that rollback runs.
            if (!getBo().persist(l))
                throw new Exception("Lançamento não salvo!");

            // Altera status da Fatura
            FaturaSingleton.getInstance().atualizarStatusFatura(fatura, profissional);

            BigDecimal valorTaxa = BigDecimal.ZERO;

            // Salva taxas cartao
            if ((fatura.getTipoFatura() != TipoFatura.FATURA_GENERICA_PAGAMENTO) && ((l.getFormaPagamento().equals("CC")) || (l.getFormaPagamento().equals("CD")) || (l.getFormaPagamento().equals("BO")) || (l.getFormaPagamento().equals("CH")))) {
                // Fee entries are posted only for forms CC, CD, BO or CH and never for generic
                // payments. Both entries use the motive found by sigla "PT" and the DadosBasico
                // found by the tariff's product name, which is null when no tariff is attached.
                Motivo motivoCartao = MotivoSingleton.getInstance().getBo().findBySigla("PT");
                DadosBasico dadosBasico = (l.getTarifa() != null) ? DadosBasicoSingleton.getInstance().getBo().findByNome(l.getTarifa().getProduto()) : null;

                if ((l.getTarifa() != null) && (l.getTarifa().getTaxa() != null)) {
                    if (l.getTarifa().getTaxa().doubleValue() > 0) {
                        // valorTaxa holds the card fee, valor * taxa /
                        // 100, computed to 7 significant digits. For example, 200.00 at 3.5 gives
                        // 7. It is posted as a negative accounting entry.
                        valorTaxa = l.getValor().multiply(l.getTarifa().getTaxa()).divide(new BigDecimal(100), MathContext.DECIMAL32);

                        // Each saved entry goes into salvos at once, so a later failure removes
                        // it.
                        LancamentoContabil taxaCartao = LancamentoContabilSingleton.getInstance().novoLancamentoContabil(l, valorTaxa.negate(), dadosBasico, motivoCartao, empresa);
                        salvos.add(taxaCartao);
                    }
                }

                // Salva tarifa
                if ((l.getTarifa() != null) && (l.getTarifa().getTarifa() != null)) {
                    // The flat tariff amount is posted negated when it is positive; for example, a
                    // tariff of 1.50 posts -1.50. A zero, negative or null amount posts nothing.
                    if (l.getTarifa().getTarifa().doubleValue() > 0) {
                        LancamentoContabil taxaCartao = LancamentoContabilSingleton.getInstance().novoLancamentoContabil(l, l.getTarifa().getTarifa().negate(), dadosBasico, motivoCartao, empresa);
                        salvos.add(taxaCartao);
                    }
                }
            }

            // The branches below pick the transfer's origin and destination accounts, its
            // description, the motive and the DadosBasico for the accounting entry. All five must
            // end up non-null, or the completeness check throws.
            Conta origem = null;
            Conta destino = null;
            String descricao = null;
            DadosBasico origemDadosBasicos = null;

            // Generic payment to a professional: money moves from the company account to the
            // professional's. Either account is created through ContaSingleton when the entity has
            // none.
            if (((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fatura.getProfissional() != null))) {
                origem = empresa.getConta();
                if (origem == null) {
                    origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                }

                destino = fatura.getProfissional().getConta();
                if (destino == null) {
                    destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PROFISSIONAL, profissional, BigDecimal.ZERO, fatura.getPaciente(), fatura.getProfissional(), null, null, null);
                }

                descricao = "Novo pagamento para profissional";
                if (motivo == null) {
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("PP");
                }

                origemDadosBasicos = fatura.getProfissional().getDadosBasico();

            } else if (((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fornecedor != null))) {
                origem = empresa.getConta();
                if (origem == null) {
                    origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                }

                descricao = "Novo pagamento de Fornecedor";

                destino = fornecedor.getConta();
                if (destino == null) {
                    destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.FORNECEDOR, profissional, BigDecimal.ZERO, null, null, fornecedor, null, null);
                }

                if (motivo == null) {
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("PF");
                }

                origemDadosBasicos = fatura.getFornecedor().getDadosBasico();

            } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_RECEBIMENTO)) {

                // Generic receipt: the payer is tried in the order patient, supplier,
                // professional. The payer's account is looked up with getContaFromOrigem and
                // created when missing, and the motive falls back to a sigla for each payer type.
                if (paciente != null) {
                    origem = ContaSingleton.getInstance().getContaFromOrigem(paciente);

                    descricao = "Novo recebimento de paciente";

                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PACIENTE, profissional, BigDecimal.ZERO, paciente, null, null, null, null);
                    }

                    if (motivo == null) {
                        motivo = MotivoSingleton.getInstance().getBo().findBySigla("PX");
                    }

                    origemDadosBasicos = fatura.getPaciente().getDadosBasico();
                } else if (fornecedor != null) {
                    origem = ContaSingleton.getInstance().getContaFromOrigem(fornecedor);

                    descricao = "Novo recebimento de fornecedor";

                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.FORNECEDOR, profissional, BigDecimal.ZERO, null, null, fornecedor, null, null);
                    }

                    if (motivo == null) {
                        motivo = MotivoSingleton.getInstance().getBo().findBySigla("RF");
                    }

                    origemDadosBasicos = fatura.getFornecedor().getDadosBasico();
                } else if (fatura.getProfissional() != null) {
                    origem = ContaSingleton.getInstance().getContaFromOrigem(fatura.getProfissional());

                    descricao = "Novo recebimento de profissional";

                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PROFISSIONAL, profissional, BigDecimal.ZERO, null, fatura.getProfissional(), null, null, null);
                    }

                    if (motivo == null) {
                        motivo = MotivoSingleton.getInstance().getBo().findBySigla("RP");
                    }

                    origemDadosBasicos = fatura.getProfissional().getDadosBasico();
                }

                // For every generic receipt, the destination comes from criaConta for the company
                // rather than from empresa.getConta() as in the payment branches.
                destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);

            } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (paciente != null))  {
                // Generic payment to a patient, reached only when neither the professional branch
                // nor the supplier branch matched. It relies on the reloaded paciente, which is
                // set only for invoices without a supplier.
                origem = empresa.getConta();
                if (origem == null) {
                    origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                }

                descricao = "Novo pagamento para Paciente";

                destino = paciente.getConta();
                if (destino == null) {
                    destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PACIENTE, profissional, BigDecimal.ZERO, paciente, null, null, null, null);
                }

                if (motivo == null) {
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("PA");
                }

                origemDadosBasicos = fatura.getPaciente().getDadosBasico();
            }

            // Every value chosen above must be set. For example, a generic receipt with no
            // patient, supplier or professional leaves origem null and throws here, and the catch
            // block then inactivates the launch that was already saved. The transfer carries the
            // launch's value and receives the launch itself.
            if ((origem != null) && (destino != null) && (descricao != null) && (motivo != null) && (origemDadosBasicos != null)) {
                TransferenciaContaSingleton.getInstance().transferencia(origem, destino, l.getValor(), profissional, descricao, l);
            } else {
                throw new Exception("Dados incompletos para gerar transferência e log contábil.");
            }


            BigDecimal valorContabil;
            // Payment types post a negative accounting value and all other types a positive one: a
            // 150.00 generic payment posts -150.00, and a 150.00 generic receipt posts 150.00.
            if (fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_PAGAMENTO) || fatura.getTipoFatura().equals(TipoFatura.PAGAMENTO_PROFISSIONAL)) {
                valorContabil = l.getValor().negate();
            } else {
                valorContabil = l.getValor();
            }

            // Salva valor
            LancamentoContabil pago = LancamentoContabilSingleton.getInstance().novoLancamentoContabil(l, valorContabil, origemDadosBasicos, motivo, empresa);
            salvos.add(pago);

            // Starts the repasse thread after the main accounting entry is saved. The thread
            // reloads the invoice and launch by id and only acts on RECEBIMENTO_PACIENTE invoices.
            geraLancamentoRepasseAsync(fatura, l, profissional);

            // Negotiation linking runs only for RECEBIMENTO_PACIENTE invoices. Any error in it is
            // discarded, so the launch is still returned, just without the link.
            try {
                if (fatura.getTipoFatura() == TipoFatura.RECEBIMENTO_PACIENTE) {
                    NegociacaoFatura negociacaoAprovada = NegociacaoFaturaSingleton.getInstance().existeNegociacaoAprovada(fatura);
                    if (negociacaoAprovada != null) {
                        associaLancamentoANegociacao(l, negociacaoAprovada);
                    }
                }
            } catch (Exception ignored) {}

            return l;

        } catch (Exception e) {
            // Rollback: logs the error, removes the accounting entries saved so far, inactivates
            // the launch if it was persisted and refreshes the invoice status. Inactivation also
            // cancels the transfer and removes any remaining accounting entries for the launch.
            LogIntelidenteSingleton.getInstance().makeLog(e);

            // Each removal has its own try, so one failing entry does not stop the others.
            salvos.forEach(lc -> {
                try {
                    LancamentoContabilSingleton.getInstance().removeLancamentoContabil(lc);
                } catch (Exception ex) {
                    LogIntelidenteSingleton.getInstance().makeLog(ex);
                }

            });

            if (l.getId() != 0L) // nothing to undo when the launch was never saved
                getInstance().inativaLancamento(l, profissional);
            // Refreshes the invoice status in every failure case, whether or not the launch was
            // saved.
            FaturaSingleton.getInstance().atualizarStatusFatura(fatura, profissional);
            // Callers get null instead of an exception; the installment methods add it to their
            // result list as it is.
            return null;
        }

    }

    /**
     * Generates repasse launches for a saved launch on a separate thread. It then revalidates the
     * repasse values of each filtered invoice item, using the company of the given professional.
     * Only RECEBIMENTO_PACIENTE invoices are processed; other types finish with nothing done.
     */
    public void geraLancamentoRepasseAsync(Fatura faturaLancada, Lancamento lancado, Profissional profissional) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // reloaded on this thread's own persistence context
                    Fatura fatura = FaturaSingleton.getInstance().getBo().find(faturaLancada.getId());
                    // The launch must already be persisted, since it is found by id. Both builders
                    // call this method only after saving the launch and its main accounting entry.
                    Lancamento l = getBo().find(lancado.getId());
                    Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
                    if (fatura.getTipoFatura() == TipoFatura.RECEBIMENTO_PACIENTE) {
                        // Gera lancamentos de repasse
                        RepasseFaturasLancamentoSingleton.getInstance().geraLancamentosRepasse(fatura, l, profissional);

                        // Ajusta valores das faturas-item
                        if (fatura.getItensFiltered() != null) {
                            // Runs after repasse generation for each item of getItensFiltered; a
                            // null list skips this step.
                            for (FaturaItem item : fatura.getItensFiltered()) {
                                RepasseFaturasSingleton.getInstance().validaValoresItensRepasse(item, profissional, empresa);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged and printed only; the caller has already returned and is
                    // not told.
                    LogIntelidenteSingleton.getInstance().makeLog(e);
                    e.printStackTrace();
                } finally {
                    // Runs in every case, so closeThreadManagers is called for this thread whether
                    // the work succeeded or failed.
                    BO.closeThreadManagers();
                }
            }
        });

        // The thread is started without a join, so the calling builder returns before repasse
        // generation finishes.
        th.start();
    }

    /**
     * Creates one launch per LancamentoParcelaInfo. Generic invoices use novoLancamentoGenerico
     * with sequential numbering and the motive of the invoice's first item. Other invoices use
     * novoLancamento with the numbering carried in each entry. Failed launches are added as null,
     * so the result has one entry per input.
     */
    public List<Lancamento> novoParcelamento(Fatura fatura, List<LancamentoParcelaInfo> parcelas, Profissional profissional) throws Exception {
        List<Lancamento> lancamentos = new ArrayList<>();
        int numeroParcela = 1;

        for (LancamentoParcelaInfo parcela : parcelas) {
            Lancamento l;

            if ((fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_RECEBIMENTO)) || (fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_PAGAMENTO))) {

                // The motive comes from the invoice's first item, so a generic invoice needs at
                // least one item.
                Motivo motivo = fatura.getItens().get(0).getMotivo();

                // Numbering here comes from the counter and the list size: three entries become
                // 1/3, 2/3 and 3/3, whatever getParcela() and getTotal() hold.
                l = novoLancamentoGenerico(fatura, parcela.getValor(), parcela.getFormaPagamento().getTipo(), numeroParcela, parcelas.size(), motivo, parcela.getDataPagamento(),
                        parcela.getDataCredito(), parcela.getFormaPagamento(), profissional);

                numeroParcela++;

            } else {

                // Non-generic invoices keep the installment number and total from the entry and
                // pass no plan procedure.
                l = novoLancamento(
                        fatura,
                        parcela.getValor(),
                        parcela.getFormaPagamento().getTipo(),
                        parcela.getParcela(),
                        parcela.getTotal(),
                        parcela.getDataPagamento(),
                        parcela.getDataCredito(),
                        parcela.getFormaPagamento(),
                        profissional,
                        null);

            }

            lancamentos.add(l);
            // Confirms the launch right away when the entry's tariff is set to be received
            // automatically. Failed (null) launches are skipped.
            if ((l != null) && (parcela.getFormaPagamento().getReceberAutomaticamenteBoolean())) {
                confereLancamento(l, profissional);
            }

        }

        // Generic invoices are adjusted once, after all installments, not once per installment.
        if ((fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_RECEBIMENTO)) || (fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_PAGAMENTO))) {
            FaturaSingleton.getInstance().ajustarFaturaGenerica(fatura, profissional);
        }

        return lancamentos;
    }

    /**
     * Creates parcelaTotal launches: the first carries valorPrimeiraParcela and the others take
     * demaisParcelas in order. The tariff is dereferenced without a check, so it must be non-null.
     * demaisParcelas needs at least parcelaTotal - 1 values. A null parcelaTotal creates one
     * launch, which is passed a null total.
     */
    public List<Lancamento> novoParcelamento(Fatura fatura, Integer parcelaTotal, BigDecimal valorPrimeiraParcela, List<BigDecimal> demaisParcelas, Tarifa tarifa, Date dataPagamento, Date dataCredito, Profissional profissional) throws Exception {
        List<Lancamento> lancamentos = new ArrayList<>();
        Lancamento l = null;

        int parcelas = (parcelaTotal != null) ? parcelaTotal : 1;

        // These calendars hold the running payment and credit dates. Both start from the
        // arguments, which must be non-null.
        Calendar pagamento = Calendar.getInstance();
        pagamento.setTime(dataPagamento);

        Calendar data = Calendar.getInstance();
        data.setTime(dataCredito);


        for (int parcela = 0; parcela < parcelas; parcela++) {

            // With parcelaTotal 3, the amounts are valorPrimeiraParcela, demaisParcelas.get(0) and
            // demaisParcelas.get(1), numbered 1, 2 and 3.
            if (parcela == 0) {
                l = LancamentoSingleton.getInstance().novoLancamento(
                        fatura,
                        valorPrimeiraParcela,
                        tarifa.getTipo(),
                        parcela + 1,
                        parcelaTotal,
                        pagamento.getTime(),
                        data.getTime(),
                        tarifa,
                        profissional,
                        null);
            } else {
                l = LancamentoSingleton.getInstance().novoLancamento(
                        fatura,
                        demaisParcelas.get(parcela-1),
                        tarifa.getTipo(),
                        parcela + 1,
                        parcelaTotal,
                        pagamento.getTime(),
                        data.getTime(),
                        tarifa,
                        profissional,
                        null);
            }

            lancamentos.add(l);

            // Auto-confirmation follows the tariff's flag for every installment that was saved.
            if ((l != null) && (tarifa.getReceberAutomaticamenteBoolean())) {
                confereLancamento(l, profissional);
            }

            // For CC, only the credit date moves, by the tariff's prazo in days, and the payment
            // date stays fixed. With prazo 30, the second installment's credit date is 30 days
            // after the first and the third 60 days after. Other types move both dates forward one
            // month per installment.
            if ((tarifa != null) && ("CC".equals(tarifa.getTipo()))) {
                data.add(Calendar.DAY_OF_MONTH, tarifa.getPrazo());

            } else if (!"CC".equals(tarifa.getTipo())) {
                pagamento.add(Calendar.MONTH, 1);
                data.add(Calendar.MONTH, 1);
            }
        }

        return lancamentos;
    }

    // Distribui o valor entre as parcelas.
    public List<Lancamento> novoParcelamento(Fatura fatura, BigDecimal valor, String formaPagamento, Integer parcelaTotal, Date dataPagamento, Date dataCredito, Tarifa tarifa,
                                             Profissional profissional) throws Exception {
        // Passes a null first-installment value, so the whole value is split evenly across the
        // installments.
        return novoParcelamento(fatura, valor, null, formaPagamento, parcelaTotal, dataPagamento, dataCredito, tarifa, profissional );
    }

    // Distribui o valor entre as parcelas.
    public List<Lancamento> novoParcelamento(Fatura fatura, BigDecimal valor, BigDecimal valorPrimeiraParcela, String formaPagamento, Integer parcelaTotal, Date dataPagamento, Date dataCredito, Tarifa tarifa,
                                             Profissional profissional) throws Exception {
        List<Lancamento> lancamentos = new ArrayList<>();
        Lancamento l;

        // A null parcelaTotal means one installment; that launch is created with a null total.
        int parcelas = (parcelaTotal != null) ? parcelaTotal : 1;

        // Running sum of the amounts already assigned, used to size the last installment.
        BigDecimal valorLancado = BigDecimal.ZERO;

        Calendar pagamento = Calendar.getInstance();
        pagamento.setTime(dataPagamento);

        Calendar data = Calendar.getInstance();
        data.setTime(dataCredito);

        for (int parcelaAtual = 1; parcelaAtual <= parcelas; parcelaAtual++) {

            BigDecimal valorLancamento = null;
           
            	
           // Only installment 1 can take valorPrimeiraParcela. When it is null, installment 1 gets
           // an even share like the rest.
           if ((valorPrimeiraParcela != null) && (parcelaAtual <= 1)) {
        	   valorLancamento = valorPrimeiraParcela;
           }
           else {
        	   
        	   if (valorPrimeiraParcela == null) {
        		   // Even split at four decimals with rounding mode 4 (BigDecimal.ROUND_HALF_UP).
        		   valorLancamento = valor.divide(BigDecimal.valueOf(parcelas), 4, 4);
        	   }
        	   else {
        		   // With a first installment, valor is spread over the remaining parcelas - 1,
        		   // and the first installment comes on top. With a first installment and parcelas
        		   // 1, this line is never reached.
        		   valorLancamento = valor.divide(BigDecimal.valueOf(parcelas - 1), 4, 4);
        	   }
        	   		
               // The last installment takes the rounding difference so the installments add up to
               // exactly "valor" (plus valorPrimeiraParcela when given). For example, 100 over 3
               // gives 33.3333 + 33.3333 + 33.3334.
               if (parcelaAtual == parcelas) {
                   BigDecimal valorLancadoEProximo = valorLancado.add(valorLancamento);
                   // When a first installment is given, the target is valor plus that installment.
                   // Tracing valor 100, first 10 and 3 installments: the amounts are 10 then 50,
                   // so valorLancado is 60; adding 50 gives 110, the difference is zero, and the
                   // last installment stays 50.
                   BigDecimal diferenca = valor.add((valorPrimeiraParcela != null) ? valorPrimeiraParcela : BigDecimal.ZERO).subtract(valorLancadoEProximo);
                   if (diferenca.compareTo(BigDecimal.ZERO) != 0) {
                       valorLancamento = valorLancamento.add(diferenca);
                   }
               }
           }

            // Goes through the shared instance. A failed installment comes back null and is still
            // added.
            l = LancamentoSingleton.getInstance().novoLancamento(
                    fatura,
                    valorLancamento,
                    formaPagamento,
                    parcelaAtual,
                    parcelaTotal,
                    pagamento.getTime(),
                    data.getTime(),
                    tarifa,
                    profissional,
                    null);

            lancamentos.add(l);

            // The assigned amount counts even when the launch failed, so later installments are
            // not resized to cover it.
            valorLancado = valorLancado.add(valorLancamento);

            // Same date stepping as the tariff overload, but keyed on the formaPagamento argument.
            // A CC payment with a null tariff moves neither date.
            if ((tarifa != null) && ("CC".equals(formaPagamento))) {
                data.add(Calendar.DAY_OF_MONTH, tarifa.getPrazo());

            } else if (!"CC".equals(formaPagamento)) {
                pagamento.add(Calendar.MONTH, 1);
                data.add(Calendar.MONTH, 1);
            }

        }

        return lancamentos;
    }

    public Lancamento novoLancamento(Fatura fatura, BigDecimal valor, String formaPagamento, Integer numParcela, Integer parcelaTotal, Date dataPagamento, Date dataCredito, Tarifa tarifa,
            Profissional profissional, PlanoTratamentoProcedimento ptp, String justificativa) throws Exception {
        // Normal launch with an adjustment justification: no original launch, not a reversal, no
        // typed description and no preset motive.
        return novoLancamento(null, fatura, valor, formaPagamento, numParcela, parcelaTotal, dataPagamento, dataCredito, tarifa, profissional, false, justificativa, null, null);
    }
    
    public Lancamento novoLancamento(Fatura fatura, BigDecimal valor, String formaPagamento, Integer numParcela, Integer parcelaTotal, Date dataPagamento, Date dataCredito, Tarifa tarifa,
            Profissional profissional, PlanoTratamentoProcedimento ptp) throws Exception {
        // Delegates as a normal, non-reversal launch.
        return novoLancamento(fatura, valor, formaPagamento, numParcela, parcelaTotal, dataPagamento, dataCredito, tarifa, profissional, ptp, false);
    }

    
    public Lancamento novoLancamento(Fatura fatura, BigDecimal valor, String formaPagamento, Integer numParcela, Integer parcelaTotal, Date dataPagamento, Date dataCredito, Tarifa tarifa,
            Profissional profissional, PlanoTratamentoProcedimento ptp, boolean lancamentoExtorno) throws Exception {
        // Delegates with no original launch, justification, typed description or motive. A
        // reversal made through here has no original, so its validado stays unset.
        return novoLancamento(null, fatura, valor, formaPagamento, numParcela, parcelaTotal, dataPagamento, dataCredito, tarifa, profissional, lancamentoExtorno, null, null, null);
    }

    /**
     * Creates one launch with its account transfer, card fee entries and main accounting entry.
     * When lancamentoExtorno is true it builds a reversal of "lancamento": the value is forced
     * negative, the validation status is copied, and origin and destination are swapped (the
     * transfer moves the positive amount). It returns null after rollback on any failure.
     */
    public Lancamento novoLancamento(Lancamento lancamento, Fatura fatura, BigDecimal valor, String formaPagamento, Integer numParcela, Integer parcelaTotal, Date dataPagamento, Date dataCredito, Tarifa tarifa,
                                     Profissional profissional, boolean lancamentoExtorno, String justificativa, String descricaoDigitada, Motivo motivo) throws Exception {

        // Entries to remove on rollback. The launch is created outside the try so the catch block
        // can check its id.
        List<LancamentoContabil> salvos = new ArrayList<>();
        Lancamento l = new Lancamento();

        try {
            Empresa empresa = null;
            Fornecedor fornecedor = null;
            Paciente paciente = null;
            Profissional profissionalOrigem = null;

            // Company resolution: patient receipts use the patient's company, and professional
            // payments use the professional's company. A supplier on a generic invoice uses the
            // acting professional's company.
            if (fatura.getTipoFatura() == TipoFatura.RECEBIMENTO_PACIENTE) {
                empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getPaciente().getIdEmpresa());
            } else if (fatura.getTipoFatura() == TipoFatura.PAGAMENTO_PROFISSIONAL) {
                empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getProfissional().getIdEmpresa());
            } else if (((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) || (fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_RECEBIMENTO)) && (fatura.getFornecedor() != null)) {
                fornecedor = FornecedorSingleton.getInstance().getBo().find(fatura.getFornecedor());
                empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
            } else {
                // For generic invoices without a supplier, a professional takes precedence over a
                // patient for both payments and receipts, and is reloaded into profissionalOrigem.
                if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fatura.getProfissional() != null)
                        || (fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_RECEBIMENTO) && (fatura.getProfissional() != null)) {
                    empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getProfissional().getIdEmpresa());
                    profissionalOrigem = ProfissionalSingleton.getInstance().getBo().find(fatura.getProfissional());
                } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_RECEBIMENTO) && (fatura.getPaciente() != null)) {
                    empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getPaciente().getIdEmpresa());
                    paciente = PacienteSingleton.getInstance().getBo().find(fatura.getPaciente());
                } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fatura.getPaciente() != null)) {
                    empresa = EmpresaSingleton.getInstance().getBo().find(fatura.getPaciente().getIdEmpresa());
                    paciente = PacienteSingleton.getInstance().getBo().find(fatura.getPaciente());
                }
            }

            l.setNumeroParcela(numParcela);
            l.setParcelaTotal(parcelaTotal);
            l.setFatura(fatura);
            // A reversal forces a negative value: passing 200.00 stores -200.00, and a value that
            // is already negative is kept. valorOriginal gets the same signed value.
            if (lancamentoExtorno && valor.compareTo(BigDecimal.ZERO) > 0) {
                valor = valor.negate();
            }
            l.setValor(valor);
            l.setValorOriginal(valor);
            l.setFormaPagamento(formaPagamento);
            l.setRecibo("");
            l.setDataPagamento(dataPagamento);
            l.setDataCredito(dataCredito);
            l.setTributo(DominioSingleton.getInstance().getBo().getTributo(empresa.getEmpFltImposto()));
            l.setDataCriacao(Calendar.getInstance().getTime());
            l.setAtivo(true);
            l.setJustificativaAjuste(justificativa);

            if ((tarifa != null) && (tarifa.getId() != 0L)) {
                l.setTarifa(tarifa);
            }

            // Only non-payment invoices get pagamentoConferido "N"; payment launches leave it
            // unset.
            if (!fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_PAGAMENTO) && !fatura.getTipoFatura().equals(TipoFatura.PAGAMENTO_PROFISSIONAL)) {
                l.setPagamentoConferido("N");
            }

            // A reversal copies the original's validado, and with no original it is left unset.
            // Normal launches start at "N".
            if (lancamentoExtorno) {
                if (lancamento != null)
                l.setValidado(lancamento.getValidado());
            } else {
                l.setValidado("N");
            }

            // Saved first so the transfer, accounting entries and async threads can refer to it by
            // id. A false result becomes an exception so that rollback runs.
            if (!getBo().persist(l))
                throw new Exception("Lançamento não salvo!");

            // Altera status da Fatura
            FaturaSingleton.getInstance().atualizarStatusFatura(fatura, profissional);
            
            // Salva taxas cartao
            if ((fatura.getTipoFatura() != TipoFatura.FATURA_GENERICA_PAGAMENTO) && ((l.getFormaPagamento().equals("CC")) || (l.getFormaPagamento().equals("CD")) || (l.getFormaPagamento().equals("BO")) || (l.getFormaPagamento().equals("CH")))) {
                // Fee entries are posted for forms CC, CD, BO or CH, except on generic payments,
                // and only when a tariff is attached. They use the motive found by sigla "PT" and
                // the DadosBasico found by the tariff's product name.
                Motivo motivoCartao = MotivoSingleton.getInstance().getBo().findBySigla("PT");

                if (l.getTarifa() != null) {
                    DadosBasico dadosBasico = DadosBasicoSingleton.getInstance().getBo().findByNome(l.getTarifa().getProduto());

                    if (l.getTarifa().getTaxa() != null) {
                        if (l.getTarifa().getTaxa().doubleValue() > 0) {
                            // On a reversal the value is negative, so the fee is negative and its
                            // negation posts a positive entry: -200.00 at 3.5 gives -7, posted as
                            // 7.
                            BigDecimal valorTaxa = l.getValor().multiply(l.getTarifa().getTaxa()).divide(new BigDecimal(100), MathContext.DECIMAL32);

                            LancamentoContabil taxaCartao = LancamentoContabilSingleton.getInstance().novoLancamentoContabil(null, l, valorTaxa.negate(), dadosBasico, motivoCartao, empresa, "");
                            salvos.add(taxaCartao);
                        }
                    }

                    if (l.getTarifa().getTarifa() != null) {
                        if (l.getTarifa().getTarifa().doubleValue() > 0) {
                            // The flat tariff amount is posted negated whenever it is positive,
                            // with the same sign for normal launches and reversals.
                            LancamentoContabil taxaCartao = LancamentoContabilSingleton.getInstance().novoLancamentoContabil(null, l, l.getTarifa().getTarifa().negate(), dadosBasico, motivoCartao, empresa, "");
                            salvos.add(taxaCartao);
                        }
                    }
                }
            }

            // The two if-chains below fill these values. The first handles RECEBIMENTO_PACIENTE
            // and PAGAMENTO_PROFISSIONAL, and the second only matches generic types, so neither
            // chain overwrites the other.
            Conta origem = null;
            Conta destino = null;
            String descricao = null;
            DadosBasico origemDadosBasicos = null;

            // Patient receipt: the motive is always replaced by a sigla lookup, ignoring the
            // motivo argument. A normal launch moves money from the patient account to the
            // company. A reversal sets the same pair the other way round.
            if (fatura.getTipoFatura() == TipoFatura.RECEBIMENTO_PACIENTE) {

                if (lancamentoExtorno) {
                    destino = ContaSingleton.getInstance().getContaFromOrigem(fatura.getPaciente());
                    if (destino == null) {
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PACIENTE, profissional, BigDecimal.ZERO, fatura.getPaciente(), null, null, null, null);
                    }

                    origem = empresa.getConta();
                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }

                    descricao = "Estorno";
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("EP");

                    origemDadosBasicos = fatura.getPaciente().getDadosBasico();

                } else {
                    origem = ContaSingleton.getInstance().getContaFromOrigem(fatura.getPaciente());

                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PACIENTE, profissional, BigDecimal.ZERO, fatura.getPaciente(), null, null, null, null);
                    }

                    destino = empresa.getConta();
                    if (destino == null) {
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }

                    descricao = "Novo lançamento de fatura";
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("PX");

                    origemDadosBasicos = fatura.getPaciente().getDadosBasico();
                }


            } else if (fatura.getTipoFatura() == TipoFatura.PAGAMENTO_PROFISSIONAL) {

                // Professional payment: normal launches move money from the company to the
                // professional, and reversals from the professional back to the company. The
                // motivo argument is replaced here too.
                if (lancamentoExtorno) {
                    destino = empresa.getConta();
                    if (destino == null) {
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }

                    origem = fatura.getProfissional().getConta();
                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PROFISSIONAL, profissional, BigDecimal.ZERO, null, fatura.getProfissional(), null, null, null);
                    }

                    descricao = "Estorno";
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("ER");

                    origemDadosBasicos = fatura.getProfissional().getDadosBasico();

                } else {
                    origem = empresa.getConta();
                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }

                    destino = fatura.getProfissional().getConta();
                    if (destino == null) {
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PROFISSIONAL, profissional, BigDecimal.ZERO, null, fatura.getProfissional(), null, null, null);
                    }

                    descricao = "Novo Repasse de Lançamento";
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("PP");

                    origemDadosBasicos = fatura.getProfissional().getDadosBasico();
                }




            }

            if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fatura.getProfissional() != null)) {

                // A reversal of a generic payment to a professional uses the existing accounts
                // without creating them. If either account is null, the completeness check fails
                // and the call returns null.
                if (lancamentoExtorno) {
                    origem = fatura.getProfissional().getConta();
                    destino = empresa.getConta();

                    descricao = "Estorno";
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("ER");

                    origemDadosBasicos = fatura.getProfissional().getDadosBasico();
                } else {
                    origem = empresa.getConta();
                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }

                    destino = fatura.getProfissional().getConta();
                    if (destino == null) {
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PROFISSIONAL, profissional, BigDecimal.ZERO, fatura.getPaciente(), fatura.getProfissional(), null, null, null);
                    }

                    descricao = "Novo pagamento para profissional";
                    // Normal generic launches keep a given motivo and only look one up when it is
                    // null; reversals replace it.
                    if (motivo == null) {
                        motivo = MotivoSingleton.getInstance().getBo().findBySigla("PP");
                    }

                    origemDadosBasicos = fatura.getProfissional().getDadosBasico();
                }
            } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fatura.getPaciente() != null))  {
                origem = empresa.getConta();
                if (origem == null) {
                    origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                }

                destino = fatura.getPaciente().getConta();
                if (destino == null) {
                    destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PACIENTE, profissional, BigDecimal.ZERO, paciente, null, null, null, null);
                }

                descricao = "Novo pagamento para paciente";
                if (motivo == null) {
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("PA");
                }

                origemDadosBasicos = fatura.getPaciente().getDadosBasico();

                // A reversal moves the money back, from the patient to the company.
                if (lancamentoExtorno) {
                    // The swap reuses the accounts found or created above, so the patient account
                    // exists before money is moved back.
                    Conta conta = origem;
                    origem = destino;
                    destino = conta;
                    descricao = "Estorno";
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("ER");
                }
            } else if (((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_PAGAMENTO) && (fornecedor != null))) {

                // A supplier payment reversal also uses existing accounts only. Its DadosBasico
                // comes from the reloaded supplier rather than from the invoice.
                if (lancamentoExtorno) {
                    origem = fornecedor.getConta();
                    destino = empresa.getConta();

                    descricao = "Estorno";
                    motivo = MotivoSingleton.getInstance().getBo().findBySigla("ER");
                    origemDadosBasicos = fornecedor.getDadosBasico();
                } else {
                    origem = empresa.getConta();
                    if (origem == null) {
                        origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }

                    descricao = "Novo pagamento de Fornecedor";

                    destino = fornecedor.getConta();
                    if (destino == null) {
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.FORNECEDOR, profissional, BigDecimal.ZERO, null, null, fornecedor, null, null);
                    }

                    if (motivo == null) {
                        motivo = MotivoSingleton.getInstance().getBo().findBySigla("PF");
                    }

                    origemDadosBasicos = fatura.getFornecedor().getDadosBasico();
                }


            } else if ((fatura.getTipoFatura() == TipoFatura.FATURA_GENERICA_RECEBIMENTO)) {

                // Generic receipt: the payer is tried in the order patient, supplier,
                // professional. A reversal sends money from the company to the payer's account
                // found by getContaFromOrigem. That account is not created when missing, so a
                // payer without an account fails the completeness check.
                if (paciente != null) {
                    if (lancamentoExtorno) {
                        origem = empresa.getConta();
                        if (origem == null) {
                            origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                        }
                        destino = ContaSingleton.getInstance().getContaFromOrigem(paciente);
                        descricao = "Estorno";
                        motivo = MotivoSingleton.getInstance().getBo().findBySigla("ER");
                        origemDadosBasicos = paciente.getDadosBasico();

                    } else {
                        origem = ContaSingleton.getInstance().getContaFromOrigem(paciente);

                        descricao = "Novo recebimento de paciente";

                        if (origem == null) {
                            origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PACIENTE, profissional, BigDecimal.ZERO, paciente, null, null, null, null);
                        }

                        if (motivo == null) {
                            motivo = MotivoSingleton.getInstance().getBo().findBySigla("PX");
                        }

                        origemDadosBasicos = fatura.getPaciente().getDadosBasico();
                        // As in novoLancamentoGenerico, the company destination for receipts comes
                        // from criaConta.
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }
                } else if (fornecedor != null) {
                    if (lancamentoExtorno) {
                        origem = empresa.getConta();
                        if (origem == null) {
                            origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                        }
                        destino = ContaSingleton.getInstance().getContaFromOrigem(fornecedor);
                        descricao = "Estorno";
                        // Supplier receipt reversals use their own sigla, unlike the other
                        // reversals in this chain.
                        motivo = MotivoSingleton.getInstance().getBo().findBySigla("EF");
                        origemDadosBasicos = fornecedor.getDadosBasico();
                    } else {
                        origem = ContaSingleton.getInstance().getContaFromOrigem(fornecedor);

                        descricao = "Novo recebimento de fornecedor";

                        if (origem == null) {
                            origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.FORNECEDOR, profissional, BigDecimal.ZERO, null, null, fornecedor, null, null);
                        }

                        if (motivo == null) {
                            motivo = MotivoSingleton.getInstance().getBo().findBySigla("RF");
                        }

                        origemDadosBasicos = fatura.getFornecedor().getDadosBasico();
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }
                } else if (profissionalOrigem != null) {
                    if (lancamentoExtorno) {
                        origem = empresa.getConta();
                        if (origem == null) {
                            origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                        }
                        destino = ContaSingleton.getInstance().getContaFromOrigem(profissionalOrigem);
                        descricao = "Estorno";
                        motivo = MotivoSingleton.getInstance().getBo().findBySigla("ER");
                        origemDadosBasicos = profissionalOrigem.getDadosBasico();
                    } else {
                        origem = ContaSingleton.getInstance().getContaFromOrigem(profissionalOrigem);

                        descricao = "Novo recebimento de profissional";

                        if (origem == null) {
                            origem = ContaSingleton.getInstance().criaConta(TIPO_CONTA.PROFISSIONAL, profissional, BigDecimal.ZERO, null, profissionalOrigem, null, null, null);
                        }

                        if (motivo == null) {
                            motivo = MotivoSingleton.getInstance().getBo().findBySigla("RP");
                        }

                        // The DadosBasico comes from the invoice's professional, the same entity
                        // profissionalOrigem was reloaded from.
                        origemDadosBasicos = fatura.getProfissional().getDadosBasico();
                        destino = ContaSingleton.getInstance().criaConta(TIPO_CONTA.EMPRESA, profissional, BigDecimal.ZERO, null, null, null, null, empresa);
                    }
                }
            }

            // All five values must be set; otherwise the exception below leads to rollback and a
            // null result. The transfer receives the launch itself, which is what the later
            // confirmation, validation and cancellation calls pass to the transfer module.
            if ((origem != null) && (destino != null) && (descricao != null) && (motivo != null) && (origemDadosBasicos != null)) {
                TransferenciaContaSingleton.getInstance().transferencia(origem, destino, lancamentoExtorno ? l.getValor().negate() : l.getValor(), profissional, descricao, l);
            } else {
                throw new Exception("Dados incompletos para gerar transferência e log contábil.");
            }

            BigDecimal valorContabil;
            // Payments are negated, so a payment's reversal (already negative) comes back
            // positive. Receipts keep their sign: positive, or negative for a reversal.
            if (fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_PAGAMENTO) || fatura.getTipoFatura().equals(TipoFatura.PAGAMENTO_PROFISSIONAL)) {
                valorContabil = l.getValor().negate();
            } else {
                valorContabil = l.getValor();
            }

            // Salva valor
            LancamentoContabil pago = LancamentoContabilSingleton.getInstance().novoLancamentoContabil(lancamento, l, valorContabil, origemDadosBasicos, motivo, empresa, descricaoDigitada);
            // The main entry also receives the original launch (on reversals) and the typed
            // description. It is added to salvos so that rollback removes it.
            salvos.add(pago);

            // Gera lancamento de repasse
            geraLancamentoRepasseAsync(fatura, l, profissional);

            // Starts the plan recalculation thread. It and the repasse thread run independently of
            // each other and of this method's return.
            recalculaValoresPtAsync(fatura);

            // Runs for every invoice type with no inner try, so an error here goes to the rollback
            // below.
            NegociacaoFatura negociacaoAprovada = NegociacaoFaturaSingleton.getInstance().existeNegociacaoAprovada(fatura);
            if (negociacaoAprovada != null) {
                associaLancamentoANegociacao(l, negociacaoAprovada);
            }

            return l;

        } catch (Exception e) {
            // Same rollback as novoLancamentoGenerico: remove the collected entries one by one,
            // inactivate the launch when it was saved, refresh the invoice status and return null.
            LogIntelidenteSingleton.getInstance().makeLog(e);

            salvos.forEach(lc -> {
                try {
                    LancamentoContabilSingleton.getInstance().removeLancamentoContabil(lc);
                } catch (Exception ex) {
                    LogIntelidenteSingleton.getInstance().makeLog(ex);
                }
            });

            if (l.getId() != 0L) // nothing to undo when the launch was never saved
                getInstance().inativaLancamento(l, profissional);
            FaturaSingleton.getInstance().atualizarStatusFatura(fatura, profissional);
            return null;

        }
    }

    /**
     * Recomputes the treatment plan's amounts to confirm and to receive from the invoice items, on
     * its own thread after a one-second pause. Only RECEBIMENTO_PACIENTE invoices with a plan
     * found from the invoice origin are updated.
     */
    public void recalculaValoresPtAsync(Fatura faturaLancada) throws InterruptedException {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    /* Ao salvar Lançamento, recalcular valor-à-receber e valor-à-conferir
                     * (somente se origem do LOrg for Faturamento de Recebimento do Paciente)
                     * RECEBIMENTO_PACIENTE
                     *  */

                    Thread.sleep(1000);

                    try {
                        // The invoice is reloaded by id on this thread.
                        Fatura fatura = FaturaSingleton.getInstance().getBo().find(faturaLancada.getId());
                        if (fatura.getTipoFatura() == TipoFatura.RECEBIMENTO_PACIENTE) {
                            PlanoTratamento ptAtualizacaoValores = PlanoTratamentoSingleton.getInstance().getPlanoTratamentoFromFaturaOrigem(fatura);
                            if (ptAtualizacaoValores != null) {
                                ptAtualizacaoValores.setValorConferir(FaturaItemSingleton.getInstance().valorAConferirDoPacienteFromPT(ptAtualizacaoValores));
                                // The amount to receive is stored as an absolute value: -350.00
                                // from the item query is saved as 350.00.
                                ptAtualizacaoValores.setValorReceber(FaturaItemSingleton.getInstance().valorAReceberDoPacienteFromPT(ptAtualizacaoValores).abs());
                                PlanoTratamentoSingleton.getInstance().getBo().persist(ptAtualizacaoValores);
                            }
                        }

                    } catch (Exception e) {
                        // Errors in the recalculation are only printed, not logged. The outer
                        // catch logs errors from the pause and anything else outside this block.
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    LogIntelidenteSingleton.getInstance().makeLog(e);
                    e.printStackTrace();
                } finally {
                    // Closes this thread's managers in every case.
                    BO.closeThreadManagers();
                }
            }
        });
        th.start();

    }

    /**
     * Inactivates every launch of the invoice found by the validated and non-validated queries. An
     * exception stops the loop and is logged and rethrown, leaving the launches already handled
     * inactive. True is returned only when all succeed.
     */
    public boolean cancelaLancamentos(Fatura fatura, Profissional profissional) throws Exception {
        try {
            List<Lancamento> lancamentos = new ArrayList<>();
            lancamentos.addAll(getBo().listLancamentosFromFatura(fatura, null, ValidacaoLancamento.VALIDADO, true));
            lancamentos.addAll(getBo().listLancamentosFromFatura(fatura, null, ValidacaoLancamento.NAO_VALIDADO, true));

            for (Lancamento lancamento : lancamentos) {
                inativaLancamento(lancamento, profissional);
            }

            return true;

        } catch (Exception e) {
            LogIntelidenteSingleton.getInstance().makeLog(e);
            throw e;
        }
    }

    public boolean cancelaLancamentosNaoPagos(Fatura fatura, Profissional profissional) throws Exception {
        try {
            List<Lancamento> lancamentos = new ArrayList<>();
            // Same as cancelaLancamentos, but only for the non-validated query.
            lancamentos.addAll(getBo().listLancamentosFromFatura(fatura, null, ValidacaoLancamento.NAO_VALIDADO,true));

            for (Lancamento lancamento : lancamentos) {
                inativaLancamento(lancamento, profissional);
            }

            return true;

        } catch (Exception e) {
            LogIntelidenteSingleton.getInstance().makeLog(e);
            throw e;
        }
    }

    //Verificar se existem lancamentos à receber
    public boolean existeLancamentoEmAberto(PlanoTratamento planoTratamento) {

        // Walks the plan's procedures to their budget items and budgets. Only active, approved
        // budgets whose versao is not "S" are queried, and the first active launch with validado
        // "N" returns true. A null plan or empty collections give false, and launches marked "S"
        // or "C" never count.
        if (planoTratamento != null) {
            if ((planoTratamento.getPlanoTratamentoProcedimentos() != null) && !planoTratamento.getPlanoTratamentoProcedimentos().isEmpty()) {

                for (PlanoTratamentoProcedimento ptp : planoTratamento.getPlanoTratamentoProcedimentos()) {

                    if ((ptp.getOrcamentoProcedimentos() != null) && !ptp.getOrcamentoProcedimentos().isEmpty()) {

                        for (OrcamentoProcedimento op : ptp.getOrcamentoProcedimentos()) {

                            OrcamentoItem oi = op.getOrcamentoItem();

                            if ((oi.getOrcamento().isAtivo() && oi.getOrcamento().isAprovado()) && (!"S".equals(oi.getOrcamento().getVersao()))) {
                                List<Lancamento> lancamentos = LancamentoSingleton.getInstance().getBo().listLancamentosFromOrcamento(oi.getOrcamento());

                                if ((lancamentos != null) && !lancamentos.isEmpty()) {

                                    for (Lancamento l : lancamentos) {
                                        if (l.isAtivo() && "N".equals(l.getValidado()))
                                            return true;
                                    }

                                }
                            }
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Marks every launch as validated in memory and validates its transfer, then saves them all in
     * one mergeBatch and asks for one invoice update covering all of them. Transfers are validated
     * before the batch save, so an exception from mergeBatch comes after they were changed. It
     * returns true or throws.
     */
    public boolean validaLancamentoLote(List<Lancamento> lancamentos, Profissional profissional) throws Exception {

        for (Lancamento lancamento : lancamentos) {
            lancamento.setValidado("S");
            lancamento.setValidadoPorProfissional(profissional);
            lancamento.setDataValidado(new Date());

            // Atualiza Transferencia
            TransferenciaContaSingleton.getInstance().validaTransferencia(lancamento, profissional);
        }

        getBo().mergeBatch(lancamentos);

        // Atualiza Fatura e Negociacao de Lancamentos recebidos
        FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForLancamentos(lancamentos, profissional);

        return true;
    }

    /**
     * Sets the confirmation fields, confirms the transfer, saves, then requests the invoice
     * update, and returns the persist result. The installment methods also use it for automatic
     * confirmation, and naoValidaLancamento calls it too.
     */
    public boolean confereLancamento(Lancamento lancamento, Profissional profissional) throws Exception {
        lancamento.setPagamentoConferido("S");
        lancamento.setConferidoPorProfissional(profissional);
        lancamento.setDataConferido(new Date());

        // Atualiza Transferencia
        TransferenciaContaSingleton.getInstance().confereTransferencia(lancamento, profissional);

        boolean result = getBo().persist(lancamento);

        // Atualiza Fatura e Negociacao de Lancamentos recebidos
        FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForLancamentos(Arrays.asList(lancamento), profissional);
        return result;
    }
    
    /**
     * Same steps as confereLancamento, but returns a fresh copy found by id, so callers get the
     * saved state instead of the object they passed in.
     */
    public Lancamento confereRetornaLancamento(Lancamento lancamento, Profissional profissional) throws Exception {
        lancamento.setPagamentoConferido("S");
        lancamento.setConferidoPorProfissional(profissional);
        lancamento.setDataConferido(new Date());

        // Atualiza Transferencia
        TransferenciaContaSingleton.getInstance().confereTransferencia(lancamento, profissional);

        getBo().persist(lancamento);

        // Atualiza Fatura e Negociacao de Lancamentos recebidos
        FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForLancamentos(Arrays.asList(lancamento), profissional);
        return getInstance().getBo().find(lancamento.getId());
    }

    /**
     * Sets validado "S" with who and when, validates the transfer, saves and requests the invoice
     * update, then returns the persist result.
     */
    public boolean validaLancamento(Lancamento lancamento, Profissional profissional) throws Exception {
        lancamento.setValidado("S");
        lancamento.setValidadoPorProfissional(profissional);
        lancamento.setDataValidado(new Date());

        // Atualiza Transferencia
        TransferenciaContaSingleton.getInstance().validaTransferencia(lancamento, profissional);

        boolean result = getBo().persist(lancamento);

        // Atualiza Fatura e Negociacao de Lancamentos recebidos
        FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForLancamentos(Arrays.asList(lancamento), profissional);
        return result;
    }

    /**
     * Same as validaLancamento, but returns the same object that was passed in.
     */
    public Lancamento validaRetornaLancamento(Lancamento lancamento, Profissional profissional) throws Exception {
        lancamento.setValidado("S");
        lancamento.setValidadoPorProfissional(profissional);
        lancamento.setDataValidado(new Date());

        // Atualiza Transferencia
        TransferenciaContaSingleton.getInstance().validaTransferencia(lancamento, profissional);

        getBo().persist(lancamento);

        // Atualiza Fatura e Negociacao de Lancamentos recebidos
        FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForLancamentos(Arrays.asList(lancamento), profissional);
        return lancamento;
    }
    
    
    /**
     * A reversal is always launched as a cash payment dated now, using the company's "Dinheiro"
     * tariff. When the reversal launch fails, it throws and the original is left as it was.
     */
    public void gerarEstornoRecebimento(Lancamento l, Profissional profissionalLogado) throws Exception {
        //Obtem a Tarifa que corresponde a forma de pagamento dinheiro.
        Tarifa tarifa = TarifaSingleton.getInstance().getBo().findByProdutoAndEmpresa("Dinheiro", profissionalLogado.getIdEmpresa(), "R");
        //Criar um novo lancamento de estorno igual ao original.
        Lancamento lancamento = novoLancamento(l, l.getFatura(), l.getValor(), tarifa.getTipo(), l.getNumeroParcela(), l.getParcelaTotal(), new Date(), new Date(), tarifa, profissionalLogado, true, null, null, null);
        // The reversal is created with the original as its first argument, so it copies the
        // original's validado, and the original is also passed to its main accounting entry.
        // Installment number and total come from the original. A null result means novoLancamento
        // already rolled back the reversal.
        if (lancamento == null)
            throw new Exception("Estorno não gerado!");

        //Marca o lancamento original como estornado
        l.setLancamentoExtornado("S");
        // Only the extornado flag changes on the original; its value, validation and transfer stay
        // as they were, and the reversal carries the opposite amount.
        getBo().persist(l);

        //Estornar itens de repasse gerados pelo lancamento original
        cancelaRepasseFromEstornoRecebimento(l, profissionalLogado);
        
        // Validates and confirms the reversal through the accounting module after the original's
        // repasse launches are handled.
        LancamentoContabilSingleton.getInstance().validaEConfereLancamentos(lancamento, profissionalLogado);

        if (lancamento != null) {
            // Status and sub-status are computed on the in-memory reversal; nothing in this method
            // saves them afterwards.
            lancamento.calculaStatusESubStatus();
        }
    }

    /**
     * Inactivates the repasse launches created from the given launch, but only those still at
     * validado "N"; repasse launches already validated or rejected are kept. Each affected invoice
     * item then has its repasse values revalidated with the professional's company.
     */
    public void cancelaRepasseFromEstornoRecebimento(Lancamento lancamento, Profissional profissional) throws Exception {
        List<RepasseFaturasLancamento> repassesLancamento = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoOrigem(lancamento);
        if (repassesLancamento != null) {
            Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
            for (RepasseFaturasLancamento repasseLancamento : repassesLancamento) {
                if (repasseLancamento != null && repasseLancamento.getLancamentoRepasse() != null && repasseLancamento.getLancamentoRepasse().getValidado().equals("N")) {
                    inativaLancamento(repasseLancamento.getLancamentoRepasse(), profissional);
                    RepasseFaturasSingleton.getInstance().validaValoresItensRepasse(repasseLancamento.getFaturaItem(), profissional, empresa);
                }
            }
        }
    }

    /**
     * "C" marks the launch as rejected. It is also confirmed (once), so it no longer counts as awaiting
     * confirmation, and all its repasse launches are inactivated whatever their validation status.
     */
    public boolean naoValidaLancamento(Lancamento lancamento, Profissional profissional) throws Exception {
        // The rejection fields are set before confereLancamento runs, so the save inside it
        // already stores "C".
        lancamento.setValidado("C");
        lancamento.setValidadoPorProfissional(profissional);
        lancamento.setDataValidado(new Date());

        // When the launch is not yet confirmed, confereLancamento saves it and requests an invoice
        // update before the transfer is cancelled. Both actions then happen again below.
        if (!"S".equals(lancamento.getPagamentoConferido()))
            confereLancamento(lancamento, profissional);

        // Atualiza Transferencia
        TransferenciaContaSingleton.getInstance().cancelaTransferencia(lancamento, profissional);

        boolean result = getBo().persist(lancamento);

        List<RepasseFaturasLancamento> repassesLancamento = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoOrigem(lancamento);
        if (repassesLancamento != null) {
            Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
            for (RepasseFaturasLancamento repasseLancamento : repassesLancamento) {
                if (repasseLancamento != null && repasseLancamento.getLancamentoRepasse() != null) {
                    inativaLancamento(repasseLancamento.getLancamentoRepasse(), profissional);
                    RepasseFaturasSingleton.getInstance().validaValoresItensRepasse(repasseLancamento.getFaturaItem(), profissional, empresa);
                }
            }
        }

        // Atualiza Fatura e Negociacao de Lancamentos recebidos
        FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForLancamentos(Arrays.asList(lancamento), profissional);
        return result;
    }

    /**
     * Looks up the professional by id and delegates; the overload below does the same without a
     * justification.
     */
    public boolean inativaLancamento(Lancamento lancamento, String justificativa, Long idProfissional) throws Exception {
        Profissional profissional = ProfissionalSingleton.getInstance().getBo().find(idProfissional);
        return inativaLancamento(lancamento, justificativa, profissional);
    }

    public boolean inativaLancamento(Lancamento lancamento, Long idProfissional) throws Exception {
        Profissional profissional = ProfissionalSingleton.getInstance().getBo().find(idProfissional);
        return inativaLancamento(lancamento, profissional);
    }

    public boolean inativaLancamento(Lancamento lancamento, Profissional profissional) throws Exception {
        return inativaLancamento(lancamento, null, profissional);
    }

    /**
     * Inactivates a launch and everything attached to it, in this order: mark it inactive with who
     * and when, cancel its transfer, remove its accounting entries for the professional's company,
     * inactivate repasse launches created from it, save, inactivate the remaining accounting
     * entries and request the invoice update. Earlier steps are not undone if a later one throws.
     */
    public boolean inativaLancamento(Lancamento lancamento, String justificativa, Profissional profissional) throws Exception {
        lancamento.setAtivo(false);
        lancamento.setDataAlteracaoStatus(new Date());
        lancamento.setAlteradoPor(profissional);

        // Atualiza Transferencia
        TransferenciaContaSingleton.getInstance().cancelaTransferencia(lancamento, profissional);

        List<LancamentoContabil> lancamentosContabeis = LancamentoContabilSingleton.getInstance().getBo().listByLancamento(lancamento, profissional.getIdEmpresa());
        for (LancamentoContabil lancamentoContabil : lancamentosContabeis) {
            LancamentoContabilSingleton.getInstance().getBo().remove(lancamentoContabil, profissional.getId());
        }

        /*
         * Verifica se este lançamento já gerou repasse e cancela o repasse para este item.
         *  */
        List<RepasseFaturasLancamento> repassesLancamento = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoOrigem(lancamento);
        if (repassesLancamento != null) {
            Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
            for (RepasseFaturasLancamento repasseLancamento : repassesLancamento) {
                if (repasseLancamento != null && repasseLancamento.getLancamentoRepasse() != null) {
                    // Recursive: each repasse launch goes through this same method, so repasse
                    // launches created from it are inactivated too, until a launch has no links.
                    inativaLancamento(repasseLancamento.getLancamentoRepasse(), profissional);
                    RepasseFaturasSingleton.getInstance().validaValoresItensRepasse(repasseLancamento.getFaturaItem(), profissional, empresa);
                }
            }
        }

        // The launch is saved only after its repasse launches are handled.
        boolean result = getBo().persist(lancamento);

        // Atualiza contabil
        LancamentoContabilSingleton.getInstance().inativaLancamentos(lancamento, profissional);

        // Atualiza Fatura e Negociacao de Lancamentos recebidos
        FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForLancamentos(Arrays.asList(lancamento), profissional);

        return result;
    }
    
    
    public boolean isLorgValidado(Lancamento lancamentoRepasse) {
    	
        // Finds the link whose repasse launch is the given one, then checks whether that link's
        // origin launch is validated ("S").
        RepasseFaturasLancamento repasseLancamento = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoRepasse(lancamentoRepasse);        
        return isLorgValidado(repasseLancamento);
    }
    
    
    public boolean isLorgValidado(RepasseFaturasLancamento repasseLancamento) {
        // Without a repasse link, or an origin (repasse made without a receipt), the origin counts as not validated.
        if (repasseLancamento != null && repasseLancamento.getLancamentoOrigem() != null) {
            return "S".equals(repasseLancamento.getLancamentoOrigem().getValidado());
        }
        return false;
    }

    /**
     * Adds each launch's valorDesconto when it is set and non-zero, otherwise its valor, then
     * rounds half up to two decimals and returns a double. For example, valor 100.00 with
     * valorDesconto 90.00, plus a second launch of 10.005, gives 100.005, which rounds to 100.01.
     * An empty list gives 0.0.
     */
    public Double sumLancamentos(List<Lancamento> lancamentos) {

        BigDecimal valor = BigDecimal.ZERO;

        for (Lancamento lancamento : lancamentos) {
            if (lancamento.getValorDesconto() != null && lancamento.getValorDesconto().doubleValue() != 0) {
                valor = valor.add(lancamento.getValorDesconto());
            } else {

                valor = valor.add(lancamento.getValor());
            }
        }

        valor = valor.setScale(2, BigDecimal.ROUND_HALF_UP);

        return valor.doubleValue();
    }

    public BigDecimal verificaValorLancamentoNaoPago(Fatura fatura) {
    	// Sums getValorComDesconto over the invoice's non-validated launches. Launches that
    	// already have a validating professional recorded are dropped; naoValidaLancamento sets
    	// that field along with "C". An empty or null query result gives zero.
    	List<Lancamento> lancamentos = this.getBo().listLancamentosFromFatura(fatura, null, ValidacaoLancamento.NAO_VALIDADO, true);
    	BigDecimal valorTotal = BigDecimal.ZERO;
	    	
    	if (lancamentos != null && !lancamentos.isEmpty()) {
    		// removeIf changes the list returned by the BO, so that list must be modifiable.
    		lancamentos.removeIf(lancamento -> lancamento.getValidadoPorProfissional() != null);
	    	
    		for (Lancamento l : lancamentos) {
    			valorTotal = valorTotal.add(l.getValorComDesconto());
    		}
    		
    		return valorTotal;
    	}
    	
    	return valorTotal;
    }
    
}
