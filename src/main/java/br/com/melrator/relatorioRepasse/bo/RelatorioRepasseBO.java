package br.com.melrator.relatorioRepasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.RelatorioRepasse;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.hibernate.jpa.TypedParameterValue;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

public class RelatorioRepasseBO extends BO<RelatorioRepasse> {

	private Logger log = Logger.getLogger(RelatorioRepasse.class);
	private static final long serialVersionUID = 1L;

	public RelatorioRepasseBO() {
		super("Odonto");
		setClazz(RelatorioRepasse.class);
	}

	/**
	 * Runs the database function RELATORIO_REPASSE with the four filters in positional order and
	 * maps each row to RelatorioRepasse (one per repasse; a null filter is left out); returns null
	 * on any error.
	 */
	public List<RelatorioRepasse> listAllByFilter(final String status, 
			final Long idProfissional, 
			final Date dataInicio, 
			final Date dataFim) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM RELATORIO_REPASSE(?1, ?2, ?3, ?4);");
			Query query = getDao().createNativeQuery(sb.toString(), RelatorioRepasse.class);
			// typed, so that a null filter reaches the function as a null of its parameter's type
			query.setParameter(1, new TypedParameterValue(StringType.INSTANCE, status));
			query.setParameter(2, new TypedParameterValue(LongType.INSTANCE, idProfissional));
			query.setParameter(3, new TypedParameterValue(TimestampType.INSTANCE, dataInicio));
			query.setParameter(4, new TypedParameterValue(TimestampType.INSTANCE, dataFim));
			return list(query);
		} catch (Exception e) {
			log.error("Erro no listAllByFilterToReport", e);
			return null;
		} 
	}

}
