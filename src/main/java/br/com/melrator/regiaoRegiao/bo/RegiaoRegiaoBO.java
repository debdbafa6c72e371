/*
 * Lists an odontograma's RegiaoRegiao rows whose excluido flag is 'N', with the highest id first,
 * optionally narrowed to one exact regiao value. findByOdontograma is the same lookup with no
 * description. A null odontograma or any error gives null, not an empty list.
 */
package br.com.melrator.regiaoRegiao.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Odontograma;
import br.com.melrator.odonto.entity.RegiaoRegiao;

import java.util.List;

import javax.persistence.Query;

public class RegiaoRegiaoBO extends BO<RegiaoRegiao> {

	private static final long serialVersionUID = -3292973331151678062L;

	public RegiaoRegiaoBO() {
		super("Odonto");
		setClazz(RegiaoRegiao.class);
	}	
	
	@SuppressWarnings("unchecked")
	public List<RegiaoRegiao> findByOdontograma(Odontograma odontograma) throws Exception{
		return findByDescAndOdontograma(null, odontograma);
	}
	
	@SuppressWarnings("unchecked")
	public List<RegiaoRegiao> findByDescAndOdontograma(String descricao, Odontograma odontograma) throws Exception{
		if (odontograma != null) {
			try {
				
				StringBuffer sb = new StringBuffer();
				sb.append(" SELECT DISTINCT ");
				sb.append("  r ");
				sb.append(" FROM RegiaoRegiao r ");
				sb.append(" WHERE r.odontograma = ?1 ");			
				sb.append("   AND r.excluido = 'N' ");
				
				// A null or empty description adds no filter. The test at binding time is the
				// same, so ?2 is bound only when the clause exists.
				if (descricao != null && !descricao.isEmpty()) {
					sb.append("   AND r.regiao = ?2 ");					
				}
				
				sb.append(" ORDER BY r.id DESC ");
					
				Query query = getDao().createQuery(sb.toString());			
				query.setParameter(1, odontograma);	
				
				if (descricao != null && !descricao.isEmpty()) {
					query.setParameter(2, descricao);					
				}		
				
				return super.castCollection(query.getResultList(), RegiaoRegiao.class);
		
			}catch (Exception e) {
				// Errors go to LogIntelidenteSingleton and the method returns null, so callers
				// must handle null as well as an empty list.
				LogIntelidenteSingleton.getInstance().makeLog("Erro no findByDescAndOdontograma", e);
				return null;
			}
		}else {
			return null;
		}
	}
	
}
