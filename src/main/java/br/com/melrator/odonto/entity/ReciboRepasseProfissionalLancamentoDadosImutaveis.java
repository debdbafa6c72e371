/*
 * Captures the payment and execution details behind a lancamento at the moment its receipt line is
 * built. These are whether the lancamento was paid, the fatura's total and paid amounts, the
 * amount due, and the patient, plan, procedure and completion date. The constructor goes from the
 * lancamento to its RepasseFaturasLancamento, then to the PlanoTratamentoProcedimento of the
 * fatura item, copying text and amounts into columns. Each stage is skipped when its lookup
 * returns null, which leaves the matching fields null.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.repasse.RepasseFaturasLancamentoSingleton;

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

@Entity
@Table(name="RECIBO_REPASSE_PROFISSIONAL_LANCAMENTO_DADOS_IMUTAVEIS")
public class ReciboRepasseProfissionalLancamentoDadosImutaveis implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	
	@Column(name="PACIENTE")
	private String paciente;
	
	@Column(name="PLANO_TRATAMENTO")
	private String planoTratamento;
	
	@Column(name="PLANO_TRATAMENTO_PROCEDIMENTO")
	private String planoTratamentoProcedimento;
	
	@Column(name="LANCAMENTO_PAGO")
	private String lancamentoPago;
	
	@Column(name="VALOR_TOTAL")
	private BigDecimal valorTotal;
	
	@Column(name="VALOR_JA_PAGO")
	private BigDecimal valorJaPago;
	
	@Column(name="VALOR_A_PAGAR")
	private BigDecimal valorAPagar;
	
	@Column(name="DATA_EXECUCAO")
	private Date dataExecucao;
	
	/**
	 * Owning side of the one-to-one with the receipt line, stored in RECIBO_ID.
	 */
	@OneToOne
	@JoinColumn(name="RECIBO_ID")
	private ReciboRepasseProfissionalLancamento reciboLancamento;
	
	public ReciboRepasseProfissionalLancamentoDadosImutaveis(){
		setId(0L);
	}

	public ReciboRepasseProfissionalLancamentoDadosImutaveis(ReciboRepasseProfissionalLancamento rl){
		setId(0L);
		setReciboLancamento(rl);
		
		// rl and rl.getLancamento() must be non-null, because both are dereferenced here before
		// any check. When no RepasseFaturasLancamento exists, only the id and the link to rl are
		// filled.
		RepasseFaturasLancamento rfl = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoRepasse(rl.getLancamento());
		
		if(rfl!=null){
		
			//Pagamento
			this.setLancamentoPago(rl.getLancamento().getValidadoStr());
			// The total and the paid amount are read from the lancamento's fatura as a whole, not
			// from this lancamento alone.
			this.setValorTotal(FaturaSingleton.getInstance().getTotal(rl.getLancamento().getFatura()));
			this.setValorJaPago(FaturaSingleton.getInstance().getTotalPago(rl.getLancamento().getFatura()));
			this.setValorAPagar(rl.getLancamento().getValorComDesconto());
			// Falls back to the gross value when the discounted one is missing or zero, and
			// compareTo treats 0.00 as zero too. For example, valorComDesconto 0.00 and valor
			// 150.00 give valorAPagar 150.00, while 120.00 and 150.00 keep 120.00.
			if(rl.getLancamento().getValorComDesconto()==null||rl.getLancamento().getValorComDesconto().compareTo(BigDecimal.ZERO)==0){
				this.setValorAPagar(rl.getLancamento().getValor());
			}
			
			//Execucao
			PlanoTratamentoProcedimento ptp = PlanoTratamentoProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(rfl.getFaturaItem());
			if(ptp!=null){				
				// Assumes the procedure's plan, patient and basic data are all present, so any
				// null in that chain throws.
				setPaciente(ptp.getPlanoTratamento().getPaciente().getDadosBasico().getNome());
				setPlanoTratamento(ptp.getPlanoTratamento().getDescricao());
				setPlanoTratamentoProcedimento( ptp.getDescricaoCompletaComFace());
				this.setDataExecucao(ptp.getDataFinalizado());
			}
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public ReciboRepasseProfissionalLancamento getReciboLancamento() {
		return reciboLancamento;
	}

	public void setReciboLancamento(
			ReciboRepasseProfissionalLancamento reciboLancamento) {
		this.reciboLancamento = reciboLancamento;
	}

	public String getPaciente() {
		return paciente;
	}

	public void setPaciente(String paciente) {
		this.paciente = paciente;
	}


	public String getPlanoTratamento() {
		return planoTratamento;
	}

	public void setPlanoTratamento(String planoTratamento) {
		this.planoTratamento = planoTratamento;
	}

	public String getPlanoTratamentoProcedimento() {
		return planoTratamentoProcedimento;
	}

	public void setPlanoTratamentoProcedimento(String planoTratamentoProcedimento) {
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
	}

	public String getLancamentoPago() {
		return lancamentoPago;
	}

	public void setLancamentoPago(String lancamentoPago) {
		this.lancamentoPago = lancamentoPago;
	}
	
	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorJaPago() {
		return valorJaPago;
	}

	public void setValorJaPago(BigDecimal valorJaPago) {
		this.valorJaPago = valorJaPago;
	}

	public BigDecimal getValorAPagar() {
		return valorAPagar;
	}

	public void setValorAPagar(BigDecimal valorAPagar) {
		this.valorAPagar = valorAPagar;
	}

	public Date getDataExecucao() {
		return dataExecucao;
	}

	public void setDataExecucao(Date dataExecucao) {
		this.dataExecucao = dataExecucao;
	}
}
