/*
 * Loads TransferenciaConta records on the "Odonto" persistence unit and finds the transfer linked
 * to a lancamento through its origemLancamento association. The two lookups differ only in whether
 * they require ativo = 'S'. Both return the first match, or return null when nothing matches or
 * when the query throws, after logging the error.
 */
package br.com.melrator.transferenciaConta.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.TransferenciaConta;

import java.util.List;

import javax.persistence.Query;

public class TransferenciaContaBO extends BO<TransferenciaConta> {
	private static final long serialVersionUID = 1L;
	
	public TransferenciaContaBO () {
		super("Odonto");
		this.setClazz(TransferenciaConta.class);
	}
	
	/**
	 * The lancamento is bound as positional parameter ?1. If several active transfers match, only
	 * the first row in result order is returned.
	 */
	public TransferenciaConta getTransferenciaFromLancamento(Lancamento lancamento) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  t ");
			sb.append(" FROM TransferenciaConta t ");
			sb.append(" WHERE t.origemLancamento.lancamento = ?1 ");
			sb.append("   AND t.ativo = 'S' ");
			
			Query query = getDao().createQuery(sb.toString());
			query.setParameter(1, lancamento);

			
			List<TransferenciaConta> transferencias = super.castCollection(query.getResultList(), TransferenciaConta.class);
			
			if (transferencias == null || transferencias.isEmpty()) return null;
			else return transferencias.get(0);
			
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getTransferenciaFromLancamento", e);
			return null; 
		}
	}

	/**
	 * With no ativo filter, this matches active and inactive transfers alike; validaTransferencia
	 * uses it to find a transfer to reactivate.
	 */
	public TransferenciaConta getTransferenciaFromLancamentoNaoAtivo(Lancamento lancamento) {
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  t ");
			sb.append(" FROM TransferenciaConta t ");
			sb.append(" WHERE t.origemLancamento.lancamento = ?1 ");
			
			Query query = getDao().createQuery(sb.toString());
			query.setParameter(1, lancamento);
			
			List<TransferenciaConta> transferencias = super.castCollection(query.getResultList(), TransferenciaConta.class);
			
			if (transferencias == null || transferencias.isEmpty()) return null;
			else return transferencias.get(0);
			
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getTransferenciaFromLancamento", e);
			return null; 
		}
	}
}
