/*
 * Data-access object for PlanoAfiliacao, the link between a plan and an affiliation. Lookups
 * either run a JPQL query through the inherited DAO or pass a map of field paths to values to the
 * inherited listByFields or findByFields, and status "A" marks an active link in both styles.
 */
package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.Afiliacao;
import br.com.melrator.odonto.entity.Plano;
import br.com.melrator.security.entity.PlanoAfiliacao;
import br.com.melrator.security.entity.Usuario;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class PlanoAfiliacaoBO extends BO<PlanoAfiliacao> {

	
private static final long serialVersionUID = 1L;
	
	private Logger log = Logger.getLogger(PlanoAfiliacaoBO.class);
	
	public PlanoAfiliacaoBO(){
		super("Odonto");
		setClazz(PlanoAfiliacao.class);
	}

	/**
	 * Active plans of the affiliations the user is actively linked to.
	 */
	public List<PlanoAfiliacao> listByPlano(Usuario usuario) throws Exception {
		// The subquery also requires the user's own UsuarioAfiliacao row to be "A", so a user
		// whose link to an affiliation is inactive gets none of its plans even while the plan link
		// stays active.
		Query query = getDao().createQuery("select o from PlanoAfiliacao o where o.status = 'A' and o.afiliacao.id in "
				+ "(select ua.afiliacao.id from UsuarioAfiliacao ua where ua.usuario.usuIntCod = :usuario and ua.status = 'A')");
		query.setParameter("usuario", usuario.getUsuIntCod());
		return list(query);
	}

	/**
	 * Matches on both ids with no status filter, so an inactive link for the pair is found too.
	 */
	public PlanoAfiliacao findByPlanoAfiliacao(Plano plano, Afiliacao afiliacao) throws Exception {
		Map<String, Object> filtros = new HashMap<String, Object>();
		filtros.put("plano.id", plano.getId());
		filtros.put("afiliacao.id", afiliacao.getId());
		return findByFields(filtros);
	}

	public List<PlanoAfiliacao> listByAfiliacao(Afiliacao afiliacao) throws Exception {
		Map<String, Object> filtros = new HashMap<String, Object>();
		filtros.put("afiliacao.id", afiliacao.getId());
		filtros.put("status", "A");
		return listByFields(filtros);
	}

	/**
	 * Same filter as listByAfiliacao plus disponivel = "S", narrowing active links to those
	 * flagged available.
	 */
	public List<PlanoAfiliacao> listDisponiveisByAfiliacao(Afiliacao afiliacao) throws Exception {
		Map<String, Object> filtros = new HashMap<String, Object>();
		filtros.put("afiliacao.id", afiliacao.getId());
		filtros.put("status", "A");
		filtros.put("disponivel", "S");
		return listByFields(filtros);
	}
}
