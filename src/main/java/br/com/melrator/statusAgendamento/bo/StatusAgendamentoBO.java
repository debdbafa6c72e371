/*
 * Data-access object for StatusAgendamento that adds a lookup by exact descricao, run as a JPQL
 * query through the inherited DAO.
 */
package br.com.melrator.statusAgendamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.StatusAgendamento;

import java.util.List;

import javax.persistence.Query;

public class StatusAgendamentoBO extends BO<StatusAgendamento> {

	private static final long serialVersionUID = 1L;

	public StatusAgendamentoBO() {
		super("Odonto");
		setClazz(StatusAgendamento.class);
	}
	
	public StatusAgendamento findByDescricao(String descricao) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(" SELECT ");
		sb.append("		s ");
		sb.append("	FROM StatusAgendamento s ");
		sb.append("	WHERE s.descricao = ?1 ");
		// setMaxResults(1) keeps a single row when several share the description, and with no
		// ORDER BY which one is not fixed; an empty result returns null rather than throwing.
		Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
		query.setParameter(1, descricao);
		List<StatusAgendamento> statusAgendamentos = super.castCollection(query.getResultList(), StatusAgendamento.class);
		if (statusAgendamentos == null || statusAgendamentos.isEmpty()) {
			return null;
		} else {
			return statusAgendamentos.get(0);
		}
	}
}
