/*
 * Business object for Convenio records, with soft deletion, listing by company and name search.
 * Deletion only marks the row; both listing and search rely on the excluido flag to hide marked
 * rows. Name search uses native SQL that joins CONVENIO to DADOS_BASICOS and matches names as
 * accent-insensitive substrings. Errors inside the list methods are logged and turned into a null
 * return rather than thrown.
 */
package br.com.melrator.convenio.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.exception.business.BusinessException;
import br.com.melrator.common.exception.techinical.TechnicalException;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Convenio;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class ConvenioBO extends BO<Convenio> {


	private static final long serialVersionUID = 1L;
	private Logger log = Logger.getLogger(ConvenioBO.class);

	public ConvenioBO() {
		super("Odonto");
		setClazz(Convenio.class);
	}
	
	/**
	 * Soft delete: the row stays in the table and is marked with excluido "S", the current time
	 * and the deleting professional's id. listByEmpresa filters on excluido "N", so the row
	 * disappears from listings. The method always returns true, and a failure in persist
	 * propagates as an exception.
	 */
	@Override
	public boolean remove(Convenio convenio, Long idProfissionalLogado) throws BusinessException,
	TechnicalException, Exception {
		
		convenio.setExcluido("S");
		convenio.setDataExclusao(Calendar.getInstance().getTime());
		convenio.setExcluidoPorProfissional(idProfissionalLogado);
		persist(convenio);
		return true;

	}
	
	@Override
	public List<Convenio> listAll(Long idEmpresa) throws Exception {
		return listByEmpresa(idEmpresa);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<Convenio> listByEmpresa(Long idEmpresa) throws Exception {
		// Filters on two fields by equality: the company id and excluido "N". Any exception is
		// logged and null is returned, so callers must tell null apart from an empty list.
		try {
			Map<String, Object> parametros = new HashMap<>();
			parametros.put("idEmpresa", idEmpresa);
			parametros.put("excluido", "N");
			return listByFields(parametros);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByEmpresa", e);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public List<Convenio> listSugestoesComplete(String nome, Long idEmpresa,
			boolean mostrarTodos) {
		try {
			// A null or empty name skips the SQL and returns every non-excluded Convenio of the
			// company.
			if (nome != null && !nome.equals("")) {
				StringBuilder sb = new StringBuilder();
				sb.append("SELECT * ");
				sb.append("FROM CONVENIO C, DADOS_BASICOS DB ");
				sb.append("WHERE C.ID_DADOS_BASICOS = DB.ID ");
				// Both the stored name and the input go through unaccent_string, and the input is
				// uppercased before binding. For example, "sa" is bound as "SA" and becomes the
				// pattern '%' || unaccent_string('SA') || '%'.
				sb.append("AND unaccent_string(DB.NOME) LIKE '%' || "
						+ "unaccent_string(?2) || '%' ");

				// With mostrarTodos true, soft-deleted rows are included.
				if (!mostrarTodos) {
					sb.append("AND C.EXCLUIDO = 'N' ");
				}

				// Parameters are bound by their numbers, not by the order in the text, so ?1 can
				// appear after ?2.
				sb.append("AND C.ID_EMPRESA = ?1 ");

				sb.append("ORDER BY DB.NOME asc");

				Query query = getDao().createNativeQuery(sb.toString(),
						Convenio.class);
				query.setParameter("1", idEmpresa);
				query.setParameter("2", nome.toUpperCase());
				return (List<Convenio>) query.getResultList();
			} else {
				return listByEmpresa(idEmpresa);

			}
		} catch (Exception e) {
			log.error("Erro no listSugestoesComplete", e);
		}
		return null;
	}
	
	/**
	 * Hides soft-deleted rows.
	 */
	public List<Convenio> listSugestoesComplete(String nome, Long idEmpresa) {
		return listSugestoesComplete(nome, idEmpresa, false);
	}
	
	/**
	 * Unlike listSugestoesComplete, an empty name is not treated specially here and goes on to the
	 * LIKE branch.
	 */
	@SuppressWarnings("unchecked")
	public List<Convenio> listSugestoesCompleteTodos(String nome,
			Long idEmpresa, boolean mostrarTodos) {
		try {
			// A null name falls back to every non-excluded Convenio of the company.
			if (nome != null) {
				StringBuilder sb = new StringBuilder();
				// The comparison ignores case, and this literal lists the whole company with no
				// name filter, still honouring mostrarTodos.
				if (nome.toUpperCase().equals("TODOS")) {
					sb.append("SELECT * ");
					sb.append("FROM CONVENIO C, DADOS_BASICOS DB ");
					sb.append("WHERE C.ID_DADOS_BASICOS = DB.ID ");
					if (!mostrarTodos) {
						sb.append("AND C.EXCLUIDO = 'N' ");
					}

					sb.append("AND C.ID_EMPRESA = ?1 ");

					sb.append("ORDER BY DB.NOME asc");

					Query query = getDao().createNativeQuery(sb.toString(),
							Convenio.class);
					query.setParameter("1", idEmpresa);
					return (List<Convenio>) query.getResultList();
				} else if (nome.toUpperCase().equals("SEM COMVENIO")) {
					List<Convenio> lista = new ArrayList<Convenio>();
					return lista;
				} else {
					sb.append("SELECT * ");
					sb.append("FROM CONVENIO C, DADOS_BASICOS DB ");
					sb.append("WHERE C.ID_DADOS_BASICOS = DB.ID ");
					sb.append("AND unaccent_string(DB.NOME) LIKE '%' || unaccent_string(?2) || '%' ");
					if (!mostrarTodos) {
						sb.append("AND C.EXCLUIDO = 'N' ");
					}
					sb.append("AND C.ID_EMPRESA = ?1 ");
					sb.append("ORDER BY DB.NOME asc");

					Query query = getDao().createNativeQuery(sb.toString(),
							Convenio.class);
					query.setParameter("1", idEmpresa);
					query.setParameter("2", nome.toUpperCase());
					return (List<Convenio>) query.getResultList();

				}
			} else {
				// On this path mostrarTodos is ignored and excluded rows are never returned.
				return listByEmpresa(idEmpresa);
			}
		} catch (Exception e) {
			log.error("Erro no listSugestoesComplete", e);
		}
		return null;
	}
}
