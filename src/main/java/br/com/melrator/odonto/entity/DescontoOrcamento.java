/*
 * Maps a discount entry to DESCONTO_ORCAMENTO: a discount value and an installment count, tied to
 * a company by its raw id or to a professional, plus creation and last-change audit fields. The
 * kind of scope is kept as a String code matching a TipoDesconto rotulo, and status is an
 * unconstrained String. Equality is not overridden, so instances compare by identity.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.IEnumController;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "DESCONTO_ORCAMENTO")
public class DescontoOrcamento implements Serializable, Comparable<DescontoOrcamento> {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id = 0L; // 0 marks a new row (the Singleton sets it), as in the other entities

    /**
     * TIMESTAMP keeps the time of day as well as the date, for both the creation and the
     * last-change field.
     */
    @Column(name = "DATA_CRIACAO")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataCriacao;

    @Column(name = "DATA_ULTIMA_ALTERACAO")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataUltimaAlteracao;

    /**
     * Creator and last editor are separate, optional many-to-one references to Profissional.
     */
    @ManyToOne
    @JoinColumn(name = "CRIADO_POR")
    private Profissional criadoPor;

    @ManyToOne
    @JoinColumn(name = "ALTERADO_POR")
    private Profissional alteradoPor;

    @Column(name = "DESCONTO")
    private BigDecimal desconto;

    /**
     * Stored as BigDecimal even though it counts installments, so callers need intValue() or
     * similar when they want a whole number.
     */
    @Column(name = "QUANTIDADE_PARCELAS")
    private BigDecimal quantidadeParcelas;

    /**
     * The company is held only as its id column, while the professional at ID_PROFISSIONAL is a
     * mapped entity. Loading this entity therefore brings the professional but not the company.
     */
    @Column(name = "ID_EMPRESA")
    private Long idEmpresa;

    @ManyToOne
    @JoinColumn(name = "ID_PROFISSIONAL")
    private Profissional profissional;

    /**
     * Holds the code "E" or "P" directly. Unlike AjusteContas, the getter and setter work on the
     * String, so callers convert with TipoDesconto.getRotulo().
     */
    @Column(name = "TIPO_DESCONTO")
    private String tipoDesconto;

    public enum TipoDesconto implements IEnumController {
        EMPRESA("E", "Empresa"),
        PROFISSIONAL("P", "Profissional");

        private String rotulo;
        private String descricao;

        TipoDesconto(String rotulo, String descricao) {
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
     * Has no default value and no enum behind it, so a new instance has a null status until it is
     * set.
     */
    @Column(name = "STATUS")
    private String status;

    /**
     * Returns 0 for every pair, so a stable sort such as Collections.sort leaves a list of these
     * in its existing order.
     */
    @Override
    public int compareTo(DescontoOrcamento o) {
        return 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public Date getDataUltimaAlteracao() {
        return dataUltimaAlteracao;
    }

    public void setDataUltimaAlteracao(Date dataUltimaAlteracao) {
        this.dataUltimaAlteracao = dataUltimaAlteracao;
    }

    public Profissional getCriadoPor() {
        return criadoPor;
    }

    public void setCriadoPor(Profissional criadoPor) {
        this.criadoPor = criadoPor;
    }

    public Profissional getAlteradoPor() {
        return alteradoPor;
    }

    public void setAlteradoPor(Profissional alteradoPor) {
        this.alteradoPor = alteradoPor;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getQuantidadeParcelas() {
        return quantidadeParcelas;
    }

    public void setQuantidadeParcelas(BigDecimal quantidadeParcelas) {
        this.quantidadeParcelas = quantidadeParcelas;
    }

    public Long getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(Long idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Profissional getProfissional() {
        return profissional;
    }

    public void setProfissional(Profissional profissional) {
        this.profissional = profissional;
    }

    public String getTipoDesconto() {
        return tipoDesconto;
    }

    public void setTipoDesconto(String tipoDesconto) {
        this.tipoDesconto = tipoDesconto;
    }
}
