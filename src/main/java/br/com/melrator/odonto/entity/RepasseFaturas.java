package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Liga a fatura de origem (recebimento do paciente) à fatura de repasse (pagamento do profissional)
 * de um procedimento, guardando a regra de cálculo vigente quando o repasse foi criado.
 */
@Entity
@Table(name = "REPASSE_FATURAS")
public class RepasseFaturas implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "FATURA_ORIGEM_ID")
	private Fatura faturaOrigem;

	@ManyToOne
	@JoinColumn(name = "FATURA_REPASSE_ID")
	private Fatura faturaRepasse;

	@ManyToOne
	@JoinColumn(name = "PLANO_TRATAMENTO_PROCEDIMENTO_ID")
	private PlanoTratamentoProcedimento planoTratamentoProcedimento;

	/**
	 * Tipo de remuneração do profissional: POR (percentual) ou PRO (por procedimento).
	 */
	@Column(name = "TIPO_CALCULO")
	private String tipoCalculo;

	/**
	 * Percentual de repasse (para POR), já arredondado em duas casas.
	 */
	@Column(name = "VALOR_CALCULO", precision = 19, scale = 4)
	private BigDecimal valorCalculo;

	@Column(name = "VALOR_CALCULO_MANUTENCAO", precision = 19, scale = 4)
	private BigDecimal valorCalculoManutencao;

	/**
	 * 'S' quando os tributos da empresa são descontados do repasse.
	 */
	@Column(name = "SUBTRAI_IMPOSTO_REPASSE")
	private String subtraiImpostoRepasse;

	/**
	 * Percentual de imposto da empresa na criação do repasse.
	 */
	@Column(name = "VALOR_IMPOSTO")
	private Double valorImposto;

	@OrderBy("id ASC")
	@OneToMany(mappedBy = "repasseFaturas")
	private List<RepasseFaturasItem> itens = new ArrayList<>();

	@OrderBy("id ASC")
	@OneToMany(mappedBy = "repasseFaturas")
	private List<RepasseFaturasLancamento> lancamentos = new ArrayList<>();

	public RepasseFaturas() {
		this.setId(0L);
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

	public Fatura getFaturaRepasse() {
		return faturaRepasse;
	}

	public void setFaturaRepasse(Fatura faturaRepasse) {
		this.faturaRepasse = faturaRepasse;
	}

	public PlanoTratamentoProcedimento getPlanoTratamentoProcedimento() {
		return planoTratamentoProcedimento;
	}

	public void setPlanoTratamentoProcedimento(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
	}

	public String getTipoCalculo() {
		return tipoCalculo;
	}

	public void setTipoCalculo(String tipoCalculo) {
		this.tipoCalculo = tipoCalculo;
	}

	public BigDecimal getValorCalculo() {
		return valorCalculo;
	}

	public void setValorCalculo(BigDecimal valorCalculo) {
		this.valorCalculo = valorCalculo;
	}

	public BigDecimal getValorCalculoManutencao() {
		return valorCalculoManutencao;
	}

	public void setValorCalculoManutencao(BigDecimal valorCalculoManutencao) {
		this.valorCalculoManutencao = valorCalculoManutencao;
	}

	public String getSubtraiImpostoRepasse() {
		return subtraiImpostoRepasse;
	}

	public void setSubtraiImpostoRepasse(String subtraiImpostoRepasse) {
		this.subtraiImpostoRepasse = subtraiImpostoRepasse;
	}

	public Double getValorImposto() {
		return valorImposto;
	}

	/**
	 * Aceita o percentual da empresa em qualquer tipo numérico.
	 */
	public void setValorImposto(Number valorImposto) {
		this.valorImposto = (valorImposto == null) ? null : valorImposto.doubleValue();
	}

	public List<RepasseFaturasItem> getItens() {
		return itens;
	}

	public void setItens(List<RepasseFaturasItem> itens) {
		this.itens = itens;
	}

	public List<RepasseFaturasLancamento> getLancamentos() {
		return lancamentos;
	}

	public void setLancamentos(List<RepasseFaturasLancamento> lancamentos) {
		this.lancamentos = lancamentos;
	}

}
