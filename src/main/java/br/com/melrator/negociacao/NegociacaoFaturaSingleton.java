/*
 * Creates, approves and cancels NegociacaoFatura records for a fatura, and persists each change
 * through NegociacaoFaturaBO. A new negotiation starts as ATIVO, either from explicit values or
 * copied from the orcamento's negotiation. Approval checks that the parcels fit the fatura's
 * remaining total, marks the record APROVADO, applies its discount to the fatura and then creates
 * installments through LancamentoSingleton. Cancellation sets ativo to false and removes the
 * discount only if the record was approved. Discount type "P" is a percentage of the total and "V"
 * is a fixed amount.
 */
package br.com.melrator.negociacao;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.PermissionUtils;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.lancamento.objects.LancamentoParcelaInfo;
import br.com.melrator.negociacao.bo.NegociacaoFaturaBO;
import br.com.melrator.odonto.entity.DescontoOrcamento;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.NegociacaoFatura;
import br.com.melrator.odonto.entity.NegociacaoFatura.StatusNegociacaoFatura;
import br.com.melrator.odonto.entity.NegociacaoOrcamento;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.Profissional;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class NegociacaoFaturaSingleton extends SingletonController<NegociacaoFaturaBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static NegociacaoFaturaSingleton INSTANCE;

	public NegociacaoFaturaSingleton() {
		this.setClazz(NegociacaoFaturaBO.class);
	}

	public static NegociacaoFaturaSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new NegociacaoFaturaSingleton();
		}
		return INSTANCE;
	}
	
	/**
	 * Returns false on any error as well as on no match, because existeNegociacaoAprovada swallows
	 * its exceptions and returns null.
	 */
	public boolean existeNegociacaoAprovadaBool(Fatura fatura) throws Exception {
		if (this.existeNegociacaoAprovada(fatura) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the first entry, in list order, that is both active and APROVADO. An exception
	 * during the scan, such as a null fatura or negotiation list, is caught and gives null, the
	 * same result as no match.
	 */
	public NegociacaoFatura existeNegociacaoAprovada(Fatura fatura) throws Exception {
		try {
			for (NegociacaoFatura negociacaoFatura: fatura.getNegociacoes()) {
				if (negociacaoFatura.isAtivo() && negociacaoFatura.getStatus() == StatusNegociacaoFatura.APROVADO) {
					return negociacaoFatura;
				}
			}
		} catch (Exception e) {}
		return null;
	}
	
	/**
	 * Sums the parcel values and rejects the approval only when the sum exceeds the fatura's
	 * remaining total, so an equal sum passes. For example, with 500 remaining, parcels of 200 and
	 * 300 pass but 200 and 301 fail. An empty list sums to zero and passes.
	 */
	public void aprovarNegociacao(NegociacaoFatura negociacao, List<LancamentoParcelaInfo> parcelas, Profissional profissional) throws Exception {
		if (negociacao == null || negociacao.getFatura() == null) {
			throw new Exception("Negociacao não vinculada a nenhuma fatura!");
		}
		
		BigDecimal valorNegociacao = BigDecimal.ZERO;
		BigDecimal valorRestante = FaturaSingleton.getInstance().getTotalRestante(negociacao.getFatura());
		for (LancamentoParcelaInfo parcela: parcelas) {
			valorNegociacao = valorNegociacao.add(parcela.getValor());
		}
		if (valorNegociacao.compareTo(valorRestante) > 0) {
			throw new Exception("Negociacão ultrapassa o valor total da fatura!");
		}
		
		// The approved state and its author are persisted first. Only after that is the discount
		// applied to the fatura and are the parcels turned into new installments.
		negociacao.setStatus(StatusNegociacaoFatura.APROVADO);
		negociacao.setDataAlteracaoStatus(new Date());
		negociacao.setAlteradoPor(profissional);
		this.getBo().persist(negociacao);
		
		FaturaSingleton.getInstance().aplicaDescontoFromNegociacao(negociacao);
		
		LancamentoSingleton.getInstance().novoParcelamento(negociacao.getFatura(), parcelas, profissional);
	}
	
	/**
	 * An already inactive negotiation is refused. If listLancamentosFromFatura returns entries
	 * with these flags, only a profissional that PermissionUtils treats as admin may go on.
	 */
	public void cancelarNegociacao(NegociacaoFatura negociacao, Profissional profissional) throws Exception {
		if (!negociacao.isAtivo()) {
			throw new Exception("Negociação já cancelada!");
		}
		List<Lancamento> recebidos = LancamentoSingleton.getInstance().getBo().listLancamentosFromFatura(negociacao.getFatura(), true, null, true);
		if (recebidos != null && !recebidos.isEmpty() && !PermissionUtils.getInstance().isAdmin(profissional)) {
			throw new Exception("Já existe lançamentos recebidos na fatura que impedem o cancelamento da negociação!");
		}
		
		// Only an approved record had its discount applied to the fatura, so only then is it
		// removed. The status is left as it was, and cancellation shows only through ativo being
		// false.
		if (negociacao.getStatus() == StatusNegociacaoFatura.APROVADO) {
			FaturaSingleton.getInstance().removeDescontoFromNegociacao(negociacao);
		}
		
		negociacao.setAtivo(false);
		negociacao.setDataAlteracaoStatus(new Date());
		negociacao.setAlteradoPor(profissional);
		this.getBo().persist(negociacao);
	}
	
	/**
	 * Builds and persists a new ATIVO negotiation without checking it against the fatura's totals.
	 * For type "P", resultadoDesconto is valorDesconto percent of valorTotal, so 10 on 250 gives
	 * 25. For "V" it is valorDesconto itself, and for any other type it stays unset.
	 */
	public void criaNovaNegociacao(
			Fatura fatura, 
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
		NegociacaoFatura negociacao = new NegociacaoFatura();
		negociacao.setFatura(fatura);
		negociacao.setDescontoOrcamento(desconto);
		negociacao.setQuantidadeParcelas(quantidadeParcelas);
		negociacao.setValorPrimeiraParcela(valorPrimeiraParcela);
		negociacao.setValorParcela(valorParcela);
		negociacao.setCorrecaoValor(correcaoValor);
		negociacao.setValorTotal(valorTotal);
		negociacao.setValorFinal(valorFinal);
		negociacao.setNegociadoPor(profissional);
		negociacao.setDataNegociacao(new Date());
		negociacao.setStatus(StatusNegociacaoFatura.ATIVO);
		negociacao.setObservacao(observacao);
		
		// Type and value are set before the calculation. A failure here, such as a null
		// valorDesconto or valorTotal under "P", is logged and the record is still persisted,
		// without a resultadoDesconto.
		try {
			negociacao.setTipoDesconto(tipoDesconto);
			negociacao.setValorDesconto(valorDesconto);
			
			if ("P".equals(tipoDesconto)) {
				negociacao.setResultadoDesconto(valorDesconto.divide(BigDecimal.valueOf(100l)).multiply(valorTotal));
			} else if ("V".equals(tipoDesconto)) {
				negociacao.setResultadoDesconto(valorDesconto);
			}
		} catch(Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		
		this.getBo().persist(negociacao);
	}

	/**
	 * Returns without creating anything when the orcamento has no negotiation or its parcel count
	 * is null or zero. Otherwise it copies the fields into a new ATIVO negotiation for this fatura
	 * and rebuilds the gross total from the discount.
	 */
	public void copiaNegociacaoOrcamentoParaNegociacaoFatura(Orcamento orcamento, Profissional profissional, Fatura fatura) throws Exception {
		NegociacaoOrcamento negociacaoOrcamento = NegociacaoOrcamentoSingleton.getInstance().getBo().getNegociacaoFromOrcamento(orcamento);
		if (negociacaoOrcamento == null || negociacaoOrcamento.getQuantidadeParcelas() == null || negociacaoOrcamento.getQuantidadeParcelas() == 0) {
			return;
		}
		
		NegociacaoFatura negociacao = new NegociacaoFatura();
		negociacao.setFatura(fatura);
		negociacao.setDescontoOrcamento(negociacaoOrcamento.getDescontoOrcamento());
		negociacao.setQuantidadeParcelas(negociacaoOrcamento.getQuantidadeParcelas());
		negociacao.setValorPrimeiraParcela(negociacaoOrcamento.getValorPrimeiraParcela());
		negociacao.setValorParcela(negociacaoOrcamento.getValorParcela());
		negociacao.setCorrecaoValor(negociacaoOrcamento.getCorrecaoValor());
		negociacao.setValorTotal(negociacaoOrcamento.getValorTotal());
		negociacao.setValorFinal(negociacaoOrcamento.getValorFinal());
		negociacao.setNegociadoPor(profissional);
		negociacao.setDataNegociacao(new Date());
		negociacao.setStatus(StatusNegociacaoFatura.ATIVO);
		negociacao.setObservacao(negociacaoOrcamento.getObservacao());
		
		try {
			negociacao.setTipoDesconto(negociacaoOrcamento.getTipoDesconto());
			negociacao.setValorDesconto(negociacaoOrcamento.getValorDesconto());
			
			if ("P".equals(negociacaoOrcamento.getTipoDesconto())) {
				// The budget total here is taken as already discounted, so it is divided by (1 -
				// p/100) to recover the gross, rounded to cents. E.g. 180 with 10% becomes 180/0.9
				// = 200 and the discount is 20; 100 with 30% becomes 142.86.
				negociacao.setValorTotal(negociacaoOrcamento.getValorTotal().divide(BigDecimal.ONE.subtract(negociacaoOrcamento.getValorDesconto().divide(BigDecimal.valueOf(100l))), 2, BigDecimal.ROUND_HALF_UP));
				// A discount of 100 makes the divisor zero. The ArithmeticException is caught
				// below, which leaves valorTotal as copied and resultadoDesconto unset.
				negociacao.setResultadoDesconto(negociacaoOrcamento.getValorDesconto().divide(BigDecimal.valueOf(100l)).multiply(negociacao.getValorTotal()));
			} else if ("V".equals(negociacaoOrcamento.getTipoDesconto())) {
				// For a fixed discount the gross is the stored total plus the amount, so 180 with
				// 20 gives 200, and the amount itself becomes the result.
				negociacao.setValorTotal(negociacaoOrcamento.getValorTotal().add(negociacao.getValorDesconto()));
				negociacao.setResultadoDesconto(negociacaoOrcamento.getValorDesconto());
			}
		} catch(Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		
		// Persisted even when the discount step failed, keeping whatever values were set before
		// the failure.
		this.getBo().persist(negociacao);
		
	}
}
