/*
 * Holds a receipt for payments owed to a professional. A receipt covers either a set of financial
 * entries (lançamentos) or a set of worked days (diárias), and also carries an approval flag,
 * dates, and the professionals who created and approved it.
 * ReciboRepasseProfissionalSingleton.getTipoRecibo decides which kind a receipt is, and both the
 * total and the count read the list that matches that kind. Both lists are owned by the receipt:
 * links are saved and deleted with it and are loaded back ordered by id.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.common.util.Utils;
import br.com.melrator.repasse.ReciboRepasseProfissionalSingleton;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "RECIBO_REPASSE_PROFISSIONAL")
public class ReciboRepasseProfissional extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	
	@Column(name = "DESCRICAO")
	private String descricao;
	
	@Column(name = "OBSERVACAO")
	private String observacao;
	
	/**
	 * Status values keyed by display label; getTipoFromRotulo maps a label back to its constant.
	 */
	public static enum StatusRecibo{
		APROVADO("Aprovado"),
		NAO_APROVADO("Não Aprovado"),
		TODOS("Todos");
		
		public String rotulo;
		/**
		 * Construtor
		 */
		private StatusRecibo(String tipo){
			this.rotulo = tipo;
		}
		public String getRotulo(){
			return rotulo;
		}
		/**
		 * Linear search by exact, case-sensitive label: "Aprovado" gives APROVADO, while null, an
		 * unknown label or a different case gives null.
		 */
		public static StatusRecibo getTipoFromRotulo(String rotulo){
			for(StatusRecibo tipo : StatusRecibo.values()){
				if(tipo.getRotulo() != null && !tipo.getRotulo().isEmpty() && tipo.getRotulo().equals(rotulo)){
					return tipo;
				}
			}
			return null;
		}
	}
	
	/**
	 * Flag text that is "N" for new receipts; getAprovadoStr shows only "S" as approved.
	 */
	@Column(name = "APROVADO")
	private String aprovado = "N";
	
	@Column(name = "DATA_CRIACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCriacao;
	
	@Column(name = "DATA_APROVACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAprovacao;
	
	@Column(name = "DATA_PAGAMENTO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataPagamento;
	
	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_ID")
	private Profissional profissional;
	
	@ManyToOne
	@JoinColumn(name = "CRIADO_POR")
	private Profissional criadoPor;
	
	@ManyToOne
	@JoinColumn(name = "APROVADO_POR")
	private Profissional aprovadoPor;
	
	@OrderBy("id ASC")
	@OneToMany(cascade=CascadeType.ALL, orphanRemoval=true, mappedBy="recibo")	
	private List<ReciboRepasseProfissionalLancamento> reciboLancamentos;
	
	@OrderBy("id ASC")
	@OneToMany(cascade=CascadeType.ALL, orphanRemoval=true, mappedBy="recibo")	
	private List<ReciboRepasseProfissionalDiaria> reciboDiarias;

	/**
	 * Construtor
	 */
	public ReciboRepasseProfissional() {
		this.setId(0L);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}
	
	public List<ReciboRepasseProfissionalLancamento> getReciboLancamentos() {
		return reciboLancamentos;
	}

	public void setReciboLancamentos(List<ReciboRepasseProfissionalLancamento> reciboLancamentos) {
		this.reciboLancamentos = reciboLancamentos;
	}	

	public List<ReciboRepasseProfissionalDiaria> getReciboDiarias() {
		return reciboDiarias;
	}

	public void setReciboDiarias(List<ReciboRepasseProfissionalDiaria> reciboDiarias) {
		this.reciboDiarias = reciboDiarias;
	}

	public String getAprovado() {
		return aprovado;
	}
	
	/**
	 * Any value other than "S", including null or lowercase "s", shows as "Não".
	 */
	public String getAprovadoStr() {
		return "S".equals(aprovado) ? "Sim" : "Não";
	}

	public void setAprovado(String aprovado) {
		this.aprovado = aprovado;
	}

	public Date getDataAprovacao() {
		return dataAprovacao;
	}

	public void setDataAprovacao(Date dataAprovacao) {
		this.dataAprovacao = dataAprovacao;
	}

	

	public Profissional getAprovadoPor() {
		return aprovadoPor;
	}

	public void setAprovadoPor(Profissional aprovadoPor) {
		this.aprovadoPor = aprovadoPor;
	}

	/**
	 * Adds up values as Double according to the receipt kind. For CALCULO, each entry uses its
	 * discounted value when that is set and non-zero, otherwise its full value; entries with
	 * discounted 90 (full 100) and discounted 0 (full 50) give 90 + 50 = 140. For DIARIA, it sums
	 * each linked day's stored valorDiaria, not calculaValorDiaria. A null list or any other kind
	 * gives 0.
	 */
	public Double getValorTotalRepasse(){
		Double valor = new Double(0);
		if(ReciboRepasseProfissionalSingleton.getInstance().getTipoRecibo(this) == ReciboRepasseProfissionalSingleton.TipoRecibo.CALCULO){
			if(reciboLancamentos != null){
				for(int i=0; i<reciboLancamentos.size(); i++){
					Lancamento l = reciboLancamentos.get(i).getLancamento();				
					// A discounted value of exactly zero counts as no discount, so the full value
					// is used instead.
					if(l.getValorComDesconto() != null && l.getValorComDesconto().doubleValue() != 0.0)
						valor +=  l.getValorComDesconto().doubleValue();
					else
						valor +=  l.getValor().doubleValue();
				}
				return valor;
			}			
		} else if (ReciboRepasseProfissionalSingleton.getInstance().getTipoRecibo(this) == ReciboRepasseProfissionalSingleton.TipoRecibo.DIARIA) {
			if (reciboDiarias != null) {
				for (int i = 0; i < reciboDiarias.size(); i++) {
					ProfissionalDiaria pd = reciboDiarias.get(i).getDiaria();
					valor += pd.getValorDiaria().doubleValue();
				}
				return valor;
			}
		}
		return valor;
	}
	
	/**
	 * Counts the links in the list that matches the receipt kind; a null list or any other kind
	 * gives 0.
	 */
	public Integer getQuantidadeRepasses(){
		if(ReciboRepasseProfissionalSingleton.getInstance().getTipoRecibo(this) == ReciboRepasseProfissionalSingleton.TipoRecibo.CALCULO){
			if(reciboLancamentos != null){
				return reciboLancamentos.size();
			}
		} else if (ReciboRepasseProfissionalSingleton.getInstance().getTipoRecibo(this) == ReciboRepasseProfissionalSingleton.TipoRecibo.DIARIA) {
			if (reciboDiarias != null) {
				return reciboDiarias.size();
			}
		}
		return new Integer(0);
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public Profissional getCriadoPor() {
		return criadoPor;
	}

	public void setCriadoPor(Profissional criadoPor) {
		this.criadoPor = criadoPor;
	}
	
	/**
	 * Shows the creation time as hour:minute followed by day/month/year, then the description in
	 * square brackets when present; a description "Extra" appends " [Extra]". dataCriacao must be
	 * set, because SimpleDateFormat.format cannot format null.
	 */
	public String getDescricaoStr(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy");
		return sdf.format(dataCriacao) + (descricao != null ? " [" + descricao + "]" : "");
	}

	public Date getDataPagamento() {
		return dataPagamento;
	}

	public void setDataPagamento(Date dataPagamento) {
		this.dataPagamento = dataPagamento;
	}
	
	public String getDataPagamentoStr() {
		// Day/month/year text of dataPagamento, formatted by Utils.
		return Utils.dateToString(dataPagamento, "dd/MM/yyyy");
	}

	/**
	 * Sets the given invoice on every day link of this receipt; does nothing when the day list is
	 * null.
	 */
	public void setFaturaRepasseDiaria(Fatura fatura) {
		if (this.getReciboDiarias() != null) {
			this.getReciboDiarias().stream().forEach(diaria -> diaria.setFaturaRepasse(fatura));
		}
	}
	
	/**
	 * Joins each link's day string from getDados() with commas, in list order (by id). Returns
	 * null when the list is null and an empty string when the list is empty.
	 */
	public String getDiasDiarias() {
		if (this.getReciboDiarias() != null) {
			return String.join(", ", this.getReciboDiarias().stream().map(diaria -> diaria.getDados().getDataDiariaStr()).collect(Collectors.toList()));
		}
		return null;
	}

}
