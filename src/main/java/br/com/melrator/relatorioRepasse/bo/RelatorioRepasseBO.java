package br.com.melrator.relatorioRepasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.RelatorioRepasse;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class RelatorioRepasseBO extends BO<RelatorioRepasse> {

	private Logger log = Logger.getLogger(RelatorioRepasse.class);
	private static final long serialVersionUID = 1L;

	public RelatorioRepasseBO() {
		super("Odonto");
		setClazz(RelatorioRepasse.class);
	}

	/**
	 * Runs the database function RELATORIO_REPASSE with the four filters in positional order and
	 * maps each row to RelatorioRepasse; returns null on any error.
	 */
	public List<RelatorioRepasse> listAllByFilter(final String status, 
			final Long idProfissional, 
			final Date dataInicio, 
			final Date dataFim) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM RELATORIO_REPASSE(?1, ?2, ?3, ?4);");
			Query query = getDao().createNativeQuery(sb.toString(), RelatorioRepasse.class);
			query.setParameter(1, status);
			query.setParameter(2, idProfissional);
			query.setParameter(3, dataInicio);
			query.setParameter(4, dataFim);
			return list(query);
		} catch (Exception e) {
			log.error("Erro no listAllByFilterToReport", e);
			return null;
		} 
	}

}
