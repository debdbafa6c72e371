/*
 * Serves Avisos entities from the "Odonto" unit, overriding listAll so results come sorted by
 * titulo.
 */
package br.com.melrator.avisos.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Avisos;

import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class AvisosBO extends BO<Avisos> {
	
	private Logger log = Logger.getLogger(AvisosBO.class);
	
	private static final long serialVersionUID = 1L;
	
	public AvisosBO() {
		super("Odonto");
		setClazz(Avisos.class);
	}

	@Override
	public List<Avisos> listAll() throws Exception {
		
		try {
						
			String jpql = "select a from Avisos as a order by a.titulo";
			Query q = getDao().createQuery(jpql);
			return list(q);
			
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listAll", e);
		}
		
		// Reached only when the query failed and was logged; callers then get null, not an
		// exception or an empty list.
		return null;
	}

}
