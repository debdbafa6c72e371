/*
 * JPA entity for the FATURA_ALTERACAO_STATUS table. Each row ties one Fatura to a Profissional,
 * stored in PROFISSIONAL_ALTERACAO_STATUS_FATURA_ID, and to a timestamp. The two-argument
 * constructor is the usual way to build one; it leaves the timestamp at creation time, and the
 * persistence provider fills in id on insert.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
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
@Table(name = "FATURA_ALTERACAO_STATUS")
public class FaturaAlteracaoStatus implements Serializable {
    private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id =0l;
    
    @Column(name = "DATA_ALTERACAO_STATUS_FATURA")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataAlteracaoStatus = new Date();
    
    @ManyToOne
    @JoinColumn(name = "PROFISSIONAL_ALTERACAO_STATUS_FATURA_ID")
    private Profissional profissionalAlteracaoStatus;
    
	@ManyToOne
    @JoinColumn(name = "FATURA_ID")
    private Fatura fatura;
	
	public FaturaAlteracaoStatus() {
	}
	
	public FaturaAlteracaoStatus (Fatura fatura, Profissional profissional){
		this.fatura = fatura;
		this.profissionalAlteracaoStatus = profissional;
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDataAlteracaoStatus() {
		return dataAlteracaoStatus;
	}

	public void setDataAlteracaoStatus(Date dataAlteracaoStatus) {
		this.dataAlteracaoStatus = dataAlteracaoStatus;
	}

	public Profissional getProfissionalAlteracaoStatus() {
		return profissionalAlteracaoStatus;
	}

	public void setProfissionalAlteracaoStatus(Profissional profissionalAlteracaoStatus) {
		this.profissionalAlteracaoStatus = profissionalAlteracaoStatus;
	}

	public Fatura getFatura() {
		return fatura;
	}

	public void setFatura(Fatura fatura) {
		this.fatura = fatura;
	}


}
