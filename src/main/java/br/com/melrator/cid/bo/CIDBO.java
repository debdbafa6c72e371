/*
 * Manages CID records in the "Odonto" unit: removal only flags rows as deleted, and the
 * autocomplete search hides flagged rows unless mostrarTodos is true.
 */
package br.com.melrator.cid.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.exception.business.BusinessException;
import br.com.melrator.common.exception.techinical.TechnicalException;
import br.com.melrator.odonto.entity.CID;

import java.util.Calendar;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class CIDBO extends BO<CID> {

	private static final long serialVersionUID = 1L;
	private Logger log = Logger.getLogger(CIDBO.class);

	public CIDBO() {
		super("Odonto");
		setClazz(CID.class);
	}

	public boolean remove(CID cid, Long idProfissionalLogado) throws BusinessException, TechnicalException, Exception {
		// Soft delete: the row is kept, flagged "S" with the current time and the acting
		// professional's id, then persisted; always returns true.
		cid.setExcluido("S");
		cid.setDataExclusao(Calendar.getInstance().getTime());
		cid.setExcluidoPorProfissional(idProfissionalLogado);
		this.persist(cid);
		return true;
	}

	public List<CID> listSugestoesComplete(String nome, boolean mostrarTodos) throws TechnicalException {

		try {

			if ((nome != null) && (!nome.equals(""))) {
				StringBuilder sb = new StringBuilder();
				sb.append(" SELECT * ");
				sb.append(" FROM CID c ");
				// Both the column and the bound text pass through the database function
				// unaccent_string before the LIKE '%...%' substring test.
				sb.append(" WHERE unaccent_string(c.DESCRICAO) LIKE '%' || unaccent_string(?1) || '%' ");

				if (!mostrarTodos) {
					sb.append("AND c.EXCLUIDO = 'N' ");
				}
				
				sb.append("ORDER BY c.DESCRICAO ");

				Query query = getDao().createNativeQuery(sb.toString(), CID.class);
				query.setParameter(1, nome.toUpperCase());
				return query.getResultList();
			}

			// A null or empty name skips filtering and returns listAll, so mostrarTodos has no
			// effect on this path.
			return listAll();
		} catch (Exception e) {
			log.error("Erro no listSugestoesComplete", e);
			throw new TechnicalException("Erro no listSugestoesComplete", e);
		}
	}

}
