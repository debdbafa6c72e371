/*
 * Records the treatment-plan side of an AjusteContas: the plan, an origin invoice, an adjustment
 * invoice, three amounts, and the individual procedures as child items. It owns the foreign key to
 * AjusteContas. It is also the inverse side of its items, which it persists and deletes together
 * with itself.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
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
@Table(name = "AJUSTE_CONTAS_ORIGEM_PTP")
public class AjusteContasOrigemPTP implements Serializable{

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Total, paid and executed amounts are stored exactly as given. Nothing here derives one of
     * them from the others or from the linked invoices.
     */
    @Column(name = "VALOR_TOTAL")
    private BigDecimal valorTotal;

    @Column(name = "VALOR_PAGO")
    private BigDecimal valorPago;

    @Column(name = "VALOR_EXECUTADO")
    private BigDecimal valorExecutado;

    @ManyToOne
    @JoinColumn(name = "FATURA_ORIGEM_ID")
    private Fatura faturaOrigem;

    @ManyToOne
    @JoinColumn(name = "FATURA_AJUSTE_ID")
    private Fatura faturaAjuste;

    @ManyToOne
    @JoinColumn(name = "PLANO_TRATAMENTO_ID")
    private PlanoTratamento planoTratamento;

    /**
     * Owning side of AjusteContas.origensPTP. This column is what actually stores the link, so it
     * must be set for the pair to persist.
     */
    @OneToOne
    @JoinColumn(name = "AJUSTE_CONTAS_ID")
    private AjusteContas ajusteContas;

    /**
     * Cascade and orphanRemoval tie each item's lifetime to this record. Each item must also have
     * its ajusteContasOrigemPTP set, because that field holds the join column.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "ajusteContasOrigemPTP")
    private List<AjusteContasOrigemPTPItem> itens;

    /**
     * Id starts at 0 rather than null, as in the other adjustment entities.
     */
    public AjusteContasOrigemPTP() {
        this.id = 0L;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Fatura getFaturaOrigem() {
        return faturaOrigem;
    }

    public void setFaturaOrigem(Fatura faturaOrigem) {
        this.faturaOrigem = faturaOrigem;
    }

    public Fatura getFaturaAjuste() {
        return faturaAjuste;
    }

    public void setFaturaAjuste(Fatura faturaAjuste) {
        this.faturaAjuste = faturaAjuste;
    }

    public PlanoTratamento getPlanoTratamento() {
        return planoTratamento;
    }

    public void setPlanoTratamento(PlanoTratamento planoTratamento) {
        this.planoTratamento = planoTratamento;
    }

    public AjusteContas getAjusteContas() {
        return ajusteContas;
    }

    public void setAjusteContas(AjusteContas ajusteContas) {
        this.ajusteContas = ajusteContas;
    }

    public List<AjusteContasOrigemPTPItem> getItens() {
        return itens;
    }

    public void setItens(List<AjusteContasOrigemPTPItem> itens) {
        this.itens = itens;
    }

    /**
     * Returns null, not an empty list, when there are no items. Otherwise it returns one procedure
     * per item in list order, so three items give a three-element list, including any null
     * procedure an item holds.
     */
    public List<PlanoTratamentoProcedimento> getProcedimentosFromItem(){
        if (this.itens == null || this.itens.isEmpty()) return null;
        List<PlanoTratamentoProcedimento> ptps = new ArrayList<>();
        for (AjusteContasOrigemPTPItem item : this.itens){
            ptps.add(item.getPlanoTratamentoProcedimento());
        }
        return ptps;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getValorPago() {
        return valorPago;
    }

    public void setValorPago(BigDecimal valorPago) {
        this.valorPago = valorPago;
    }

    public BigDecimal getValorExecutado() {
        return valorExecutado;
    }

    public void setValorExecutado(BigDecimal valorExecutado) {
        this.valorExecutado = valorExecutado;
    }
}
