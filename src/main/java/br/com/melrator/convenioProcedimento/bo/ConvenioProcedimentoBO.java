/*
 * Data access for ConvenioProcedimento through the inherited BO, adding a lookup of the record
 * that links a convênio to a procedure.
 */
package br.com.melrator.convenioProcedimento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Convenio;
import br.com.melrator.odonto.entity.ConvenioProcedimento;
import br.com.melrator.odonto.entity.Procedimento;

import java.util.List;

import javax.persistence.Query;

public class ConvenioProcedimentoBO extends BO<ConvenioProcedimento> {

	private static final long serialVersionUID = 1L;

	public ConvenioProcedimentoBO() {
		super("Odonto");
		setClazz(ConvenioProcedimento.class);
	}

	/**
	 * Valores do procedimento no convênio (o registro mais recente); null quando o procedimento
	 * não está no convênio.
	 */
	public ConvenioProcedimento findByConvenioAndProcedimento(Convenio convenio, Procedimento procedimento) {
		// Null arguments return null without running a query.
		if (convenio == null || procedimento == null) {
			return null;
		}
		try {
			// Descending id with a single result returns the highest id when the pair has several
			// records.
			Query query = getDao().createQuery("SELECT cp FROM ConvenioProcedimento cp WHERE cp.convenio = :convenio AND cp.procedimento = :procedimento ORDER BY cp.id DESC");
			query.setParameter("convenio", convenio);
			query.setParameter("procedimento", procedimento);
			query.setMaxResults(1);
			List<ConvenioProcedimento> lista = list(query);
			return lista.isEmpty() ? null : lista.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByConvenioAndProcedimento", e);
		}
		return null;
	}
}
