/*
 * Fetches the active NegociacaoFatura rows linked to one Fatura. It runs a JPQL query through the
 * DAO that the BO base class supplies, which works once the constructor has registered the entity
 * class.
 */
package br.com.melrator.negociacao.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.NegociacaoFatura;

import java.util.List;

import javax.persistence.Query;

public class NegociacaoFaturaBO extends BO<NegociacaoFatura> {


    private static final long serialVersionUID = 1L;

    public NegociacaoFaturaBO() {
        super("Odonto");
        setClazz(NegociacaoFatura.class);
    }

    /**
     * Binds the invoice as positional parameter 1 and returns every row with ativo 'S', highest id
     * first. Any exception is logged and turned into null rather than an empty list.
     */
    public List<NegociacaoFatura> getNegociacaoFromFatura(Fatura fatura){
        try{

            StringBuffer sb = new StringBuffer();
            sb.append("\tSELECT ");
            sb.append(" \tnf ");
            sb.append("\tFROM NegociacaoFatura nf ");
            sb.append("\tWHERE nf.fatura = ?1 ");
            sb.append("\t  AND nf.ativo = 'S' ");
            sb.append("ORDER BY nf.id DESC ");

            Query query = getDao().createQuery(sb.toString());
            query.setParameter(1, fatura);

            return castCollection(query.getResultList(), NegociacaoFatura.class);

        } catch (Exception e){
            LogIntelidenteSingleton.getInstance().makeLog(e);
        }
        return null;
    }

}
