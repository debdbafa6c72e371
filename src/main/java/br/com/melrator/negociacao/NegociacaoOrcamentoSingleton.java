/*
 * Keeps one NegociacaoOrcamento per orcamento as far as getNegociacaoFromOrcamento finds it.
 * criaNovaNegociacao reuses that record or creates one, overwrites its fields with the arguments
 * and persists it. NegociacaoFaturaSingleton later copies this record into a fatura negotiation.
 */
package br.com.melrator.negociacao;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.negociacao.bo.NegociacaoOrcamentoBO;
import br.com.melrator.odonto.entity.DescontoOrcamento;
import br.com.melrator.odonto.entity.NegociacaoOrcamento;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.Profissional;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class NegociacaoOrcamentoSingleton extends SingletonController<NegociacaoOrcamentoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static NegociacaoOrcamentoSingleton INSTANCE;

	public NegociacaoOrcamentoSingleton() {
		this.setClazz(NegociacaoOrcamentoBO.class);
	}

	public static NegociacaoOrcamentoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new NegociacaoOrcamentoSingleton();
		}
		return INSTANCE;
	}
	
	public void criaNovaNegociacao(
			Orcamento orcamento, 
			DescontoOrcamento desconto, 
			Integer quantidadeParcelas,
			String tipoDesconto,
			BigDecimal valorDesconto,
			BigDecimal valorPrimeiraParcela,
			BigDecimal valorParcela,
			BigDecimal correcaoValor, 
			BigDecimal valorTotal, 
			BigDecimal valorFinal, 
			String observacao,
			Profissional profissional) throws Exception {
		// Repeated calls for the same orcamento update the found record instead of adding another.
		// Unlike the fatura version, no status is set here.
		NegociacaoOrcamento negociacao = this.getBo().getNegociacaoFromOrcamento(orcamento);
		if (negociacao == null) {
			negociacao = new NegociacaoOrcamento();
		}
		negociacao.setOrcamento(orcamento);
		negociacao.setDescontoOrcamento(desconto);
		negociacao.setQuantidadeParcelas(quantidadeParcelas);
		negociacao.setValorPrimeiraParcela(valorPrimeiraParcela);
		negociacao.setValorParcela(valorParcela);
		negociacao.setCorrecaoValor(correcaoValor);
		negociacao.setValorTotal(valorTotal);
		negociacao.setValorFinal(valorFinal);
		negociacao.setNegociadoPor(profissional);
		negociacao.setDataNegociacao(new Date());
		negociacao.setObservacao(observacao);
		
		try {
			negociacao.setTipoDesconto(tipoDesconto);
			negociacao.setValorDesconto(valorDesconto);
			// Cleared first because the record may be reused. Otherwise, with a type other than
			// "P" or "V" or a failed calculation, an older result would remain.
			negociacao.setResultadoDesconto(null);
			
			if ("P".equals(tipoDesconto)) {
				negociacao.setResultadoDesconto(valorDesconto.divide(BigDecimal.valueOf(100l)).multiply(valorTotal));
			} else if ("V".equals(tipoDesconto)) {
				negociacao.setResultadoDesconto(valorDesconto);
			}
		} catch(Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		
		// Saved even when the discount calculation failed and was only logged.
		this.getBo().persist(negociacao);
		
	}
}
