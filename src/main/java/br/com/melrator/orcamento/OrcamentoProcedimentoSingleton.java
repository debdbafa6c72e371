/*
 * Gives shared access to an OrcamentoProcedimentoBO, created on the first getInstance call and
 * reused afterward, and exposes one lookup of budget procedures by plan procedure.
 */
package br.com.melrator.orcamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.odonto.entity.OrcamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.orcamento.bo.OrcamentoProcedimentoBO;

import java.io.Serializable;
import java.util.List;

/**
 * Singleton da OrcamentoProcedimento.
 *
 */
public class OrcamentoProcedimentoSingleton extends SingletonController<OrcamentoProcedimentoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	
	private static OrcamentoProcedimentoSingleton INSTANCE;
	public OrcamentoProcedimentoSingleton() { 
		setClazz(OrcamentoProcedimentoBO.class); 
	}

	public static OrcamentoProcedimentoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new OrcamentoProcedimentoSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Retorna o OrcamentoProcedimento existente baseado no PlanoTratamentoProcedimento passado
	 * 
	 * @param ptp
	 * @return List<OrcamentoProcedimento>
	 */
	
	public List<OrcamentoProcedimento> orcamentoProcedimentoFromPtp(PlanoTratamentoProcedimento ptp){
		// Delegates to the BO query, which returns at most one entry from non-versioned budgets,
		// an empty list when none match, and null if the query fails.
		return getBo().getOrcamentoProcedimentoromPtp(ptp);
	}

}
