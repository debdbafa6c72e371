/*
 * Looks up OrcamentoProcedimento rows through the inherited DAO, either by the Lancamento tied to
 * its item's invoice or by plan procedure within budgets with versao 'N'. The two plan-procedure
 * queries share the same filter and differ only in whether one row or all rows come back.
 * Exceptions are logged and become null.
 */
package br.com.melrator.orcamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.OrcamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;

import java.util.List;

import javax.persistence.Query;

public class OrcamentoProcedimentoBO extends BO<OrcamentoProcedimento> {

	private static final long serialVersionUID = 1085766932824688606L;

	public OrcamentoProcedimentoBO() {
		super("Odonto");
		setClazz(OrcamentoProcedimento.class);
	}

    /**
     * Busca o orcamento procedimento de acordo com o lançamento
     * 
     * @param l
     * @return OrcamentoProcedimento.
     */
    public OrcamentoProcedimento getOPFromLancamento(Lancamento l) {
    	try {
        	StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  o ");
			sb.append(" FROM OrcamentoProcedimento o");

			// Walks item, invoice item, invoice and its Lancamento entries; the WHERE on l keeps
			// only rows with that entry.
			sb.append(" LEFT JOIN o.orcamentoItem.faturaItem.faturaItem.fatura.lancamentos l ");
			sb.append(" WHERE l = ?1 ");

			sb.append(" ORDER BY o.id DESC ");
			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter(1, l);

			// If no row matches, getSingleResult throws and the caller gets null.
			return (OrcamentoProcedimento)query.getSingleResult();
    	} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no getOPFromLancamento",e);
    		return null;
    	}
	}
    
    /**
     * Retorna o OrcamentoProcedimento existente baseado no PlanoTratamentoProcedimento passado
     * 
     * @param ptp
     * @return List<OrcamentoProcedimento> com no máximo um elemento
     */
    public List<OrcamentoProcedimento> getOrcamentoProcedimentoromPtp(PlanoTratamentoProcedimento ptp) {
    	try {
    		StringBuffer sb = new StringBuffer();
    		sb.append(" SELECT  ");
    		sb.append("  o ");
    		sb.append(" FROM OrcamentoProcedimento o");

    		sb.append(" WHERE o.planoTratamentoProcedimento = ?1 ");
    		// Excludes snapshot copies, whose budgets carry versao "S".
    		sb.append("   AND o.orcamentoItem.orcamento.versao = 'N' ");

    		// With no ORDER BY, the database decides which matching row is kept when several
    		// exist.
    		Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
    		query.setParameter(1, ptp);

    		// Yields a list with zero or one element; no match gives an empty list rather than
    		// null.
    		return super.castCollection(query.getResultList(), OrcamentoProcedimento.class);
    	} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no getOrcamentoProcedimentoromPtp",e);
    		return null;
    	}

    }
    
    /**
     * Retorna todos os OrcamentoProcedimento de orçamentos não versionados baseado no PlanoTratamentoProcedimento passado.
     * 
     * @param ptp
     * @return List<OrcamentoProcedimento>
     */
    public List<OrcamentoProcedimento> getOrcamentoProcedimentosFromPtp(PlanoTratamentoProcedimento ptp) {
    	try {
    		StringBuffer sb = new StringBuffer();
    		sb.append(" SELECT  ");
    		sb.append("  o ");
    		sb.append(" FROM OrcamentoProcedimento o");

    		sb.append(" WHERE o.planoTratamentoProcedimento = ?1 ");
    		sb.append("   AND o.orcamentoItem.orcamento.versao = 'N' ");

    		// No row limit, so every matching procedure from non-versioned budgets is returned.
    		Query query = getDao().createQuery(sb.toString());
    		query.setParameter(1, ptp);

    		return super.castCollection(query.getResultList(), OrcamentoProcedimento.class);
    	} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no getOrcamentoProcedimentosFromPtp",e);
    		return null;
    	}

    }
}
