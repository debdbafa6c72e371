/*
 * Turns a procedure's region records into the objects their get() returns, either loaded through
 * the BO for a procedure or taken from a given list. A second method maps a list of regions to the
 * StatusDente of each present item. A single shared instance is created on first use by
 * getInstance.
 */
package br.com.melrator.planoTratamentoProcedimento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoRegiao;
import br.com.melrator.odonto.entity.StatusDente;
import br.com.melrator.odonto.interfaces.LocalProcedimentoDiagnostico;
import br.com.melrator.planoTratamentoProcedimento.bo.PlanoTratamentoProcedimentoRegiaoBO;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class PlanoTratamentoProcedimentoRegiaoSingleton extends SingletonController<PlanoTratamentoProcedimentoRegiaoBO> implements Serializable {
    
    private Logger log = Logger.getLogger(PlanoTratamentoProcedimentoRegiaoSingleton.class);
    
    public PlanoTratamentoProcedimentoRegiaoSingleton(){
        setClazz(PlanoTratamentoProcedimentoRegiaoBO.class);
    }
    
    private static final long serialVersionUID = 7651100449565415591L;
    private static PlanoTratamentoProcedimentoRegiaoSingleton INSTANCE;

    public static PlanoTratamentoProcedimentoRegiaoSingleton getInstance(){
        if(INSTANCE == null){
            INSTANCE = new PlanoTratamentoProcedimentoRegiaoSingleton();
        }
        return INSTANCE;
    }

    /**
     * A null procedure returns null. A BO failure is written to the log4j logger and also returns
     * null. Null results of get() stay in the returned list.
     */
    public List<LocalProcedimentoDiagnostico> getDiagnosticosByPTP(PlanoTratamentoProcedimento ptp) {
        try{
            if(ptp == null)
                return null;
            
            List<PlanoTratamentoProcedimentoRegiao> regioes = getBo().listByPTP(ptp);
            return regioes.stream().map(regiao -> regiao.get()).collect(Collectors.toList());
        }catch(Exception e){
            log.error(e);
            return null;
        }
    }

    /**
     * A null list returns null. Regions whose get() is null are dropped, so three regions with one
     * empty item give two statuses.
     */
    public List<StatusDente> getDiagnosticosFromListPTPR(List<PlanoTratamentoProcedimentoRegiao> regioes) {
        if(regioes == null)
            return null;

        return regioes
                .stream()
                .filter(regiao -> regiao.get() != null)
                .map(regiao -> regiao.get().getStatusDente())
                .collect(Collectors.toList());
    }
}
