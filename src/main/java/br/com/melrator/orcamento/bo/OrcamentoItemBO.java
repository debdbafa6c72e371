/*
 * Queries OrcamentoItem rows by plan procedure, plan or Lancamento through the inherited DAO.
 * Every method builds its query text, binds positional parameters and returns the mapped result.
 * Any exception, including the one getSingleResult throws when no row matches, is logged and
 * turned into null. Single-result lookups sort by id descending and keep one row, so the highest
 * id wins.
 */
package br.com.melrator.orcamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;

import java.util.List;

import javax.persistence.Query;

public class OrcamentoItemBO extends BO<OrcamentoItem> {

	private static final long serialVersionUID = 1085766932824688606L;

	public OrcamentoItemBO() {
		super("Odonto");
		setClazz(OrcamentoItem.class);
	}

    /**
     * Retorna o OrcamentoItem mais recente vinculado ao PlanoTratamentoProcedimento
     * 
     * @param ptp
     * @return OrcamentoItem
     */
    
	public OrcamentoItem getOIFromPTP(PlanoTratamentoProcedimento ptp) {
		// Passing null for the budget drops both the budget filter and its active check.
		return getOIFromPTP(null, ptp);
	}
    
    /**
     * Retorna o OrcamentoItem mais recente vinculado ao PlanoTratamentoProcedimento,
     * restrito ao orçamento informado (e ativo) quando este não for nulo
     * 
     * @param o
     * @param ptp
     * @return OrcamentoItem
     */
    
    public OrcamentoItem getOIFromPTP(Orcamento o, PlanoTratamentoProcedimento ptp) {

    	try {
    		StringBuffer sb = new StringBuffer();
    		sb.append(" SELECT DISTINCT ");
    		sb.append("  o ");
    		sb.append(" FROM OrcamentoItem o");

    		sb.append(" WHERE o.origemProcedimento.planoTratamentoProcedimento = ?1 ");

    		// The budget condition and the binding of parameter 2 depend on the same null check,
    		// so they must change together or binding fails.
    		if(o != null) {
    			sb.append("   AND o.orcamento = ?2 ");
    			sb.append("   AND o.orcamento.ativo = 'S' ");
    		}

    		sb.append(" ORDER BY o.id DESC ");
    		Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
    		query.setParameter(1, ptp);

    		if (o != null) {
    			query.setParameter(2, o);

    		}
    		// When no row matches, getSingleResult throws, and the catch turns that into null.
    		return (OrcamentoItem)query.getSingleResult();
    	} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no getOIFromPTP",e);
    		return null;
    	}

    }

    /**
     * Retorna o OrcamentoItem ativo e incluso mais recente vinculado ao PlanoTratamentoProcedimento,
     * em orçamento ativo e aprovado
     *   
     * @param ptp
     * @return OrcamentoItem
     */
    
	public OrcamentoItem getOIAprovadoFromPTP(PlanoTratamentoProcedimento ptp) {

    	try {
    		
    		StringBuffer sb = new StringBuffer();
    		sb.append(" SELECT DISTINCT ");
    		sb.append("  o ");
    		sb.append(" FROM OrcamentoItem o");

    		// All five conditions must hold: the item is active and included, and its budget is
    		// active and approved.
    		sb.append(" WHERE o.origemProcedimento.planoTratamentoProcedimento = ?1 ");
    		sb.append("   AND o.ativo = 'S' ");
    		sb.append("   AND o.incluso = 'S' ");
    		sb.append("   AND o.orcamento.ativo = 'S' ");
    		sb.append("   AND o.orcamento.aprovado = 'S' ");

    		sb.append(" ORDER BY o.id DESC ");
    		Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

    		query.setParameter(1, ptp);
    		return (OrcamentoItem)query.getSingleResult();
    	} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no getOIAprovadoFromPTP", e);
    		return null;
    	}
    }

    /**
     * Lista todos OrcamentoItem (Aprovados) existentes vinculados a um Plano de Tratamento
     * 
     *  @param pt
     *  @return List<OrcamentoItem> 
     */
    
	public List<OrcamentoItem> getOIAprovadoFromPT(PlanoTratamento pt) {

    	try {
    		StringBuffer sb = new StringBuffer();
    		sb.append(" SELECT DISTINCT ");
    		sb.append("  o ");

    		sb.append(" FROM OrcamentoItem o");

    		// Only plan procedures with status 'F' count, and no row limit is set, so every
    		// matching item is returned.
    		sb.append(" WHERE o.origemProcedimento.planoTratamentoProcedimento.planoTratamento = ?1 ");
    		sb.append("   AND o.origemProcedimento.planoTratamentoProcedimento.status = 'F' ");
    		sb.append("   AND o.orcamento.aprovado = 'S' ");
    		sb.append("   AND o.orcamento.ativo = 'S' ");
    		sb.append("   AND o.incluso = 'S' ");

    		sb.append(" ORDER BY o.id DESC ");
    		Query query = getDao().createQuery(sb.toString());

    		query.setParameter(1, pt);

    		return super.castCollection(query.getResultList(), OrcamentoItem.class);
    	} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no getOIAprovadoFromPT", e);
    		return null;
    	}
    }

    
    /**
     * Busca o OrcamentoItem de acordo com o lançamento
     * 
     * @param l
     * @return OrcamentoItem
     */
    public OrcamentoItem getOIFromLancamento(Lancamento l) {
    	try {
        	StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  o ");
			sb.append(" FROM OrcamentoItem o");

			// The WHERE on l discards rows without a Lancamento, so this join behaves like an
			// inner join through the invoice chain.
			sb.append(" LEFT JOIN o.faturaItem.faturaItem.fatura.lancamentos l ");
			sb.append(" WHERE l = ?1 ");

			sb.append(" ORDER BY o.id DESC ");
			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter(1, l);

			return (OrcamentoItem)query.getSingleResult();
    	} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no getOIFromLancamento",e);
    		return null;
    	}
	}

    /**
     * Retorna os itens (procedimentos) dos orçamentos ativos e não versionados do plano de tratamento.
     * Se o plano não for informado retorna nulo. 
     * 
     * @param plano
     * @return List<OrcamentoItem>
     */
	
	public List<OrcamentoItem> listAllOrcamentosProcedimentosOrcados(PlanoTratamento plano) {
		try {
			// A missing or unsaved plan returns null, not an empty list.
			if (plano == null || plano.getId() == null) return null;
			
			StringBuilder sb = new StringBuilder();
			
			// Native SQL over the tables, mapped back to OrcamentoItem by the entity class passed
			// to createNativeQuery.
			sb.append(" SELECT DISTINCT oi.* ");
			sb.append(" FROM PLANO_TRATAMENTO PT ");
			sb.append(" LEFT JOIN PLANO_TRATAMENTO_PROCEDIMENTO PTP ON PTP.ID_PLANO_TRATAMENTO = PT.ID ");
			sb.append(" LEFT JOIN PROCEDIMENTO PROC ON PROC.ID = PTP.ID_PROCEDIMENTO ");
			sb.append(" LEFT JOIN ORCAMENTO_PROCEDIMENTO OP ON OP.PLANO_TRATAMENTO_PROCEDIMENTO_ID = PTP.ID ");
			sb.append(" LEFT JOIN ORCAMENTO_ITEM OI ON OI.ID = OP.ORCAMENTO_ITEM_ID ");
			sb.append(" LEFT JOIN ORCAMENTO O ON O.ID = OI.ORCAMENTO_ID ");
			// Filtering on O in the WHERE drops rows where the left joins found no budget; VERSAO
			// = 'N' excludes snapshot copies, which OrcamentoListener saves with versao "S".
			sb.append(" WHERE PT.ID = ?1 AND O.ATIVO = 'S' AND O.VERSAO = 'N' ");
			
			Query query = getDao().createNativeQuery(sb.toString(), OrcamentoItem.class);
			query.setParameter(1, plano.getId());
			
			// An empty result is returned as an empty list, since getResultList does not throw on
			// zero rows.
			return (List<OrcamentoItem>)query.getResultList();
		} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no listAllOrcamentosProcedimentosOrcados",e);
    		return null;
    	}
	}
}
