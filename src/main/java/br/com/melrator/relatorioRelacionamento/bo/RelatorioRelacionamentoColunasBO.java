package br.com.melrator.relatorioRelacionamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.util.Utils;
import br.com.melrator.odonto.entity.Convenio;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RelatorioRelacionamentoColunas;
import br.com.melrator.security.entity.Empresa;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class RelatorioRelacionamentoColunasBO extends BO<RelatorioRelacionamentoColunas>
{
	private Logger log = Logger.getLogger(RelatorioRelacionamentoColunas.class);
	private static final long serialVersionUID = 1L;

	public RelatorioRelacionamentoColunasBO()
	{
		super("Odonto");
		setClazz(RelatorioRelacionamentoColunas.class);
	}

	public List<RelatorioRelacionamentoColunas> listByEmpresa(Empresa empresa)
	{
		try
		{
			// A null empresa returns null, the same as a query failure, never an empty list.
			if (empresa == null) return null;
			StringBuilder sb = new StringBuilder();

			sb.append("select ");
			sb.append("vo ");
			sb.append("from RelatorioRelacionamentoColunas as vo ");
			sb.append("WHERE vo.empresa = :empresa ");

			Query q = getDao().createQuery(sb.toString());

			q.setParameter("empresa", empresa);
			return list(q);
		}
		catch (Exception e) 
		{
			log.error("Erro no listByEmpresa", e);
		}
		return null;
	}	
	
	public void removeAllFromEmpresa(Empresa empresa)
	{
		try
		{
			// Runs in its own transaction because a bulk JPQL delete needs one; it is committed
			// only on success.
			getDao().getTransaction().begin();
			
			StringBuilder sb = new StringBuilder();
			sb.append("delete ");
			sb.append("from RelatorioRelacionamentoColunas ");
			sb.append("WHERE ");
			sb.append("empresa = ?1 ");
			
			Query q = getDao().createQuery(sb.toString());

			q.setParameter(1, empresa);
			q.executeUpdate();

			getDao().getTransaction().commit();
		}
		catch (Exception e)
		{
			// On failure the transaction begun above is rolled back; the error is not rethrown.
			if (getDao().getTransaction().isActive()) 
			{
				getDao().getTransaction().rollback();
			}
			e.printStackTrace();
		}
	}
	
	//Retorna um between especificando dois intervalos de datas, se estes forem válidos
	private String validateDateRange (Date start, Date end)
	{
		// Dates on or after this moment are treated as invalid and fall through to the other
		// branches.
		Date currentDate = new Date();
		StringBuilder sb = new StringBuilder();
		if (start != null && end != null && start.before(currentDate) && end.before(currentDate)) 
		{
			//Caso as duas estejam antes da data atual, se constrói o intervalo
			if (start.before(currentDate) && end.before(currentDate)) 
			{
				sb.append(new StringBuilder("	between '").
						append(Utils.dateToString(start, "yyyy-MM-dd HH:mm:ss")).
						append("' and '"). 
						append(Utils.dateToString(end, "yyyy-MM-dd HH:mm:ss")).
						append("' ").
						toString());
			}
		}
		else if (start != null && start.before(currentDate))//Se a data de início existir e for anterior à data atual
		{
			sb.append(new StringBuilder("	between '").
					append(Utils.dateToString(start, "yyyy-MM-dd")).
					append("' and '"). 
					append(Utils.dateToString(currentDate, "yyyy-MM-dd")).
					append("' ").
					toString());
		}
		else if (end != null && end.before(currentDate))//Se apenas o fim estiver preenchido e for anterior a data atual
		{
			// Only an end date in the past produces an open lower bound, e.g. "<= '2020-01-31'".
			sb.append(new StringBuilder("	<= '").
					append(Utils.dateToString(end, "yyyy-MM-dd")).
					append("' ").
					toString());
		}
		else //Caso as datas não sejam válidas, se usa o filtro para selecionar apenas agendamentos anteriores a data atual
		{
			sb.append(" < current_date ");
		}
		return sb.toString();
	}
	
	/**
	 * Builds a quoted, comma-separated list, e.g. [A, B] gives "'A','B'"; the leading comma is
	 * removed by replaceFirst.
	 */
	private String handleStatusFields(List<String> status)
	{
		if (status != null && !status.isEmpty())
		{
			String out = "";
			for (String s: status)
			{
				out += new StringBuilder(",'").
						append(s).
						append("'").
						toString();
			}
			out = out.replaceFirst(",", "");
			return out;
		}
		// Null or empty input yields an empty string.
		return "";
	}
	
	public List<RelatorioRelacionamentoColunas> filtraRelatorioPacienteAgendamento (Date inicio, Date fim, Long idEmpresa,
																						   Convenio convenio, Profissional dentistaUltimoAgendamento,
																						   Profissional agendamentoAgendadoPor, String statusPaciente,
																						   Paciente paciente, List<String> statusFiltro) 
	{
		StringBuilder sb = new StringBuilder();
		try
		{
			// row_number() gives each row a synthetic id so the entity mapping has a key.
			sb.append("select row_number() over() as id, "); 
			sb.append("dbpa.nome as nome_paciente, "); 
			sb.append("pa.id as id_paciente, "); 
			sb.append("pa.id_empresa as empresa_id, "); 
			sb.append("(select db.nome from convenio c inner join dados_basicos db on c.id_dados_basicos = db.id  "); 
			sb.append("and c.id_empresa = pa.id_empresa and c.id = pa.id_convenio) as convenio, "); 
			sb.append("(coalesce(dbpa.celular, dbpa.telefone)) as telefone_paciente, "); 
			sb.append("dbp.nome as dentista_ultimo_agendamento, "); 
			sb.append("dbp2.nome as agendador_ultimo_agendamento, "); 
			sb.append("dbp3.nome as agendador_proximo_agendamento, "); 
			sb.append("a.inicio as data_ultimo_agendamento, ax.inicio as data_proximo_agendamento, "); 
			sb.append("rt.data_retorno as data_proximo_retorno, ");  
			sb.append("sa.descricao as status_status_ultimo_agendamento, sa2.descricao as status_status_proximo_agendamento, "); 
			sb.append("oa.descricao as origem_ultimo_agendamento, ");  
			sb.append("oa2.descricao as origem_proximo_agendamento, ");  
			sb.append("msa.descricao as motivo_status_ultimo_agendamento, ");
			sb.append("msa2.descricao as motivo_status_proximo_agendamento, ");
			sb.append("fa.descricao as finalidade_ultimo_agendamento, ");
			sb.append("fa2.descricao as finalidade_proximo_agendamento, ");
			sb.append("sa3.cliente_clinica as cliente_clinica_ultimo_agendamento, ");
			sb.append("sa4.cliente_clinica as cliente_clinica_proximo_agendamento, ");
			sb.append("sa3.confirmado as confirmado_ultimo_agendamento, ");
			sb.append("sa4.confirmado as confirmado_proximo_agendamento, ");
			sb.append("sa3.em_atendimento as em_atendimento_ultimo_agendamento, ");
			sb.append("sa4.em_atendimento as em_atendimento_proximo_agendamento ");
			
			sb.append("from paciente pa "); 
			
			//É feito o join com dados_basicos pois o nome do paciente está lá
			sb.append("	left join dados_basicos dbpa on dbpa.id = pa.id_dados_basicos ");
			
			//É feito o join com a tabela agendamento, onde se obtém qual foi o agendamento mais recente do paciente (anterior à data atual)
			if (statusFiltro != null && 
				!statusFiltro.isEmpty() && 
				(statusFiltro.contains("SAF") || statusFiltro.contains("SRR"))) 
			{
				// SAF and SRR need a past appointment, so the inner join drops patients without
				// one; otherwise the left join keeps them.
				sb.append("	inner join agendamento a on (a.id = (select MAX(a2.id) from agendamento a2 where a2.inicio < current_date and a2.id_paciente = pa.id and a2.excluido = 'N')) ");
			}
			else 
			{
				sb.append("	left join agendamento a on (a.id = (select MAX(a2.id) from agendamento a2 where a2.inicio < current_date and a2.id_paciente = pa.id and a2.excluido = 'N')) ");
			}
			
			//Com a tabela de agendamento em mãos, se obtém, pelo id do dentista naquele agendamento o nome do dentista com quem o paciente se consultou
			sb.append("	left outer join profissional p on p.id = a.id_dentista ");
			sb.append("	left outer join dados_basicos dbp on dbp.id = p.id_dados_basicos ");
			
			//Com a tabela de agendamento em mãos, se obtém, pelo id do agendador naquele agendamento o nome de quem marcou o agendamento
			sb.append("	left outer join profissional p2 on p2.id = a.id_agendador ");
			sb.append("	left outer join dados_basicos dbp2 on dbp2.id = p2.id_dados_basicos ");
			
			//É feito o join com a tabela agendamento, onde se obtém qual foi o próximo agendamento do paciente (qualquer data >= atual)
			sb.append("	left join agendamento ax on (ax.id = (select MIN(a3.id) from agendamento a3 where a3.inicio >= current_date and a3.id_paciente = pa.id and a3.excluido = 'N')) ");
			sb.append("	left outer join profissional p3 on p3.id = ax.id_agendador ");
			sb.append("	left outer join dados_basicos dbp3 on dbp3.id = p3.id_dados_basicos ");
			
			//É obtida a próxima data de retorno (data >= atual)
			sb.append("	left join retorno rt on (rt.id = (select MIN(r.id) from retorno r where r.id_paciente = pa.id and r.excluido = 'N' and r.data_retorno >= current_date)) ");
			
			//Aqui se faz o left join com as tabelas de status do agendamento
			sb.append("	left join status_agendamento sa on sa.id = a.id_status_agendamento ");
			sb.append("	left join status_agendamento sa2 on sa2.id = ax.id_status_agendamento ");
			
			//Aqui se faz o left join com as tabelas de origem do agendamento
			sb.append("	left join origem_agendamento oa on oa.id = a.id_origem_agendamento ");
			sb.append("	left join origem_agendamento oa2 on oa2.id = ax.id_origem_agendamento ");
			
			//Aqui se faz o left join com as tabelas de motivos de status do agendamento
			sb.append("	left join motivo_status_agendamento msa on msa.id = a.id_motivo_status_agendamento ");
			sb.append("	left join motivo_status_agendamento msa2 on msa2.id = ax.id_motivo_status_agendamento ");
			
			//Aqui se faz o left join com as tabelas de finalidade do agendamento
			sb.append("	left join finalidade_agendamento fa on fa.id = a.id_finalidade_agendamento ");
			sb.append("	left join finalidade_agendamento fa2 on fa2.id = ax.id_finalidade_agendamento ");
			
			//Aqui se faz o left join com as tabelas de situacao do agendamento
			sb.append("	left join situacao_agendamento sa3 on sa3.id = a.id_situacao_agendamento ");
			sb.append("	left join situacao_agendamento sa4 on sa4.id = ax.id_situacao_agendamento ");
			
			//FILTROS PADRÕES DO RELATÓRIO (DIGITADOS NA SQL)
			sb.append("where pa.id_empresa = ?1 and pa.excluido = 'N' ");
			
			//Filtra pelo dentista que realizou o último agendamento
			if (dentistaUltimoAgendamento != null) 
			{
				sb.append("and p.id = ?6 ");
			}
			
			//Filtra pelo convenio
			if (convenio != null) 
			{				
				// An id of 0 means "no convenio" and filters for a null id_convenio.
				if (convenio.getId() == 0) 
				{
					sb.append("and pa.id_convenio is null ");		
				}
				else 
				{
					// The id is appended as text.
					sb.append(new StringBuilder(" and pa.id_convenio = ").
							append(convenio.getId()).append(" ").
							toString());
				}
			}
			
			//Filtra pelo status do paciente
			if (statusPaciente != null && 
				!statusPaciente.isEmpty() && 
				!statusPaciente.contains("T")) 
			{
				sb.append("and pa.status = ?5 ");
			}
			
			//Filtra pela existência ou não do último agendamento, do próximo agendamento e do retorno, conforme os códigos de status informados
			if (statusFiltro != null && 
				!statusFiltro.isEmpty()) 
			{
				if (statusFiltro.contains("SUA")) 
				{
					// The flags combine with AND, so selecting contradictory codes such as SAF and
					// CAF returns no rows.
					sb.append("and a is null and ax is null ");
				}
				
				if (statusFiltro.contains("SAF")) 
				{
					sb.append("and ax is null ");
				}
				
				if (statusFiltro.contains("SRR"))
				{
					sb.append("and rt is null ");
				}
				
				if (statusFiltro.contains("SAH")) 
				{
					sb.append("and a is null ");
				}
				
				if (statusFiltro.contains("CAF"))
				{
					sb.append("and ax.id is not null ");
				}
			}
			

			//Filtra o agendamento pela data (qualquer um dos dois parâmetros (data início e data fim) podem vir nulos, portanto se deve tratar isso)
			if (statusFiltro == null || 
					statusFiltro.isEmpty() || 
					!statusFiltro.isEmpty() && (!statusFiltro.contains("SUA") && !statusFiltro.contains("SAH"))) 
			{
				// The date filter is skipped when SUA or SAH requires that no past appointment
				// exists, since a.inicio would be null.
				if (inicio != null || fim != null) 
				{				
					// Dates are written into the SQL as literals by validateDateRange.
					sb.append(new StringBuilder("and a.inicio ").
							append(validateDateRange(inicio, fim)).
							toString());
				}
			}
			
			//Filtro de paciente, pode ser ou não utilizado
			if (paciente != null) 
			{
				sb.append("and pa.id = ?8 ");
			}
			
			//Filtro para o agendador do atendimento, a comparação é feita tanto no último quanto no próximo agendamento
			if (agendamentoAgendadoPor != null) 
			{
				// Parameter 7 is used twice, matching either the last or the next appointment's
				// scheduler.
				sb.append("and (a.id_agendador = ?7 or ax.id_agendador = ?7) ");
			}
		
			sb.append("order by nome_paciente asc; ");

			Query query = getDao().createNativeQuery(sb.toString(), RelatorioRelacionamentoColunas.class);
			query.setParameter(1, idEmpresa);
			
			if (statusPaciente != null && !statusPaciente.isEmpty() && !statusPaciente.contains("T")) 
			{
				query.setParameter(5, statusPaciente);			
			}
			
			if (dentistaUltimoAgendamento != null) 
			{
				query.setParameter(6, dentistaUltimoAgendamento.getId());
			}
			
			if (agendamentoAgendadoPor != null) 
			{
				query.setParameter(7, agendamentoAgendadoPor.getId());
			}
			
			if (paciente != null) 
			{
				query.setParameter(8, paciente.getId());			
			}
			
			// The rows' ids are row numbers: they are detached so that they are not taken for saved
			// rows or for the rows of a later report.
			List<RelatorioRelacionamentoColunas> linhas = list(query);
			linhas.forEach(this::detach);
			return linhas;
		}
		catch (Exception e)
		{
			log.error("Erro no filtraRelatorioPacienteAgendamento", e);
		}
		return null;	
	}

}
