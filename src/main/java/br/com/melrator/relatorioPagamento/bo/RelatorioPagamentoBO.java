package br.com.melrator.relatorioPagamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.RelatorioPagamento;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class RelatorioPagamentoBO extends BO<RelatorioPagamento>
{
	private Logger log = Logger.getLogger(RelatorioPagamento.class);
	private static final long serialVersionUID = 1L;

	public RelatorioPagamentoBO()
	{
		// Binds this BO to the "Odonto" persistence context; queries on RELATORIO_RECEBIMENTO run
		// there.
		super("Odonto");
		setClazz(RelatorioPagamento.class);
	}

	public List<RelatorioPagamento> listAllByFilter(Long idEmpresa, String status, Date dataInicio, Date dataFim)
	{
		StringBuilder sb = null;
		try
		{
			sb = new StringBuilder();
			
			// Positional parameters ?1..?4 map in order to empresa, status, start date and end
			// date; the result rows are mapped onto RelatorioPagamento.
			sb.append("SELECT * FROM RELATORIO_RECEBIMENTO(?1, ?2, ?3, ?4);");
			
			Query query = getDao().createNativeQuery(sb.toString(), RelatorioPagamento.class);
			query.setParameter(1, idEmpresa);
			query.setParameter(2, status);
			query.setParameter(3, dataInicio);
			query.setParameter(4, dataFim);

			return list(query);
		}
		catch (Exception e)
		{
			log.error("Erro no listAllByFilterToReport", e);
		}
		return null;
	}
}
