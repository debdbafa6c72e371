/*
 * Persists one line of a professional's repasse receipt, tying a ProfissionalDiaria to its
 * ReciboRepasseProfissional and optionally to the Fatura of the repasse. The two-argument
 * constructor links the diaria and the receipt, then builds a
 * ReciboRepasseProfissionalDiariaDadosImutaveis from this object, which copies the diaria's
 * values. That child is saved and deleted together with this row.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="RECIBO_REPASSE_PROFISSIONAL_DIARIA")
public class ReciboRepasseProfissionalDiaria implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	
	@ManyToOne
	@JoinColumn(name="FATURA_ID")
	private Fatura faturaRepasse;
	
	@ManyToOne
	@JoinColumn(name="DIARIA_ID")
	private ProfissionalDiaria diaria;
	
	@ManyToOne
	@JoinColumn(name="RECIBO_ID")
	private ReciboRepasseProfissional recibo;
	
	/**
	 * Inverse side of the one-to-one, since the child owns the RECIBO_ID column. With cascade ALL
	 * and orphanRemoval, replacing or clearing this through setDados removes the old child row on
	 * flush.
	 */
	@OneToOne(cascade=CascadeType.ALL, orphanRemoval=true, mappedBy="reciboDiaria")
	private ReciboRepasseProfissionalDiariaDadosImutaveis dados;
	
	/**
	 * Not stored in the table, so it is null after loading until a caller sets it.
	 */
	@Transient
	private BigDecimal valorTotalRepassar;
	
	public ReciboRepasseProfissionalDiaria(){
		setId(0L);
	}

	public ReciboRepasseProfissionalDiaria(ProfissionalDiaria d, ReciboRepasseProfissional r){
		setId(0L);
		// The diaria must be set before the child is built, because the child's constructor reads
		// every copied value through getDiaria(). A null d fails there.
		setDiaria(d);
		setRecibo(r);
		setDados(new ReciboRepasseProfissionalDiariaDadosImutaveis(this));
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ProfissionalDiaria getDiaria() {
		return diaria;
	}

	public void setDiaria(ProfissionalDiaria diaria) {
		this.diaria = diaria;
	}

	public ReciboRepasseProfissional getRecibo() {
		return recibo;
	}

	public void setRecibo(ReciboRepasseProfissional recibo) {
		this.recibo = recibo;
	}

	public BigDecimal getValorTotalRepassar() {
		return valorTotalRepassar;
	}

	public void setValorTotalRepassar(BigDecimal valorTotalRepassar) {
		this.valorTotalRepassar = valorTotalRepassar;
	}

	public ReciboRepasseProfissionalDiariaDadosImutaveis getDados() {
		return dados;
	}

	public void setDados(ReciboRepasseProfissionalDiariaDadosImutaveis dados) {
		this.dados = dados;
	}

	public Fatura getFaturaRepasse() {
		return faturaRepasse;
	}

	public void setFaturaRepasse(Fatura faturaRepasse) {
		this.faturaRepasse = faturaRepasse;
	}
	
}
