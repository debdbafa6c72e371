/*
 * Links one PlanoTratamentoProcedimento to the AjusteContasOrigemPTP it belongs to, one row per
 * procedure.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "AJUSTE_CONTAS_ORIGEM_PTP_ITEM")
public class AjusteContasOrigemPTPItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Each row refers to a single procedure. The parent collects these into a list through
     * getProcedimentosFromItem.
     */
    @ManyToOne
    @JoinColumn(name = "PLANO_TRATAMENTO_PROCEDIMENTO_ID")
    private PlanoTratamentoProcedimento planoTratamentoProcedimento;

    /**
     * Join column behind the parent's itens list. That collection is mapped by this field, so the
     * link is stored only when this field is set.
     */
    @ManyToOne
    @JoinColumn(name = "AJUSTE_CONTAS_ORIGEM_ID")
    private AjusteContasOrigemPTP ajusteContasOrigemPTP;

    /**
     * Id starts at 0, matching the other adjustment entities.
     */
    public AjusteContasOrigemPTPItem() {
        this.id = 0L;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PlanoTratamentoProcedimento getPlanoTratamentoProcedimento() {
        return planoTratamentoProcedimento;
    }

    public void setPlanoTratamentoProcedimento(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
        this.planoTratamentoProcedimento = planoTratamentoProcedimento;
    }

    public AjusteContasOrigemPTP getAjusteContasOrigemPTP() {
        return ajusteContasOrigemPTP;
    }

    public void setAjusteContasOrigemPTP(AjusteContasOrigemPTP ajusteContasOrigemPTP) {
        this.ajusteContasOrigemPTP = ajusteContasOrigemPTP;
    }
}
