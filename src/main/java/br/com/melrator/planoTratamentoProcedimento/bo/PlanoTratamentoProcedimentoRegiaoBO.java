/*
 * Reads PlanoTratamentoProcedimentoRegiao rows with JPQL queries built on the DAO that the BO base
 * class provides. listByPTP returns the active rows of one treatment-plan procedure in id order.
 * findByRegiaoDente returns the single row linked to a tooth region, or null when there is none or
 * the query fails.
 */
package br.com.melrator.planoTratamentoProcedimento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoRegiao;
import br.com.melrator.odonto.entity.RegiaoDente;

import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.log4j.Logger;

public class PlanoTratamentoProcedimentoRegiaoBO extends BO<PlanoTratamentoProcedimentoRegiao> {
    
    private static final long serialVersionUID = 1L;
    
    private Logger log = Logger.getLogger(PlanoTratamentoProcedimentoRegiaoBO.class);
    
    public PlanoTratamentoProcedimentoRegiaoBO()
    {
        // The base class receives the name "Odonto" and then the entity class, both set before any
        // query method can run.
        super("Odonto");
        setClazz(PlanoTratamentoProcedimentoRegiao.class);
    }
    
    @SuppressWarnings("unchecked")
    public List<PlanoTratamentoProcedimentoRegiao> listByPTP(PlanoTratamentoProcedimento ptp) throws Exception
    {
        
        StringBuffer sb = new StringBuffer();
        
        sb.append(" SELECT DISTINCT ");
        sb.append(" 	ptpr ");
        sb.append(" FROM PlanoTratamentoProcedimentoRegiao ptpr ");
        sb.append(" WHERE ptpr.planoTratamentoProcedimento = :ptp ");
        // Only rows flagged 'S' are returned, and ordering by id gives the same order on every
        // call.
        sb.append("   AND ptpr.ativo = 'S' ");
        sb.append(" ORDER BY ptpr.id ASC ");
        
        Query query = this.getDao().createQuery(sb.toString());
        query.setParameter("ptp", ptp);
        
        return super.castCollection( query.getResultList(), PlanoTratamentoProcedimentoRegiao.class );
    }
    /**
     * Busca a regiao do procedimento associada a uma regiao do dente.
     * @param regiaoDente
     * @return PlanoTratamentoProcedimentoRegiao ou null caso nao exista
     */
    public PlanoTratamentoProcedimentoRegiao findByRegiaoDente(RegiaoDente regiaoDente)
    {
        try 
        {
            StringBuffer sb = new StringBuffer();
            
            sb.append(" SELECT DISTINCT ");
            sb.append(" 	ptpr ");
            sb.append(" FROM PlanoTratamentoProcedimentoRegiao ptpr ");
            // Unlike listByPTP, this query applies no ativo filter, so an inactive row can be
            // returned.
            sb.append(" WHERE ptpr.regiaoDente = :regiaoDente ");
            
            Query query = this.getDao().createQuery(sb.toString());
            query.setParameter("regiaoDente", regiaoDente );
            
            // getSingleResult throws NoResultException when nothing matches, which becomes null
            // below. When more than one row matches it throws NonUniqueResultException, which the
            // generic catch prints before the method also returns null.
            PlanoTratamentoProcedimentoRegiao ptpr = (PlanoTratamentoProcedimentoRegiao) query.getSingleResult();
            if (ptpr != null)
                return ptpr;
            else
                return null;
            
        } catch (NoResultException e1) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
