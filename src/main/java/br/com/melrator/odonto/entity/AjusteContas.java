/*
 * Maps an adjustment record to AJUSTE_CONTAS: an amount, a direction (pay or receive) and a
 * decision status, tied to a patient, professional or company. Direction and status are stored as
 * one-letter codes in String columns, and the enum-typed accessors convert them to and from the
 * nested enums. The adjustment owns, with full cascade, the records that describe where it came
 * from: one treatment-plan origin, one repasse origin, and the list of repasse records that name
 * it as their origin. equals and hashCode rest on id alone.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.common.bo.EnumController;
import br.com.melrator.common.bo.IEnumController;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "AJUSTE_CONTAS")
public class AjusteContas extends ControleInteracaoAbstract implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Holds the rotulo code of a TipoPagamento ("P" or "R"), not the enum constant's name. The
     * enum-typed getter and setter translate between the two.
     */
    @Column(name = "TIPO_PAGAMENTO")
    private String tipoPagamento;
    public enum TipoPagamento implements IEnumController {
        PAGAR("P", "Pagar"),
        RECEBER("R", "Receber");

        public String rotulo;
        public String descricao;

        TipoPagamento(String rotulo, String descricao) {
            this.rotulo = rotulo;
            this.descricao = descricao;
        }

        @Override
        public String getRotulo() {
            return rotulo;
        }

        public String getDescricao() {
            return descricao;
        }

    }

    /**
     * Kept separately from status. A new instance starts at "N".
     */
    @Column(name = "RESOLVIDO")
    private String resolvido = "N";

    /**
     * New adjustments start with the PENDENTE_DECISAO code, so a freshly built entity already
     * carries a status before it is persisted.
     */
    @Column(name = "STATUS")
    private String status = StatusAjuste.PENDENTE_DECISAO.getRotulo();
    /**
     * Only the rotulo code of these constants is written to STATUS. The descricao text lives only
     * in memory.
     */
    public enum StatusAjuste implements IEnumController {
        PENDENTE_DECISAO("P", "Pendente Decisão"),
        PENDENTE_RESOLUCAO("R", "Pendente Resolução"),
        IGNORADO("I", "Ignorado"),
        RESOLVIDO("S", "Resolvido");


        private String rotulo;
        private String descricao;

        StatusAjuste(String rotulo, String descricao) {
            this.rotulo = rotulo;
            this.descricao = descricao;
        }

        @Override
        public String getRotulo() {
            return rotulo;
        }

        public String getDescricao() {
            return descricao;
        }

    }

    @Column(name = "VALOR")
    private BigDecimal valor;

    @Column(name = "DATA_CRIACAO")
    private Date dataCriacao;

    @Column(name = "DATA_RESOLUCAO")
    private Date dataResolucao;

    @ManyToOne
    @JoinColumn(name = "CRIADO_POR")
    private Profissional criadoPor;

    @ManyToOne
    @JoinColumn(name = "RESOLVIDO_POR")
    private Profissional resolvidoPor;

    @ManyToOne
    @JoinColumn(name = "PROFISSIONAL_ID")
    private Profissional profissional;

    @ManyToOne
    @JoinColumn(name = "PACIENTE_ID")
    private Paciente paciente;

    @ManyToOne
    @JoinColumn(name = "EMPRESA_ID")
    private Empresa empresa;

    @ManyToOne
    @JoinColumn(name = "EMPRESA_PROPRIETARIA_ID")
    private Empresa empresaProprietaria;

    /**
     * Inverse side of AjusteContasOrigemPTP.ajusteContas, so the foreign key lives in the origin
     * table and is written only from that field. Cascade plus orphanRemoval mean that persisting
     * or removing this adjustment does the same to its origin, and setting this field to null
     * deletes the origin row on flush.
     */
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "ajusteContas")
    private AjusteContasOrigemPTP origensPTP;

    /**
     * Same arrangement for the repasse origin, keyed by AjusteContasOrigemRepasse.ajusteContas.
     */
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "ajusteContas")
    private AjusteContasOrigemRepasse origensRepasse;

    /**
     * Holds the repasse records whose ajusteContasOrigem points here, which is a different
     * relation from origensRepasse. Removing one from this list deletes it because of
     * orphanRemoval.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "ajusteContasOrigem")
    private List<AjusteContasOrigemRepasse> ajustesRepasseDestaOrigem;

    @Column(name = "JUSTIFICATIVA")
    private String justificativa;

    /**
     * Starts id at 0 instead of null, so unsaved instances compare equal to each other and all
     * hash to 31.
     */
    public AjusteContas() {
        this.id = 0L;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Converts the stored code back to the enum through EnumController. The String overload of the
     * setter writes raw codes without going through the enum.
     */
    public AjusteContas.TipoPagamento getTipoPagamento() {
        return EnumController.getAsObject(TipoPagamento.class, tipoPagamento);
    }

    /**
     * The argument must be non-null, since its rotulo is read directly.
     */
    public void setTipoPagamento(AjusteContas.TipoPagamento tipoPagamento) {
        this.tipoPagamento = tipoPagamento.getRotulo();
    }

    public String getResolvido() {
        return resolvido;
    }

    public void setResolvido(String resolvido) {
        this.resolvido = resolvido;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public Date getDataResolucao() {
        return dataResolucao;
    }

    public void setDataResolucao(Date dataResolucao) {
        this.dataResolucao = dataResolucao;
    }

    public Profissional getCriadoPor() {
        return criadoPor;
    }

    public void setCriadoPor(Profissional criadoPor) {
        this.criadoPor = criadoPor;
    }

    public Profissional getResolvidoPor() {
        return resolvidoPor;
    }

    public void setResolvidoPor(Profissional resolvidoPor) {
        this.resolvidoPor = resolvidoPor;
    }

    public Profissional getProfissional() {
        return profissional;
    }

    public void setProfissional(Profissional profissional) {
        this.profissional = profissional;
    }

    public Paciente getPaciente() {
        return paciente;
    }

    public void setPaciente(Paciente paciente) {
        this.paciente = paciente;
    }

    public Empresa getEmpresa() {
        return empresa;
    }

    public void setEmpresa(Empresa empresa) {
        this.empresa = empresa;
    }

    public AjusteContasOrigemPTP getOrigensPTP() {
        return origensPTP;
    }

    public void setOrigensPTP(AjusteContasOrigemPTP origensPTP) {
        this.origensPTP = origensPTP;
    }

    public AjusteContasOrigemRepasse getOrigensRepasse() {
        return origensRepasse;
    }

    public void setOrigensRepasse(AjusteContasOrigemRepasse origensRepasse) {
        this.origensRepasse = origensRepasse;
    }

    public void setTipoPagamento(String tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    /**
     * Decodes STATUS through EnumController. The String overload of setStatus stores whatever code
     * it is given.
     */
    public AjusteContas.StatusAjuste getStatus() {
        return EnumController.getAsObject(StatusAjuste.class, status);
    }

    /**
     * Stores only the enum's rotulo. A null argument throws NullPointerException.
     */
    public void setStatus(AjusteContas.StatusAjuste status) {
        this.status = status.getRotulo();
    }

    /**
     * Builds a display label from the first link present, checked in the order patient,
     * professional, company. For example, a patient named X gives "(Recebimento de paciente) X".
     * Returns null when none of the three is set, and expects the linked patient or professional
     * to have dadosBasico.
     */
    public String getOrigemStr(){
        if (this.paciente != null){
            return new StringBuilder("(Recebimento de paciente) ").append(this.paciente.getDadosBasico().getNome()).toString();
        } else if (this.profissional != null){
            return new StringBuilder("(Repasse dos profissionais) ").append(this.profissional.getDadosBasico().getNome()).toString();
        } else if (this.empresa != null){
            return getEmpresa().getEmpStrNme();
        } else {
            return null;
        }
    }

    /**
     * Hashes only id as 31 * 1 + id.hashCode(). So id 5 gives 36, and both a null id and id 0 give
     * 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Two instances are equal when both are exactly AjusteContas (checked with getClass, not
     * instanceof) and their ids hold the same long value. All other fields are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AjusteContas other = (AjusteContas) obj;
        // Compares with longValue because == on two Long objects checks reference identity outside
        // the small cached range.
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (id.longValue() != other.id.longValue())
            return false;

        return true;
    }

    public Empresa getEmpresaProprietaria() {
        return empresaProprietaria;
    }

    public void setEmpresaProprietaria(Empresa empresaProprietaria) {
        this.empresaProprietaria = empresaProprietaria;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AjusteContasOrigemRepasse> getAjustesRepasseDestaOrigem() {
        return ajustesRepasseDestaOrigem;
    }

    public void setAjustesRepasseDestaOrigem(List<AjusteContasOrigemRepasse> ajustesRepasseDestaOrigem) {
        this.ajustesRepasseDestaOrigem = ajustesRepasseDestaOrigem;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String justificativa) {
        this.justificativa = justificativa;
    }
}
