/*
 * Holds values copied from a ProfissionalDiaria when a receipt line is created: its date, point
 * type, daily value and a text listing of its procedures. They are copied into columns rather than
 * referenced, so later edits to the diaria do not reach this row. It owns the one-to-one with
 * ReciboRepasseProfissionalDiaria through RECIBO_ID.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.EnumController;
import br.com.melrator.common.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name="RECIBO_REPASSE_PROFISSIONAL_DIARIA_DADOS_IMUTAVEIS")
public class ReciboRepasseProfissionalDiariaDadosImutaveis implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;

	@Column(name="DATA_DIARIA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataDiaria;

	/**
	 * Kept as the enum's rotulo text, and the typed getter and setter convert in both directions.
	 */
	@Column(name="TIPO_PONTO")
	private String tipoPonto;

	@Column(name="VALOR_DIARIA")
	private BigDecimal valorDiaria;
	
	@Column
	private String procedimentos;
	
	@OneToOne
	@JoinColumn(name="RECIBO_ID")
	private ReciboRepasseProfissionalDiaria reciboDiaria;
	
	public ReciboRepasseProfissionalDiariaDadosImutaveis(){
		setId(0L);
	}

	public ReciboRepasseProfissionalDiariaDadosImutaveis(ReciboRepasseProfissionalDiaria rd){
		setId(0L);
		setReciboDiaria(rd);
		
		// rd and its diaria must be non-null here, because every copy below dereferences them.
		setDataDiaria(rd.getDiaria().getDataPonto());
		setTipoPonto(rd.getDiaria().getTipoPonto());
		setValorDiaria(rd.getDiaria().getValorDiaria());
	 	// The procedure list is loaded on the diaria first and then read as a single string into
	 	// procedimentos.
	 	rd.getDiaria().loadPTPsDiaria();
		setProcedimentos(rd.getDiaria().getAllPTPsDiaria());
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDataDiaria() {
		return dataDiaria;
	}

	public String getDataDiariaStr(){
		// A missing date yields an empty string instead of reaching the formatter.
		if(this.getDataDiaria()==null)
			return "";
		return Utils.dateToStringSomenteDataBrasil(this.getDataDiaria());
	}
	
	public void setDataDiaria(Date dataDiaria) {
		this.dataDiaria = dataDiaria;
	}

	public ProfissionalDiaria.TipoPonto getTipoPonto() {
		// Converts the stored rotulo back to a TipoPonto through EnumController.
		return EnumController.getAsObject(ProfissionalDiaria.TipoPonto.class, this.tipoPonto);
	}

	public void setTipoPonto(ProfissionalDiaria.TipoPonto tipoPonto) {
		// A null argument is ignored, so this setter can never clear a value once it is stored.
		if(tipoPonto != null)
			this.tipoPonto = tipoPonto.getRotulo();
	}

	public BigDecimal getValorDiaria() {
		return valorDiaria;
	}

	public void setValorDiaria(BigDecimal valorDiaria) {
		this.valorDiaria = valorDiaria;
	}

	public String getProcedimentos() {
		return procedimentos;
	}

	public void setProcedimentos(String procedimentos) {
		this.procedimentos = procedimentos;
	}


	public ReciboRepasseProfissionalDiaria getReciboDiaria() {
		return reciboDiaria;
	}

	public void setReciboDiaria(ReciboRepasseProfissionalDiaria reciboDiaria) {
		this.reciboDiaria = reciboDiaria;
	}
}
