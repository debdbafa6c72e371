/*
 * Builds the stock queries for Estoque rows, either as field maps passed to listByFields or
 * findByFields of BO or as native SQL run through the DAO. Several queries confine results to one
 * company, drop deleted materials and exclude locations of type SI while keeping those with a null
 * type. Every list method catches any exception, logs it and returns null instead of rethrowing;
 * findByMaterialLocal has no such catch.
 */
package br.com.melrator.estoque.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.Estoque;
import br.com.melrator.odonto.entity.Item;
import br.com.melrator.odonto.entity.Local;
import br.com.melrator.odonto.entity.Material;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class EstoqueBO extends BO<Estoque> {

	private static final long serialVersionUID = 1L;

	private Logger log = Logger.getLogger(Estoque.class);

	public EstoqueBO() {
		super("Odonto");
		setClazz(Estoque.class);
	}

	public List<Estoque> listAllByEmpresa(Long idEmpresa) throws Exception {
		try {			
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("local.idEmpresa", idEmpresa);						
			// Keys in parentheses are query conditions on alias o, flagged by the
			// FILTRO_GENERICO_QUERY value instead of a value to match. The is null branch is
			// needed because tipo <> 'SI' alone is not true for a null tipo in SQL.
			parametros.put("(o.local.tipo <> 'SI' or o.local.tipo is null)", "FILTRO_GENERICO_QUERY");
			parametros.put("material.excluido", "N");
			return listByFields(parametros);
		} catch (Exception e) {
			log.error("Erro no listByEmpresa", e);
		}
		// Reached only after an exception was logged; callers receive null, not an empty list.
		return null;
	}
	
	public List<Estoque> listAllByEmpresaComQuantidade(Long idEmpresa, String descricao) throws Exception {
		try {
			StringBuilder sb = new StringBuilder();
			
			sb.append("SELECT e.* ");
			sb.append("FROM ESTOQUE E LEFT JOIN LOCAL L ON E.ID_LOCAL = L.ID LEFT JOIN MATERIAL M ON E.ID_MATERIAL = M.ID LEFT JOIN ITEM I ON I.ID = M.ID_ITEM ");
			sb.append("WHERE 1=1 ");
			
			// A null or empty descricao skips the text filter, so :descricao must be bound only
			// under the same condition or the query has a parameter mismatch.
			boolean filtraDescricao = descricao != null && ! descricao.equals("");
			// Busca a descrição:
			if (filtraDescricao){
				// Substring match, with both the item description and the search text passed
				// through unaccent_string.
				sb.append("AND unaccent_string(I.DESCRICAO) LIKE '%' || unaccent_string(:descricao) || '%' ");  
			}
			
			sb.append("AND M.EXCLUIDO = 'N' ");
			sb.append("AND E.QUANTIDADE > 0 ");
			// These WHERE conditions on L and M discard rows the LEFT JOINs would keep without a
			// location or material, so the joins act as inner joins; only positive stock at
			// company locations with PASSIVEL_EMPRESTIMO = 'S' remains.
			sb.append("AND (L.TIPO <> 'SI' OR L.TIPO IS NULL) AND L.PASSIVEL_EMPRESTIMO = 'S' ");
			sb.append("AND L.ID_EMPRESA = :1 ");
						
			Query q = getDao().createNativeQuery(sb.toString(), Estoque.class);
			
			if (filtraDescricao) {
				q.setParameter("descricao", descricao);
			}
			
			// The company id is bound to the parameter named 1.
			q.setParameter("1", idEmpresa);
			
			return list(q);
									
		} catch (Exception e) {
			log.error("Erro no listSugestoesComplete", e);
		}
		return null;
	}
	
	public List<Estoque> listAllInstrumentalByEmpresaComQuantidade(Long idEmpresa) throws Exception {
		try {			
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("local.idEmpresa", idEmpresa);						
			parametros.put("(o.local.tipo <> 'SI' or o.local.tipo is null)", "FILTRO_GENERICO_QUERY");
			parametros.put("material.excluido", "N");
			parametros.put("material.item.tipo", "I");
			parametros.put("(o.quantidade > 0)", "FILTRO_GENERICO_QUERY");
			return listByFields(parametros);
		} catch (Exception e) {
			log.error("Erro no listByEmpresa", e);
		}
		return null;
	}
	
	public List<Estoque> listAllConsumoByEmpresaComQuantidade(Long idEmpresa, String descricao) throws Exception {
		try {
			StringBuilder sb = new StringBuilder();
			
			sb.append("SELECT E.* ");
			sb.append("FROM ESTOQUE E LEFT JOIN LOCAL L ON E.ID_LOCAL = L.ID LEFT JOIN MATERIAL M ON E.ID_MATERIAL = M.ID LEFT JOIN ITEM I ON I.ID = M.ID_ITEM ");
			sb.append("WHERE 1=1 ");
			
			boolean filtraDescricao = descricao != null && ! descricao.equals("");
			// Busca a descrição:
			if (filtraDescricao){
				sb.append("AND unaccent_string(I.DESCRICAO) LIKE '%' || unaccent_string(:descricao) || '%' ");  
			}
			
			sb.append("AND M.EXCLUIDO = 'N' ");
			// Otherwise the same query as listAllByEmpresaComQuantidade, limited to items of tipo
			// C.
			sb.append("AND I.TIPO = 'C' ");
			sb.append("AND E.QUANTIDADE > 0 ");
			sb.append("AND (L.TIPO <> 'SI' OR L.TIPO IS NULL) AND L.PASSIVEL_EMPRESTIMO = 'S' ");
			sb.append("AND L.ID_EMPRESA = :1 ");
						
			Query q = getDao().createNativeQuery(sb.toString(), Estoque.class);
			
			if (filtraDescricao) {
				q.setParameter("descricao", descricao);
			}
			
			q.setParameter("1", idEmpresa);
			
			return list(q);
									
		} catch (Exception e) {
			log.error("Erro no listSugestoesComplete", e);
		}
		return null;
	}
	
	public List<Estoque> listAllByLocal(Local local) throws Exception {
		try {			
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("local", local);						
			parametros.put("material.excluido", "N");
			// Sorted by id descending; unlike the company queries, neither an SI nor a quantity
			// filter applies.
			return listByFields(parametros, new String[] {"id desc"});
		} catch (Exception e) {
			log.error("Erro no listByEmpresa", e);
		}
		return null;
	}
	
	public List<Estoque> listAllByFilterToReportGroupByItemFiltrado(String descricaoItem, String tipoItem, Long idEmpresa, String local) {
		try {
			StringBuilder sb = new StringBuilder();
			
			sb.append(" SELECT ");
			sb.append(" DISTINCT E.* ");
			sb.append(" FROM ESTOQUE E ");
			sb.append(" INNER JOIN MATERIAL M ON E.ID_MATERIAL = M.ID ");
			sb.append(" INNER JOIN LOCAL L ON E.ID_LOCAL = L.ID ");
			sb.append(" INNER JOIN ITEM I ON M.ID_ITEM = I.ID ");
			// No SI exclusion here, but materials must have status A and the row a positive
			// quantity.
			sb.append(" WHERE QUANTIDADE > 0 ");
			sb.append(" AND M.STATUS = 'A' ");
			sb.append(" AND M.EXCLUIDO = 'N' ");
			sb.append(" AND I.ID_EMPRESA = " + idEmpresa + " ");
			
			// Each optional filter is appended and bound under the same null check. An empty
			// string still adds its filter, and with the surrounding % it matches every non-null
			// description.
			if(descricaoItem != null) {
				sb.append("AND I.DESCRICAO ilike '%' || :descricaoItem || '%' ");
			}
			
			if (tipoItem != null) {
				sb.append("AND I.TIPO = :tipoItem ");
			}
			if(local != null) {
				sb.append("AND L.DESCRICAO ILIKE '%' || :local || '%' ");
			}
						
			// DISTINCT and GROUP BY E.ID both keep a single row per stock id.
			sb.append(" GROUP BY E.ID "); 
			
			Query query = getDao().createNativeQuery(sb.toString(), Estoque.class);
			if (descricaoItem != null) {
				query.setParameter("descricaoItem", descricaoItem);
			}
			if (tipoItem != null) {
				query.setParameter("tipoItem", tipoItem);
			}
			if (local != null) {
				query.setParameter("local", local);
			}
			return list(query);
		} catch (Exception e) {
			log.error("Erro no listAllByFilterToReport", e);
			return null;
		}
	}
	
	public List<Estoque> listAllByLocalAndItem(Local local, Item item) throws Exception {
		try {			
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("local", local);						
			parametros.put("material.excluido", "N");
			parametros.put("material.item", item);
			return listByFields(parametros);
		} catch (Exception e) {
			log.error("Erro no listByEmpresa", e);
		}
		return null;
	}
	
	public List<Estoque> listAllByEmpresaAndItem(Long idEmpresa, Item item) throws Exception {
		try {			
			Map<String, Object> parametros = new HashMap<String, Object>();			
			parametros.put("local.idEmpresa", idEmpresa);
			parametros.put("material.item", item);
			parametros.put("material.excluido", "N");
			parametros.put("material.status", "A");
			parametros.put("(o.local.tipo <> 'SI' or o.local.tipo is null)", "FILTRO_GENERICO_QUERY");
			return listByFields(parametros);
		} catch (Exception e) {
			log.error("Erro no listByEmpresa", e);
		}
		return null;
	}
	
	public List<Estoque> listAllDisponiveisByEmpresaItemAndQuantidade(Long idEmpresa, Item item, BigDecimal quantidade, boolean somentePassivelEmprestimo) throws Exception {
		try {			
			Map<String, Object> parametros = new HashMap<String, Object>();
			parametros.put("local.idEmpresa", idEmpresa);
			parametros.put("(o.local.tipo <> 'SI' or o.local.tipo is null)", "FILTRO_GENERICO_QUERY");
			parametros.put("material.item", item);
			// The requested quantity is truncated with intValue and the comparison is strict:
			// quantidade 2.7 gives o.quantidade > 2, so a row holding 2.5 qualifies and one
			// holding exactly 2 does not. A null quantidade fails here, is caught and yields null.
			parametros.put("o.quantidade > " + quantidade.intValue(), "FILTRO_GENERICO_QUERY");
			parametros.put("material.excluido", "N");
			parametros.put("material.status", "A");
			// When true, only locations with passivelEmprestimo S are searched.
			if (somentePassivelEmprestimo) {
				parametros.put("local.passivelEmprestimo", "S");
			}
			return listByFields(parametros);
		} catch (Exception e) {
			log.error("Erro no listByEmpresa", e);
		}
		return null;
	}
	
	public Estoque findByMaterialLocal(Material material, Local local) throws Exception {
		// Without a location no query runs and null is returned, which transferencia treats as a
		// missing row to create. A null material fails on getId and, with no catch here, reaches
		// the caller.
		if (local != null) {
			Map<String, Object> filtros = new HashMap<String, Object>();
			filtros.put("local.id", local.getId());
			filtros.put("material.id", material.getId());			
			return findByFields(filtros);
		} 
		return null;
	}	
}
