/*
 * Lists the direct cost rows recorded against one treatment plan procedure, using a single JPQL
 * query on the procedure reference.
 */
package br.com.melrator.planoTratamentoProcedimentoCusto.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoCusto;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

public class PlanoTratamentoProcedimentoCustoBO extends BO<PlanoTratamentoProcedimentoCusto> {

	private static final long serialVersionUID = 1L;

	public PlanoTratamentoProcedimentoCustoBO() {
		super("Odonto");
		setClazz(PlanoTratamentoProcedimentoCusto.class);
	}

	/**
	 * Custos diretos informados para o procedimento; lista vazia sem procedimento.
	 */
	public List<PlanoTratamentoProcedimentoCusto> listFromPlanoTratamentoProcedimento(PlanoTratamentoProcedimento ptp) {
		try {
			// A null procedure gives an empty list without touching the database.
			if (ptp == null)
				return new ArrayList<>();
			// Ordering by id returns the same sequence on every call for the same rows.
			Query query = getDao().createQuery("SELECT c FROM PlanoTratamentoProcedimentoCusto c WHERE c.planoTratamentoProcedimento = :ptp ORDER BY c.id ASC");
			query.setParameter("ptp", ptp);
			return list(query);
		} catch (Exception e) {
			// Query errors are logged and also end in a new empty list, not null.
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listFromPlanoTratamentoProcedimento", e);
		}
		return new ArrayList<>();
	}
}
