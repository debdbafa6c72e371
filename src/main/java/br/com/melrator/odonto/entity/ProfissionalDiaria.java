/*
 * Stores one day worked by a professional for a company. It records the kind of day (full or
 * reduced), the daily rate for each kind, a stored day value, and who marked and last changed the
 * record. calculaValorDiaria picks the rate that matches the stored kind, while valorDiaria is
 * kept as a separate amount. loadPTPsDiaria fills a non-persisted list of treatment-plan
 * procedures for that professional and date through the procedure business object.
 * getAllPTPsDiaria turns that list into text, so the load must run first.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.common.bo.EnumController;
import br.com.melrator.common.bo.IEnumController;
import br.com.melrator.common.util.Utils;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "PROFISSIONAL_DIARIA")
public class ProfissionalDiaria extends ControleInteracaoAbstract implements Serializable, Comparable<ProfissionalDiaria> {
	
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "DATA_PONTO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataPonto;
	
	@Column(name = "DATA_MARCACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataMarcacao;
	
	@Column(name = "DATA_ALTERACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAlteracao;
	
	/**
	 * Stored as the enum's rotulo text; getTipoPonto converts it back through EnumController.
	 */
	@Column(name = "TIPO_PONTO")
	private String tipoPonto;
	
	public enum TipoPonto implements IEnumController {
		
		INTEGRAL("INTEGRAL", "Integral"), 
		REDUZIDA("REDUZIDA", "Reduzida");
		
		private String rotulo;
		private String descricao;
		
		TipoPonto(String rotulo, String descricao) {
			this.rotulo = rotulo;
			this.descricao = descricao;
		}
		
		@Override
		public String getRotulo() {
			return this.rotulo;
		}

		public String getDescricao() {
			return descricao;
		}
	}
	
	/**
	 * Rate returned by calculaValorDiaria when the type is INTEGRAL; the next field plays the same
	 * role for REDUZIDA.
	 */
	@Column(name = "VALOR_DIARIA_INTEGRAL")
	private BigDecimal valorDiariaIntegral;
	
	@Column(name = "VALOR_DIARIA_REDUZIDA")
	private BigDecimal valorDiariaReduzida;
	
	/**
	 * Amount kept for the day itself. getValorDiaria returns it as stored, and nothing in this
	 * class fills it from calculaValorDiaria.
	 */
	@Column(name = "VALOR_DIARIA")
	private BigDecimal valorDiaria;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PROFISSIONAL_ID")
	private Profissional profissional;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PROFISSIONAL_MARCACAO_ID")
	private Profissional profissionalMarcacao;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "PROFISSIONAL_ALTERACAO_ID")
	private Profissional profissionalAlteracao;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="EMPRESA_ID")
	private Empresa empresa;
	
	/**
	 * Receipt links that point back here through their diaria field. Because of cascade and orphan
	 * removal, removing an entry from this list deletes that link row.
	 */
	@OneToMany(cascade=CascadeType.ALL, orphanRemoval =true, mappedBy="diaria", fetch = FetchType.LAZY)
	private List<ReciboRepasseProfissionalDiaria> recibosDiaria;
	
	/**
	 * Not persisted: it stays null until loadPTPsDiaria runs and is absent again whenever the
	 * entity is reloaded.
	 */
	@Transient
	private List<PlanoTratamentoProcedimento> ptpsDiaria;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDataPonto() {
		return dataPonto;
	}
	
	/**
	 * Returns an empty string instead of null when no date is set, so display code can print it
	 * directly; otherwise returns the date-only text from Utils.
	 */
	public String getDataPontoStr() {
		if (this.getDataPonto() == null)
			return "";
		return Utils.dateToStringSomenteDataBrasil(this.getDataPonto());
	}

	public void setDataPonto(Date dataPonto) {
		this.dataPonto = dataPonto;
	}

	public Date getDataMarcacao() {
		return dataMarcacao;
	}

	public void setDataMarcacao(Date dataMarcacao) {
		this.dataMarcacao = dataMarcacao;
	}

	public Date getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(Date dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	public TipoPonto getTipoPonto() {
		return EnumController.getAsObject(TipoPonto.class, this.tipoPonto);
	}

	/**
	 * A null argument is ignored and the previous type stays, so this setter can never clear the
	 * type.
	 */
	public void setTipoPonto(TipoPonto tipoPonto) {
		if (tipoPonto != null)
			this.tipoPonto = tipoPonto.getRotulo();
	}

	public BigDecimal getValorDiariaIntegral() {
		return valorDiariaIntegral;
	}

	public void setValorDiariaIntegral(BigDecimal valorDiariaIntegral) {
		this.valorDiariaIntegral = valorDiariaIntegral;
	}

	public BigDecimal getValorDiariaReduzida() {
		return valorDiariaReduzida;
	}

	public void setValorDiariaReduzida(BigDecimal valorDiariaReduzida) {
		this.valorDiariaReduzida = valorDiariaReduzida;
	}
	
	public void setValorDiaria(BigDecimal valorDiaria) {
		this.valorDiaria = valorDiaria;
	}

	public BigDecimal getValorDiaria() {
		return valorDiaria;
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public Profissional getProfissionalMarcacao() {
		return profissionalMarcacao;
	}

	public void setProfissionalMarcacao(Profissional profissionalMarcacao) {
		this.profissionalMarcacao = profissionalMarcacao;
	}

	public Profissional getProfissionalAlteracao() {
		return profissionalAlteracao;
	}

	public void setProfissionalAlteracao(Profissional profissionalAlteracao) {
		this.profissionalAlteracao = profissionalAlteracao;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash comes from id only, matching equals; an unsaved instance with a null id hashes to
		// 31 (31 * 1 + 0).
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProfissionalDiaria other = (ProfissionalDiaria) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public int compareTo(ProfissionalDiaria o) {
		// Orders by profissional using Profissional's own ordering. If either side has no
		// profissional, the two count as equal.
		if (this.getProfissional() != null && o.getProfissional() != null)
			return this.getProfissional().compareTo(o.getProfissional());
		return 0;
	}
	
	/**
	 * Picks the rate for the stored type. With tipoPonto INTEGRAL and valorDiariaIntegral 150, it
	 * returns 150. With REDUZIDA it returns valorDiariaReduzida. With no type or any other type it
	 * returns BigDecimal.ZERO. The chosen rate can itself be null if it was never set.
	 */
	public BigDecimal calculaValorDiaria() {
		if (this.getTipoPonto() == TipoPonto.INTEGRAL)
			return this.getValorDiariaIntegral();
		else if (this.getTipoPonto() == TipoPonto.REDUZIDA)
			return this.getValorDiariaReduzida();
		else
			return BigDecimal.ZERO;
	}
	
	/**
	 * Queries the procedures for this day's profissional and dataPonto through the singleton's
	 * business object. Any exception is caught and ignored, which leaves ptpsDiaria as it was.
	 */
	public void loadPTPsDiaria() {
		try {
			this.setPtpsDiaria(PlanoTratamentoProcedimentoSingleton.getInstance().getBo().listPTPByProfissionalAndData(this.getProfissional(), this.getDataPonto()));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null in three cases: nothing was loaded, the list is empty, or building the text
	 * throws.
	 */
	public String getAllPTPsDiaria() {
		try {
			if (this.getPtpsDiaria() == null || this.getPtpsDiaria().isEmpty())
				return null;
			// Joins each procedure's description with face, in list order; two procedures
			// described "X" and "Y" give "X, Y".
			return String.join(", ", this.getPtpsDiaria().stream().map(ptp -> ptp.getDescricaoCompletaComFace()).collect(Collectors.toList()));
		} catch (Exception e) {
			return null;
		}
	}

	public List<PlanoTratamentoProcedimento> getPtpsDiaria() {
		return ptpsDiaria;
	}

	public void setPtpsDiaria(List<PlanoTratamentoProcedimento> ptpsDiaria) {
		this.ptpsDiaria = ptpsDiaria;
	}

	public List<ReciboRepasseProfissionalDiaria> getRecibosDiaria() {
		return recibosDiaria;
	}

	public void setRecibosDiaria(List<ReciboRepasseProfissionalDiaria> recibosDiaria) {
		this.recibosDiaria = recibosDiaria;
	}
	
}
