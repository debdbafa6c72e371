/*
 * Records the repasse side of an AjusteContas: the RepasseFaturas involved, an adjustment invoice,
 * and total and paid amounts. It holds two separate links to AjusteContas, one to the adjustment
 * it explains and one to an adjustment acting as its origin. Both foreign keys live in this table.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "AJUSTE_CONTAS_ORIGEM_REPASSE")
public class AjusteContasOrigemRepasse implements Serializable{

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Total and paid amounts are plain stored values. Neither is computed from the linked invoices
     * here.
     */
    @Column(name = "VALOR_TOTAL")
    private BigDecimal valorTotal;

    @Column(name = "VALOR_PAGO")
    private BigDecimal valorPago;

    @ManyToOne
    @JoinColumn(name = "FATURA_AJUSTE_ID")
    private Fatura faturaAjuste;

    @ManyToOne
    @JoinColumn(name = "REPASSE_FATURAS_ID")
    private RepasseFaturas repasseFaturas;

    /**
     * Owning side of AjusteContas.ajustesRepasseDestaOrigem. Many repasse records can share the
     * same origin adjustment.
     */
    @ManyToOne
    @JoinColumn(name = "AJUSTE_CONTAS_ORIGEM_ID")
    private AjusteContas ajusteContasOrigem;

    /**
     * Owning side of AjusteContas.origensRepasse. Because AjusteContas cascades through that
     * mapping, this row is saved and removed along with its adjustment.
     */
    @OneToOne
    @JoinColumn(name = "AJUSTE_CONTAS_ID")
    private AjusteContas ajusteContas;

    /**
     * Id starts at 0 rather than null.
     */
    public AjusteContasOrigemRepasse() {
        this.id = 0L;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Fatura getFaturaAjuste() {
        return faturaAjuste;
    }

    public void setFaturaAjuste(Fatura faturaAjuste) {
        this.faturaAjuste = faturaAjuste;
    }

    public RepasseFaturas getRepasseFaturas() {
        return repasseFaturas;
    }

    public void setRepasseFaturas(RepasseFaturas repasseFaturas) {
        this.repasseFaturas = repasseFaturas;
    }

    public AjusteContas getAjusteContas() {
        return ajusteContas;
    }

    public void setAjusteContas(AjusteContas ajusteContas) {
        this.ajusteContas = ajusteContas;
    }

    public AjusteContas getAjusteContasOrigem() {
        return ajusteContasOrigem;
    }

    public void setAjusteContasOrigem(AjusteContas ajusteContasOrigem) {
        this.ajusteContasOrigem = ajusteContasOrigem;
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
}
