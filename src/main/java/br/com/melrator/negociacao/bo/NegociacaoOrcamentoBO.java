/*
 * Fetches the single most recent active NegociacaoOrcamento for a given Orcamento, through the DAO
 * that the BO base class provides.
 */
package br.com.melrator.negociacao.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.NegociacaoOrcamento;
import br.com.melrator.odonto.entity.Orcamento;

import javax.persistence.Query;

public class NegociacaoOrcamentoBO extends BO<NegociacaoOrcamento> {


    private static final long serialVersionUID = 1L;

    public NegociacaoOrcamentoBO() {
        super("Odonto");
        setClazz(NegociacaoOrcamento.class);
    }

    /**
     * Returns null both when nothing matches and when the query fails, because the
     * NoResultException thrown by getSingleResult is caught and logged like any other error.
     */
    public NegociacaoOrcamento getNegociacaoFromOrcamento(Orcamento orcamento){
        try{

            StringBuffer sb = new StringBuffer();
            sb.append("\tSELECT ");
            sb.append(" \tno ");
            sb.append("\tFROM NegociacaoOrcamento no ");
            sb.append("\tWHERE no.orcamento = ?1 ");
            sb.append("\t  AND no.ativo = 'S' ");
            sb.append("ORDER BY no.id DESC ");

            // Descending id order plus a limit of one picks the newest row, so several active rows
            // never raise NonUniqueResultException.
            Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
            query.setParameter(1, orcamento);

            return (NegociacaoOrcamento) query.getSingleResult();

        } catch (Exception e){
            LogIntelidenteSingleton.getInstance().makeLog(e);
        }
        return null;
    }

}
