/*
 * Runs JPA queries over Tag entities in the "Odonto" unit. Two methods list tags joined to
 * TagDocumento rows, and one finds a single tag by its entidade text. Each method builds its query
 * string and runs it through getDao(). On any exception it logs the error and returns null instead
 * of throwing, so callers must check for null.
 */
package br.com.melrator.tag.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.Tag;

import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class TagBO extends BO<Tag> {

    private static final long serialVersionUID = -1676129318156771823L;

    private Logger log = Logger.getLogger(TagBO.class);

    public TagBO() {
	super("Odonto");
	setClazz(Tag.class);
    }

    /**
     * The join yields one row per matching TagDocumento, so a tag linked twice to the same type
     * appears twice. A null tipoDocumento throws inside the try and gives null.
     */
    public List<Tag> listByTipoDocumento(Dominio tipoDocumento) {
	try {

	    StringBuilder sb = new StringBuilder();

	    sb.append("SELECT entidade FROM Tag as entidade, ");
	    sb.append("TagDocumento as tagDocumento ");
	    sb.append("WHERE tagDocumento.entidade.id = entidade.id ");
	    sb.append("AND tagDocumento.tipoDocumento.id = :tipoDocumento ");
	    sb.append("ORDER BY entidade.descricao asc ");

	    Query q = getDao().createQuery(sb.toString());
	    q.setParameter("tipoDocumento", tipoDocumento.getId());
	    return q.getResultList();
	}catch (Exception e) {
    	e.printStackTrace();
    		log.error("Erro no listByTipoDocumento",e);
    		return null;
	}

    }
    
    /**
     * Only tags with at least one TagDocumento are returned, once per link, with no filter on
     * document type.
     */
    public List<Tag> listTags() {
	try {

	    StringBuilder sb = new StringBuilder();

	    sb.append("SELECT entidade FROM Tag as entidade, ");
	    sb.append("TagDocumento as tagDocumento ");
	    sb.append("WHERE tagDocumento.entidade.id = entidade.id ");
	    sb.append("ORDER BY entidade.descricao asc ");

	    Query q = getDao().createQuery(sb.toString());
	    return q.getResultList();
	}catch (Exception e) {
    	e.printStackTrace();
    		log.error("Erro no listTags",e);
    		return null;
	}

    }
    
    public Tag listByEntidade(String entidade) {
	try {

	    StringBuilder sb = new StringBuilder();

	    sb.append("SELECT entidade FROM Tag as entidade ");
	    sb.append("WHERE entidade.entidade = :entidadeDesc ");
	    sb.append("ORDER BY entidade.descricao asc ");

	    Query q = getDao().createQuery(sb.toString());
	    q.setParameter("entidadeDesc", entidade);
	    // getSingleResult throws when no tag or more than one tag matches; both cases are caught
	    // here and give null.
	    return (Tag) q.getSingleResult();
	}catch (Exception e) {
    	e.printStackTrace();
    		LogIntelidenteSingleton.getInstance().makeLog(e);
    		return null;
	}

    }

}
