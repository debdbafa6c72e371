/*
 * Looks up TagEntidade rows with native SQL in the "Odonto" unit, either by attribute name alone
 * or by attribute plus the owning tag's entidade value. Neither method throws: when no single row
 * can be returned, each gives null.
 */
package br.com.melrator.tagEntidade.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.TagEntidade;

import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.log4j.Logger;

public class TagEntidadeBO extends BO<TagEntidade> {

	private static final long serialVersionUID = 1L;

	private Logger log = Logger.getLogger(TagEntidadeBO.class);

	public TagEntidadeBO() {
		super("Odonto");
		setClazz(TagEntidade.class);
	}

	public TagEntidade findByAttribute(String nome) {
		try {
			StringBuilder sb = new StringBuilder();

			// Ordering by id descending and keeping one row gives the newest row when several match.
			sb.append("select * from tag_entidade te ");
			sb.append("where te.atributo = ?1 order by id desc ");

			Query q = getDao().createNativeQuery(sb.toString(),
					TagEntidade.class);
			q.setParameter(1, nome);
			// Without this limit, several rows with the same atributo would make getSingleResult
			// throw instead of returning the newest one.
			q.setMaxResults(1);
			return (TagEntidade) q.getSingleResult();

		} catch (NoResultException e) {
			// No match gives null; other failures also give null after printing the stack trace.
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public TagEntidade findByAttributeAndEntidade(String tag, String entidade) {
		try {

			StringBuilder sb = new StringBuilder();

			// Joins each tag_entidade row to its tag through entidade_id, so the entidade filter
			// applies to the tag's own column.
			sb.append("select * from tag_entidade te, tag t ");
			sb.append("where te.entidade_id = t.id and te.atributo = ?1 and t.entidade = ?2 ");

			Query q = getDao().createNativeQuery(sb.toString(),
					TagEntidade.class);
			q.setParameter(1, tag);
			q.setParameter(2, entidade);
			// There is no row limit here, so two or more matches throw NonUniqueResultException.
			// That case and the no-match case are logged and turned into null.
			return (TagEntidade) q.getSingleResult();

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);

			e.printStackTrace();
			return null;
		}

	}

}
