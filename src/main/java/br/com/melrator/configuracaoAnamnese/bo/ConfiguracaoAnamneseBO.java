/*
 * Looks up anamnesis configurations per company through the inherited BO data access, and copies a
 * model company's active configurations to another company. Lookups by description run a JPQL
 * query cut to one row, while listings filter by company id and an ativo flag of "S" through
 * listByFields. Most methods catch their own errors and return null, and the copy method returns
 * nothing, so callers get no exception on failure.
 */
package br.com.melrator.configuracaoAnamnese.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.ConfiguracaoAnamnese;
import br.com.melrator.security.entity.Empresa;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class ConfiguracaoAnamneseBO extends BO<ConfiguracaoAnamnese> {

	private static final long serialVersionUID = 6612207441715587937L;

	private Logger log = Logger.getLogger(ConfiguracaoAnamneseBO.class);
	
	
	/**
	 * Passes "Odonto" to the base constructor and sets the entity class that the inherited query
	 * helpers work on.
	 */
	public ConfiguracaoAnamneseBO() {
		super("Odonto");
		setClazz(ConfiguracaoAnamnese.class);
	}

	
	/**
	 * Returns only active rows because it delegates to listByEmpresa, and gives null when that
	 * lookup fails.
	 */
	public List<ConfiguracaoAnamnese> listAll(Long idEmpresa) throws Exception {
		return listByEmpresa(idEmpresa);
	}

	/**
	 * Matching ignores case because both sides are lowercased. Since LIKE is used, any % or _
	 * inside descricao acts as a wildcard. With several matches the lowest id wins, through the
	 * ORDER BY and the one-row limit. A null descricao or empresa throws inside the try, is
	 * logged, and yields null.
	 */
	public ConfiguracaoAnamnese findByDescricaoAndEmpresa(String descricao, Empresa empresa) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append(" SELECT e ");
			sb.append(" FROM ConfiguracaoAnamnese e ");
			sb.append(" WHERE e.idEmpresa = ?1 ");
			sb.append("   AND LOWER(e.descricao) LIKE ?2 ");
			sb.append(" ORDER BY e.id ASC ");

			Query query = this.getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter(1, Long.valueOf(empresa.getEmpIntCod()));
			query.setParameter(2, descricao.toLowerCase());

			List<ConfiguracaoAnamnese> configuracoes = super.castCollection(query.getResultList(), ConfiguracaoAnamnese.class);

			if (configuracoes == null || configuracoes.isEmpty()) return null;
			return configuracoes.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByDescricaoAndEmpresa", e);
		}

		return null;
	}

	/**
	 * Each active configuration of modelo gets its id reset to 0 and its company id replaced by
	 * destino's. It is then detached so the edited object is no longer tracked as the modelo row
	 * before the whole list goes to persistBatch. Exceptions are only printed, so the caller
	 * cannot tell that the copy failed.
	 */
	public void clonarDadosEmpresaDefault(Empresa modelo, Empresa destino) {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("idEmpresa", modelo.getEmpIntCod());
			parametros.put("ativo", "S");

			List<ConfiguracaoAnamnese> configuracoes = listByFields(parametros);

			for (ConfiguracaoAnamnese configuracao : configuracoes) {
				configuracao.setId(0L);
				configuracao.setIdEmpresa(destino.getEmpIntCod());

				detach(configuracao);
			}

			this.persistBatch(configuracoes);

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs the same query as the Empresa overload but takes the company id directly. A null
	 * descricao throws, is logged, and yields null.
	 */
	public ConfiguracaoAnamnese findByDescricaoAndEmpresa(String descricao, Long empresaId) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append(" SELECT e ");
			sb.append(" FROM ConfiguracaoAnamnese e ");
			sb.append(" WHERE e.idEmpresa = ?1 ");
			sb.append("   AND LOWER(e.descricao) LIKE ?2 ");
			sb.append(" ORDER BY e.id ASC ");

			Query query = this.getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter(1, empresaId);
			query.setParameter(2, descricao.toLowerCase());

			List<ConfiguracaoAnamnese> confs = super.castCollection(query.getResultList(), ConfiguracaoAnamnese.class);

			if (confs == null || confs.isEmpty()) return null;
			return confs.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByDescricaoAndEmpresa", e);
		}

		return null;
	}

	/**
	 * Returns null, not an empty list, when the lookup throws. The error goes to the class logger
	 * rather than to LogIntelidenteSingleton.
	 */
	public List<ConfiguracaoAnamnese> listByEmpresa(Long idEmpresa) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("idEmpresa", idEmpresa);
			parametros.put("ativo", "S");

			return listByFields(parametros);
		} catch (Exception e) {
			log.error("Erro no listByEmpresa", e);
		}
		return null;
	}

}
