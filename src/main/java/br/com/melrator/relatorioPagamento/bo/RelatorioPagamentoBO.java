/*
 * Fetches payment report rows by calling the database function RELATORIO_RECEBIMENTO through a
 * native query, and maps each row to RelatorioPagamento through the inherited list helper. Any
 * exception is logged and the method returns null, so callers must handle null and not expect an
 * empty list.
 */
package br.com.melrator.relatorioPagamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.RelatorioPagamento;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.hibernate.jpa.TypedParameterValue;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

public class RelatorioPagamentoBO extends BO<RelatorioPagamento>
{
	private Logger log = Logger.getLogger(RelatorioPagamento.class);
	private static final long serialVersionUID = 1L;

	public RelatorioPagamentoBO()
	{
		super("Odonto");
		setClazz(RelatorioPagamento.class);
	}

	public List<RelatorioPagamento> listAllByFilter(Long idEmpresa, String status, Date dataInicio, Date dataFim)
	{
		StringBuilder sb = null;
		try
		{
			sb = new StringBuilder();
			
			// Placeholders 1 to 4 take, in order, the company id, the status, the start date and
			// the end date bound below.
			sb.append("SELECT * FROM RELATORIO_RECEBIMENTO(?1, ?2, ?3, ?4);");
			
			Query query = getDao().createNativeQuery(sb.toString(), RelatorioPagamento.class);
			// typed, so that a null filter reaches the function as a null of its parameter's type
			query.setParameter(1, new TypedParameterValue(LongType.INSTANCE, idEmpresa));
			query.setParameter(2, new TypedParameterValue(StringType.INSTANCE, status));
			// Both dates are sent as timestamps, so their time of day is kept.
			query.setParameter(3, new TypedParameterValue(TimestampType.INSTANCE, dataInicio));
			query.setParameter(4, new TypedParameterValue(TimestampType.INSTANCE, dataFim));

			return list(query);
		}
		catch (Exception e)
		{
			log.error("Erro no listAllByFilterToReport", e);
		}
		return null;
	}
}
