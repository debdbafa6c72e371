/*
 * JPA entity for the FATURA table: an invoice that ties a patient, professional or supplier to its
 * items, entries, negotiations and status history. Its type, entry mode, status and sub-statuses
 * are held in columns as the short code of a nested enum, so setters store `getRotulo()` and
 * getters map the code back through `EnumController.getAsObject`. The child collections are owned
 * from the child side through their `fatura` (or `faturaRepasse`) field and follow this entity
 * through every persistence operation. Transient fields carry figures that other code computes for
 * display tables, plus two lazily fetched values, the company and the status tooltip, which are
 * looked up through singletons and cached on first read.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.common.bo.EnumController;
import br.com.melrator.common.bo.IEnumController;
import br.com.melrator.common.util.TooltipHelper;
import br.com.melrator.common.util.Utils;
import br.com.melrator.faturamento.FaturaAlteracaoStatusSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "FATURA")
public class Fatura extends ControleInteracaoAbstract implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 rather than null, so `equals` treats two unsaved instances as equal (both ids
     * are 0) and `hashCode` can unbox the id of a fresh object.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id = 0L;

    /**
     * Holds the `TipoFatura` code, not the enum name; `getTipoFatura` converts it back.
     */
    @Column(name = "TIPO_FATURA")
    private String tipoFatura;

    /**
     * Holds the `TipoLancamentos` code ("A" or "M").
     */
    @Column(name = "TIPO_LANCAMENTOS")
    private String tipoLancamentos;

    @Column(name = "DATA_CRIACAO")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCriacao;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PROFISSIONAL_CRIACAO_ID")
    private Profissional criadoPor;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PACIENTE_ID")
    private Paciente paciente;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PROFISSIONAL_ID")
    private Profissional profissional;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "FORNECEDOR_ID")
    private Fornecedor fornecedor;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ORIGEM_ID")
    private Origem origem;

    @Column(name = "ID_EMPRESA")
    private Long idEmpresa;


    /**
     * Holds a `StatusFatura` code such as "RP" or "PA"; written only through `setStatusFatura`,
     * which ignores null.
     */
    @Column(name = "STATUS_FATURA")
    private String statusFatura;

    @Column(name = "VALOR_RESTANTE_IGNORADO_AJUSTE_MANUAL")
    private boolean valorRestanteIgnoradoAjusteManual;

    @Column(name = "OBSERVACAO")
    private String observacao;

    @Column(name = "RECORRENTE")
    private String recorrente;

    /**
     * Inverse side of a one-to-one whose owner is `FaturaRecorrente.fatura`; removing it from this
     * entity deletes the row.
     */
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "fatura")
    @JoinColumn(name = "FATURA_ID", updatable = false, insertable = false)
    private FaturaRecorrente faturaRecorrente;

    /**
     * This and the lists below are mapped by the child's back reference, so a child added here
     * must also point at this invoice, as `setSubStatusFatura` does. All cascade and remove
     * orphans, so a child dropped from a loaded list is deleted.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "fatura", fetch = FetchType.LAZY)
    private List<NegociacaoFatura> negociacoes;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "fatura", fetch = FetchType.LAZY)
    private List<FaturaAlteracaoStatus> alteracoesStatus;

    /**
     * Persistent rows behind the `SubStatusFatura` list exposed by `getSubStatusFatura`; an
     * invoice may carry several sub-statuses at once.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "fatura", fetch = FetchType.LAZY)
    private List<FaturaSubStatus> subStatus;

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "fatura", fetch = FetchType.LAZY)
    private List<FaturaItem> itens = new ArrayList<FaturaItem>();

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "fatura", fetch = FetchType.LAZY)
    private List<Lancamento> lancamentos;

    /**
     * Mapped by `faturaRepasse` rather than `fatura`, so it lists the `RepasseFaturas` rows that
     * point at this invoice as the generated transfer.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "faturaRepasse", fetch = FetchType.LAZY)
    private List<RepasseFaturas> repassesOriginamEstaFatura;

    // Todos abaixo sao atributos que nao vao para o banco de dados
    @Transient
    private Empresa empresa;

    /**
     * The `dadosTabela*` fields are filled by the code that builds the transfer and report tables;
     * the entity never computes them.
     */
    @Transient
    private Paciente dadosTabelaRepassePaciente;

    @Transient
    private PlanoTratamento dadosTabelaRepassePlanoTratamento;

    @Transient
    private PlanoTratamentoProcedimento dadosTabelaRepassePTP;

    @Transient
    private BigDecimal dadosTabelaRepasseTotalFatura;

    @Transient
    private BigDecimal dadosTabelaRepasseTotalPago;

    @Transient
    private BigDecimal dadosTabelaRepasseTotalNaoPago;

    @Transient
    private BigDecimal dadosTabelaRepasseTotalNaoPlanejado;

    @Transient
    private BigDecimal dadosTabelaRepasseTotalRestante;

    @Transient
    private BigDecimal dadosTabelaTotalPagoFromPaciente;

    @Transient
    private BigDecimal dadosTabelaTotalNaoPagoFromPaciente;

    @Transient
    private String dadosTabelaTotalDesconto;

    @Transient
    private String dadosTabelaStatusFatura;

    @Transient
    private PlanoTratamento dadosTabelaPT;

    /**
     * Only declared here; no code in this class reads or writes it.
     */
    @Transient
    private BigDecimal totalLancamentosParaPagar;

    /**
     * Cache for `getTooltipAlteracaoStatus`; once set it is never refreshed on the same instance.
     */
    @Transient
    private String tooltipAlteracaoStatus;

    /**
     * Direction of money flow; `StatusFatura` uses it to group statuses into the credit side, the
     * debit side and the neutral statuses that appear on both.
     */
    public enum DirecaoFatura implements IEnumController
    {
        CREDITO("CR", "Crédito"),
        DEBITO("DB", "Débito"),
        NEUTRO("NR", "Neutro");

        private String rotulo, descricao;

        private DirecaoFatura(String rotulo, String descricao)
        {
            this.rotulo = rotulo;
            this.descricao = descricao;
        }

        @Override
        public String getRotulo()
        {
            return this.rotulo;
        }

        public String getDescricao()
        {
            return this.descricao;
        }

    }

    /**
     * The code (`rotulo`) is what gets persisted, so changing an existing code would orphan stored
     * rows.
     */
    public enum StatusFatura implements IEnumController
    {
        TODOS ("T", "Todos", DirecaoFatura.NEUTRO),
        CANCELADO ("C", "Cancelado", DirecaoFatura.NEUTRO),
        PAGO("PA", "Pago", DirecaoFatura.DEBITO),
        A_PAGAR("PP", "A Pagar", DirecaoFatura.DEBITO),
        RECEBIDO ("RE", "Recebido", DirecaoFatura.CREDITO),
        A_RECEBER("RP", "A Receber", DirecaoFatura.CREDITO);

        private String rotulo,descricao;
        private DirecaoFatura direcao;

        StatusFatura(String rotulo, String descricao, DirecaoFatura direcao)
        {
            this.rotulo = rotulo;
            this.descricao = descricao;
            this.direcao = direcao;
        }

        @Override
        public String getRotulo()
        {
            return this.rotulo;
        }

        public String getDescricao()
        {
            return this.descricao;
        }

        public DirecaoFatura getDirecaoFatura()
        {
            return direcao;
        }

    }

    public static List<StatusFatura> getStatusFaturaLista()
    {
        return getStatusFaturaLista(null);
    }

    public static List<StatusFatura> getStatusFaturaLista(final DirecaoFatura direcao)
    {
        List<StatusFatura> statuss = new ArrayList<StatusFatura>();
        for (final StatusFatura status : Arrays.asList(StatusFatura.values()))
        {
            if (direcao != null)
            {
                if (direcao != null)
                {
                    if (status.getDirecaoFatura() == direcao || status.getDirecaoFatura() == DirecaoFatura.NEUTRO)
                    {
                        statuss.add(status);
                    }
                }
            }
            else
            {
                statuss.add(status);
            }
        }
        return statuss;
    }

    /**
     * Codes are persisted in `FaturaSubStatus` and mapped back by code in `getSubStatusFatura`.
     * `getSubStatusFaturaString` matches on the descriptions, so renaming a description changes
     * that method's output.
     */
    public enum SubStatusFatura implements IEnumController
    {
        A_PLANEJAR("AP", "Planejamento Pendente"),
        A_CONFERIR("AC", "A Conferir"),
        VALIDADO("VA", "Validado"),
        NAO_VALIDADO("NV", "Não Validado"),
        LANCAMENTO_ATRASADO("LA", "Conferência Pendente"),
        LANCAMENTO_EXTORNO("LE", "Estornado"),
        LANCAMENTO_CANCELADO("CA", "Cancelado");

        private String rotulo, descricao;

        SubStatusFatura(String rotulo, String descricao)
        {
            this.rotulo = rotulo;
            this.descricao = descricao;
        }

        @Override
        public String getRotulo()
        {
            return this.rotulo;
        }

        public String getDescricao()
        {
            return this.descricao;
        }
    }

    /**
     * Converts each stored sub-status row back to its enum and keeps only the first occurrence of
     * each value, so duplicate rows yield one entry. Returns an empty list, never null, when the
     * collection is null.
     */
    public List<SubStatusFatura> getSubStatusFatura()
    {
        List<SubStatusFatura> status = new ArrayList<>();
        if (this.subStatus != null)
        {
            for (FaturaSubStatus subStatus : this.subStatus)
            {
                SubStatusFatura subStatusFatura = EnumController.getAsObject(SubStatusFatura.class, subStatus.getSubStatusFaturaRotulo());
                if (status.indexOf(subStatusFatura) == -1) status.add(subStatusFatura);
            }
        }

        return status;
    }

    /**
     * Replaces the rows of the collection in place (orphan removal deletes the old ones), each
     * built with a back reference to this invoice so the mapped side is filled. A null argument
     * leaves an empty list rather than null.
     */
    public void setSubStatusFatura(List<SubStatusFatura> status)
    {
        if (this.subStatus == null) this.subStatus = new ArrayList<FaturaSubStatus>();
        this.subStatus.clear();

        if (status != null)
        {
            for (SubStatusFatura subStatus : status)
            {
                this.subStatus.add(new FaturaSubStatus(subStatus.getRotulo(), this));
            }
        }
    }

    /**
     * `getTipoFaturaDescricao` and `getTipoFaturaSigla` classify only the first four types; every
     * adjustment type falls through to an empty string there.
     */
    public enum TipoFatura implements IEnumController
    {
        RECEBIMENTO_PACIENTE("RP", "Recebimento de Pacientes"),
        PAGAMENTO_PROFISSIONAL("PP", "Pagamento de Profissionais"),
        FATURA_GENERICA_PAGAMENTO("FP", "Fatura Genérica de Pagamento"),
        FATURA_GENERICA_RECEBIMENTO("FR", "Fatura Genérica de Recebimento"),
        AJUSTE_RECEBIMENTO_PACIENTE("AR", "Ajuste - Recebimento de Pacientes"),
        AJUSTE_DEVOLUCAO_PACIENTE("AD", "Ajuste - Devolução de Pacientes"),
        AJUSTE_PAGAMENTO_PROFISSIONAL("AP", "Ajuste - Pagamento de Profissionais"),
        AJUSTE_DEVOLUCAO_PROFISSIONAL("AV", "Ajuste - Devolução de Profissionais");

        private String rotulo, descricao;

        TipoFatura(String rotulo, String descricao)
        {
            this.rotulo = rotulo;
            this.descricao = descricao;
        }

        @Override
        public String getRotulo()
        {
            return this.rotulo;
        }

        public String getDescricao()
        {
            return this.descricao;
        }
    }

    /**
     * Persisted through `tipoLancamentos`; a new invoice starts as MANUAL.
     */
    public enum TipoLancamentos implements IEnumController
    {
        AUTOMATICO("A", "Automático"),
        MANUAL("M", "Manual");

        private String rotulo, descricao;

        TipoLancamentos(String rotulo, String descricao)
        {
            this.rotulo = rotulo;
            this.descricao = descricao;
        }

        @Override
        public String getRotulo()
        {
            return this.rotulo;
        }

        public String getDescricao()
        {
            return this.descricao;
        }
    }

    /**
     * Credit for patient receipts and generic receipts, Debit for professional payments and
     * generic payments, an empty string for the four adjustment types. The type must resolve to an
     * enum value, since `equals` is called on the result of `getTipoFatura`.
     */
    @Transient
    public String getTipoFaturaDescricao()
    {
        TipoFatura tipo = getTipoFatura();
        if (tipo.equals(TipoFatura.FATURA_GENERICA_RECEBIMENTO) || tipo.equals(TipoFatura.RECEBIMENTO_PACIENTE))
        {
            return "Crédito";
        }
        if (tipo.equals(TipoFatura.FATURA_GENERICA_PAGAMENTO) || tipo.equals(TipoFatura.PAGAMENTO_PROFISSIONAL))
        {
            return "Débito";
        }
        return "";
    }

    /**
     * Returns a new list holding only the active entries, so removing items from it never touches
     * the mapped collection. Returns null, not an empty list, when the entries were never set.
     */
    public List<Lancamento> getLancamentosFiltered()
    {
        List<Lancamento> itens2Filter = null;
        if (this.lancamentos != null)
        {
            itens2Filter = new ArrayList<Lancamento>(this.lancamentos);

            itens2Filter.removeIf(item -> {
                if (!item.isAtivo())
                {
                    return true;
                }
                return false;
            });
        }

        return itens2Filter;
    }


    /**
     * Same grouping as `getTipoFaturaDescricao`, reduced to one letter: "R" for receipts, "P" for
     * payments, "" for adjustments.
     */
    @Transient
    public String getTipoFaturaSigla()
    {
        TipoFatura tipo = getTipoFatura();
        if (tipo.equals(TipoFatura.FATURA_GENERICA_RECEBIMENTO) || tipo.equals(TipoFatura.RECEBIMENTO_PACIENTE))
        {
            return "R";
        }
        if (tipo.equals(TipoFatura.FATURA_GENERICA_PAGAMENTO) || tipo.equals(TipoFatura.PAGAMENTO_PROFISSIONAL))
        {
            return "P";
        }
        return "";
    }

    /**
     * Every new invoice starts as a patient receipt with manual entries, status A_RECEBER and the
     * single sub-status A_PLANEJAR. The last call also creates the sub-status collection, so it is
     * never null on a new instance.
     */
    public Fatura()
    {
        this.setTipoFatura(TipoFatura.RECEBIMENTO_PACIENTE);
        this.setTipoLancamentos(TipoLancamentos.MANUAL);
        this.setStatusFatura(StatusFatura.A_RECEBER);
        this.setSubStatusFatura(Arrays.asList(SubStatusFatura.A_PLANEJAR));
    }

    public Long getId()
    {
        return this.id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public Date getDataCriacao()
    {
        return this.dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao)
    {
        this.dataCriacao = dataCriacao;
    }

    public Paciente getPaciente()
    {
        return this.paciente;
    }

    public void setPaciente(Paciente paciente)
    {
        this.paciente = paciente;
    }

    /**
     * Copy of the items with the inactive ones removed; null when the items are null.
     */
    public List<FaturaItem> getItensFiltered()
    {
        List<FaturaItem> itens2Filter = null;
        if (this.itens != null)
        {
            itens2Filter = new ArrayList<FaturaItem>(this.itens);

            itens2Filter.removeIf(item -> {
                if (!item.isAtivo())
                {
                    return true;
                }
                return false;
            });
        }

        return itens2Filter;
    }

    /**
     * Returns a copy of the active negotiations, ordered so that APROVADO ones come first and the
     * rest follow, each by ascending id. For ids 7 (pending), 3 (approved) and 5 (pending) the order is
     * 3, 5, 7. The ids are passed to `Long.compare`, so each negotiation needs a non-null id.
     */
    public List<NegociacaoFatura> getNegociacoesFiltered()
    {
        List<NegociacaoFatura> negociacoes2Filter = null;
        if (this.negociacoes != null)
        {
            negociacoes2Filter = new ArrayList<NegociacaoFatura>(this.negociacoes);

            negociacoes2Filter.removeIf(negociacao -> {
                if (!negociacao.isAtivo())
                {
                    return true;
                }
                return false;
            });
            negociacoes2Filter.sort(new Comparator<NegociacaoFatura>()
            {
                @Override
                public int compare(final NegociacaoFatura o1, final NegociacaoFatura o2)
                {
                    if (o1.getStatus() == NegociacaoFatura.StatusNegociacaoFatura.APROVADO && o2.getStatus() != o1.getStatus())
                    {
                        return -1;
                    }
                    if (o2.getStatus() == NegociacaoFatura.StatusNegociacaoFatura.APROVADO && o1.getStatus() != o2.getStatus())
                    {
                        return 1;
                    }
                    return Long.compare(o1.getId(), o2.getId());
                }
            });
        }

        return negociacoes2Filter;
    }

    public List<FaturaItem> getItens()
    {
        return this.itens;
    }

    public void setItens(List<FaturaItem> itens)
    {
        this.itens = itens;
    }

    /**
     * A null type is ignored, so the previous or constructor default stays in place.
     */
    public void setTipoFatura(TipoFatura tipo)
    {
        if (tipo != null)
        {
            this.tipoFatura = tipo.getRotulo();
        }
    }

    /**
     * Resolves the stored code to an enum value through `EnumController`.
     */
    public TipoFatura getTipoFatura()
    {
        return EnumController.getAsObject(TipoFatura.class, this.tipoFatura);
    }

    public Profissional getProfissional()
    {
        return this.profissional;
    }

    public void setProfissional(Profissional profissional)
    {
        this.profissional = profissional;
    }

    /**
     * Formats hour and minute before the day/month/year date. A new formatter is built on each
     * call because `SimpleDateFormat` keeps mutable state; a missing creation date returns null.
     */
    public String getDataCriacaoStr()
    {
        if (getDataCriacao() == null) return null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy");
        return sdf.format(getDataCriacao());
    }

    /**
     * Uses only the id, matching `equals`. The id is unboxed, so it must not be null; the 0L
     * default covers new instances.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (this.id ^ (this.id >>> 32));
        return result;
    }

    /**
     * Identity is the database id alone, and the exact class must match. A saved invoice therefore
     * never equals a new one, but any two unsaved ones (id 0) do.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Fatura other = (Fatura) obj;
        if (!Objects.equals(this.id, other.id))
        {
            return false;
        }
        return true;
    }

    public List<Lancamento> getLancamentos()
    {
        return this.lancamentos;
    }

    public void setLancamentos(List<Lancamento> lancamentos)
    {
        this.lancamentos = lancamentos;
    }

    public List<RepasseFaturas> getRepassesOriginamEstaFatura()
    {
        return this.repassesOriginamEstaFatura;
    }

    public void setRepassesOriginamEstaFatura(List<RepasseFaturas> repassesOriginamEstaFatura)
    {
        this.repassesOriginamEstaFatura = repassesOriginamEstaFatura;
    }

    public Profissional getCriadoPor()
    {
        return this.criadoPor;
    }

    public void setCriadoPor(Profissional criadoPor)
    {
        this.criadoPor = criadoPor;
    }

    public Fornecedor getFornecedor()
    {
        return this.fornecedor;
    }

    public void setFornecedor(Fornecedor fornecedor)
    {
        this.fornecedor = fornecedor;
    }

    public Origem getOrigem()
    {
        return this.origem;
    }

    public void setOrigem(Origem origem)
    {
        this.origem = origem;
    }

    public Long getIdEmpresa()
    {
        return this.idEmpresa;
    }

    public void setIdEmpresa(Long idEmpresa)
    {
        this.idEmpresa = idEmpresa;
    }

    /**
     * Returns the enum for the stored "A"/"M" code.
     */
    public TipoLancamentos getTipoLancamentos()
    {
        return EnumController.getAsObject(TipoLancamentos.class, this.tipoLancamentos);
    }

    /**
     * Null is ignored, as in the other enum setters.
     */
    public void setTipoLancamentos(TipoLancamentos tipoLancamentos)
    {
        if (tipoLancamentos != null)
        {
            this.tipoLancamentos = tipoLancamentos.getRotulo();
        }
    }

    public Paciente getDadosTabelaRepassePaciente()
    {
        return this.dadosTabelaRepassePaciente;
    }

    public void setDadosTabelaRepassePaciente(Paciente dadosTabelaRepassePaciente)
    {
        this.dadosTabelaRepassePaciente = dadosTabelaRepassePaciente;
    }

    public PlanoTratamento getDadosTabelaRepassePlanoTratamento()
    {
        return this.dadosTabelaRepassePlanoTratamento;
    }

    public void setDadosTabelaRepassePlanoTratamento(PlanoTratamento dadosTabelaRepassePlanoTratamento)
    {
        this.dadosTabelaRepassePlanoTratamento = dadosTabelaRepassePlanoTratamento;
    }

    public BigDecimal getDadosTabelaRepasseTotalFatura()
    {
        return this.dadosTabelaRepasseTotalFatura;
    }

    public void setDadosTabelaRepasseTotalFatura(BigDecimal dadosTabelaRepasseTotalFatura)
    {
        this.dadosTabelaRepasseTotalFatura = dadosTabelaRepasseTotalFatura;
    }

    public BigDecimal getDadosTabelaRepasseTotalPago()
    {
        return this.dadosTabelaRepasseTotalPago;
    }

    public void setDadosTabelaRepasseTotalPago(BigDecimal dadosTabelaRepasseTotalPago)
    {
        this.dadosTabelaRepasseTotalPago = dadosTabelaRepasseTotalPago;
    }

    public BigDecimal getDadosTabelaRepasseTotalNaoPago()
    {
        return this.dadosTabelaRepasseTotalNaoPago;
    }

    public void setDadosTabelaRepasseTotalNaoPago(BigDecimal dadosTabelaRepasseTotalNaoPago)
    {
        this.dadosTabelaRepasseTotalNaoPago = dadosTabelaRepasseTotalNaoPago;
    }

    public BigDecimal getDadosTabelaRepasseTotalNaoPlanejado()
    {
        return this.dadosTabelaRepasseTotalNaoPlanejado;
    }

    public void setDadosTabelaRepasseTotalNaoPlanejado(BigDecimal dadosTabelaRepasseTotalNaoPlanejado)
    {
        this.dadosTabelaRepasseTotalNaoPlanejado = dadosTabelaRepasseTotalNaoPlanejado;
    }

    /**
     * Values up to and including 1 come back as their absolute value, larger ones unchanged:
     * -25.50 gives 25.50, 0.40 gives 0.40, 3 gives 3. Null stays null.
     */
    public BigDecimal getDadosTabelaRepasseTotalRestante()
    {
        if (this.dadosTabelaRepasseTotalRestante != null)
            return this.dadosTabelaRepasseTotalRestante.compareTo(BigDecimal.ONE) < 1 ? this.dadosTabelaRepasseTotalRestante.abs() : this.dadosTabelaRepasseTotalRestante;

        return this.dadosTabelaRepasseTotalRestante;
    }

    public void setDadosTabelaRepasseTotalRestante(BigDecimal dadosTabelaRepasseTotalRestante)
    {
        this.dadosTabelaRepasseTotalRestante = dadosTabelaRepasseTotalRestante;
    }

    public PlanoTratamentoProcedimento getDadosTabelaRepassePTP()
    {
        return this.dadosTabelaRepassePTP;
    }

    public void setDadosTabelaRepassePTP(PlanoTratamentoProcedimento dadosTabelaRepassePTP)
    {
        this.dadosTabelaRepassePTP = dadosTabelaRepassePTP;
    }

    /**
     * Display text for the status column, set by the table-building code; it is separate from the
     * persisted `statusFatura`.
     */
    public String getDadosTabelaStatusFatura()
    {
        return this.dadosTabelaStatusFatura;
    }

    public void setDadosTabelaStatusFatura(String dadosTabelaStatusFatura)
    {
        this.dadosTabelaStatusFatura = dadosTabelaStatusFatura;
    }

    public PlanoTratamento getDadosTabelaPT()
    {
        return this.dadosTabelaPT;
    }

    public void setDadosTabelaPT(PlanoTratamento dadosTabelaPT)
    {
        this.dadosTabelaPT = dadosTabelaPT;
    }

    /**
     * Maps the stored status code to its enum.
     */
    public StatusFatura getStatusFatura()
    {
        return EnumController.getAsObject(StatusFatura.class, this.statusFatura);
    }

    /**
     * Joins the descriptions of all distinct sub-statuses with ", " and cuts the trailing
     * separator. For [A_PLANEJAR, A_CONFERIR] the result is "Planejamento Pendente, A Conferir";
     * for no sub-statuses it is "".
     */
    public String getStatusFaturaCompleto()
    {
        List<SubStatusFatura> subStatusList = getSubStatusFatura();
        String status = "";

        if (subStatusList == null || subStatusList.isEmpty())
        {
            return status;
        }

        for (SubStatusFatura subStatus : subStatusList)
        {
            status += subStatus.getDescricao() + ", ";
        }
        status = status.substring(0, status.length() - 2);

        return status;
    }

    /**
     * Status description, or "" when the stored code matches no value.
     */
    public String getStatusFaturaString()
    {
        StatusFatura statusObj = EnumController.getAsObject(StatusFatura.class, statusFatura);
        if (statusObj != null)
        {
            return statusObj.getDescricao();
        }
        else
        {
            return "";
        }
    }

    /**
     * Reduces the sub-statuses to the single most pressing pending label. Validado, Não Validado
     * and Cancelado are skipped, and Estornado matches no branch. "A Conferir" always replaces the
     * current text. "Conferência Pendente" replaces it unless "A Conferir" is already there, and
     * "Planejamento Pendente" is used only when nothing is set yet. So [A_PLANEJAR,
     * LANCAMENTO_ATRASADO] gives "Conferência Pendente" and [A_CONFERIR, LANCAMENTO_ATRASADO]
     * gives "A Conferir".
     */
    public String getSubStatusFaturaString()
    {
        List<SubStatusFatura> subStatusList = getSubStatusFatura();
        String status = "";

        // An empty sub-status list returns "" here and never reaches the "Validado" fallback
        // below.
        if (subStatusList == null || subStatusList.isEmpty())
        {
            return status;
        }

        for (SubStatusFatura subStatus : subStatusList)
        {
            if (!subStatus.getDescricao().equals("Validado") && !subStatus.getDescricao().equals("Não Validado") && !subStatus.getDescricao().equals("Cancelado"))
            {
                if (subStatus.getDescricao().equals("Conferência Pendente") && !status.contains("A Conferir"))
                {
                    status = "";
                    status += subStatus.getDescricao();
                }

                if (subStatus.getDescricao().equals("A Conferir"))
                {
                    status = "";
                    status += subStatus.getDescricao();
                }

                if (subStatus.getDescricao().equals("Planejamento Pendente"))
                {
                    // So exibe se nenhum outro substatus pendente ja foi definido
                    if ("".equals(status))
                    {
                        status += subStatus.getDescricao();
                    }
                }
            }
        }

        // Se nao tiver nenhum substatus pendente a fatura esta validada
        if ("".equals(status))
        {
            status = "Validado";
        }

        return status;
    }

    /**
     * Stores the enum's code; null leaves the current status.
     */
    public void setStatusFatura(StatusFatura statusFatura)
    {
        if (statusFatura != null)
        {
            this.statusFatura = statusFatura.getRotulo();
        }
    }

    public List<FaturaAlteracaoStatus> getAlteracoesStatus()
    {
        return alteracoesStatus;
    }

    public void setAlteracoesStatus(List<FaturaAlteracaoStatus> alteracoesStatus)
    {
        this.alteracoesStatus = alteracoesStatus;
    }

    /**
     * On the first call, builds a one-row, two-column table from the latest status change returned
     * by the status-change business object. The row holds who made the change ("Desconhecido" when
     * no professional is recorded) and its date, or a no-record message in both cells. The result
     * is cached, so later changes on the same instance are not reflected.
     */
    public String getTooltipAlteracaoStatus()
    {
        if (tooltipAlteracaoStatus == null)
        {
            FaturaAlteracaoStatus alteracaoStatus = FaturaAlteracaoStatusSingleton.getInstance().getBo().getLastUpdateFaturaStatus(this);
            if (alteracaoStatus != null)
            {
                List<String[]> paramLinhas = new ArrayList<String[]>();
                String[] linhas;
                if (alteracaoStatus.getProfissionalAlteracaoStatus() != null)
                {
                    linhas = new String[2];
                    linhas[0] = alteracaoStatus.getProfissionalAlteracaoStatus().getDadosBasico().getNome();
                    linhas[1] = Utils.dateToString(alteracaoStatus.getDataAlteracaoStatus());
                    paramLinhas.add(linhas);
                }
                else
                {
                    linhas = new String[2];
                    linhas[0] = "Desconhecido";
                    linhas[1] = Utils.dateToString(alteracaoStatus.getDataAlteracaoStatus());
                    paramLinhas.add(linhas);
                }
                tooltipAlteracaoStatus = TooltipHelper.getInstance().montaTabela(new String[] { "Alterado última vez por", "Data da última alteração" }, paramLinhas);
            }
            else
            {
                List<String[]> paramLinhas = new ArrayList<String[]>();
                String[] linhas = new String[2];
                linhas[0] = "Sem registro de alteração!";
                linhas[1] = "Sem registro de alteração!";
                paramLinhas.add(linhas);
                tooltipAlteracaoStatus = TooltipHelper.getInstance().montaTabela(new String[] { "Alterado última vez por", "Data da última alteração" }, paramLinhas);
            }
        }

        return tooltipAlteracaoStatus;
    }

    public List<NegociacaoFatura> getNegociacoes()
    {
        return this.negociacoes;
    }

    public void setNegociacoes(List<NegociacaoFatura> negociacoes)
    {
        this.negociacoes = negociacoes;
    }

    public BigDecimal getDadosTabelaTotalPagoFromPaciente()
    {
        return dadosTabelaTotalPagoFromPaciente;
    }

    public void setDadosTabelaTotalPagoFromPaciente(BigDecimal dadosTabelaTotalPagoFromPaciente)
    {
        this.dadosTabelaTotalPagoFromPaciente = dadosTabelaTotalPagoFromPaciente;
    }

    public BigDecimal getDadosTabelaTotalNaoPagoFromPaciente()
    {
        return dadosTabelaTotalNaoPagoFromPaciente;
    }

    public void setDadosTabelaTotalNaoPagoFromPaciente(BigDecimal dadosTabelaTotalNaoPagoFromPaciente)
    {
        this.dadosTabelaTotalNaoPagoFromPaciente = dadosTabelaTotalNaoPagoFromPaciente;
    }

    public String getDadosTabelaTotalDesconto()
    {
        return dadosTabelaTotalDesconto;
    }

    public void setDadosTabelaTotalDesconto(String dadosTabelaTotalDesconto)
    {
        this.dadosTabelaTotalDesconto = dadosTabelaTotalDesconto;
    }

    /**
     * Plain flag persisted as is; this class never reads it.
     */
    public boolean isValorRestanteIgnoradoAjusteManual()
    {
        return valorRestanteIgnoradoAjusteManual;
    }

    public void setValorRestanteIgnoradoAjusteManual(boolean valorRestanteIgnoradoAjusteManual)
    {
        this.valorRestanteIgnoradoAjusteManual = valorRestanteIgnoradoAjusteManual;
    }

    public String getObservacao()
    {
        return observacao;
    }

    public void setObservacao(String observacao)
    {
        this.observacao = observacao;
    }
    
    public String getRecorrente()
    {
        return recorrente;
    }

    public void setRecorrente(String recorrente)
    {
        this.recorrente = recorrente;
    }

    public FaturaRecorrente getFaturaRecorrente()
    {
        return this.faturaRecorrente;
    }

    public void setFaturaRecorrente(FaturaRecorrente faturaRecorrente)
    {
        this.faturaRecorrente = faturaRecorrente;
    }
    
    /**
     * Loads the company by `idEmpresa` through `EmpresaSingleton` on the first call and caches it
     * in the transient field. If the lookup throws, the field stays null and null is returned, so
     * the next call tries again.
     */
    public Empresa getEmpresa() {
        try {
            if (this.empresa == null) {
                this.empresa = EmpresaSingleton.getInstance().getBo().find(this.idEmpresa);
            }
        } catch (Exception e) {
            
        }
        return this.empresa;
    }
    
    /**
     * Setting a company here bypasses the lookup. It does not change `idEmpresa`, which is the
     * only value persisted.
     */
    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

}
