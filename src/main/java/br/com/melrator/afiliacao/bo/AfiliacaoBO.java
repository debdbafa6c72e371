/*
 * Queries Afiliacao entities through the DAO set up with the "Odonto" argument. The queries cover
 * a name search that doubles as a full listing, a lookup of one default record by a fixed name,
 * and a filter that joins empresas and profissionais. Each method logs any failure through
 * LogIntelidenteSingleton and returns null instead of throwing.
 */
package br.com.melrator.afiliacao.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Afiliacao;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

public class AfiliacaoBO extends BO<Afiliacao> {

	private static final long serialVersionUID = 1L;

	public AfiliacaoBO() {
		super("Odonto");
		setClazz(Afiliacao.class);
	}

	public List<Afiliacao> getAllAfiliacao() {
		return getSugestaoAfiliacao(null);
	}

	public List<Afiliacao> getSugestaoAfiliacao(String busca) {

		try {

			StringBuilder sql = new StringBuilder();

			sql.append(" SELECT ");
			sql.append(" 	a ");
			sql.append(" FROM Afiliacao a ");
			sql.append(" WHERE 1 = 1 ");

			// A null, empty or whitespace-only term adds no condition, so WHERE 1 = 1 returns
			// every row. The same test guards setParameter below, so the named parameter is bound
			// exactly when the query text contains it.
			if (busca != null && !busca.trim().isEmpty())
				sql.append("   AND UPPER(unaccent_string(a.nome)) LIKE '%' || unaccent_string(:busca) || '%' ");

			Query query = getDao().createQuery(sql.toString());

			// O termo de busca é passado como parâmetro, nunca concatenado na consulta
			if (busca != null && !busca.trim().isEmpty())
				query.setParameter("busca", busca.toUpperCase());

			// For busca "sul" the bound value is "SUL", matched as a substring of the uppercased
			// name. Only the emptiness check trims, so spaces around the term stay in the pattern.
			return super.castCollection(query.getResultList(), Afiliacao.class);

		} catch (Exception e) {

			LogIntelidenteSingleton.getInstance().makeLog(e);

			return null;

		}

	}

	public Afiliacao getAfiliacaoPadrao() {

		try {

			StringBuilder sql = new StringBuilder();

			sql.append(" SELECT ");
			sql.append(" 	a ");
			sql.append(" FROM Afiliacao a ");
			sql.append(" WHERE a.nome = 'Lume Tecnologia' ");

			Query query = getDao().createQuery(sql.toString());

			// No matching row gives null, the same value returned on failure, so callers cannot
			// tell the two apart.
			return (Afiliacao) (query.getResultList() != null && !query.getResultList().isEmpty()
					? query.getResultList().get(0)
					: null);

		} catch (Exception e) {

			LogIntelidenteSingleton.getInstance().makeLog(e);

			return null;

		}

	}

	public List<Afiliacao> listByFiltrosMsg(List<Empresa> clientes, List<Profissional> usuarios) {
		try {

			StringBuilder sb = new StringBuilder();
			// Only active empresas (empChaSts 'A') and their active profissionais count. DISTINCT
			// collapses the repeated afiliação rows that the joins produce.
			sb.append("SELECT DISTINCT a FROM Afiliacao AS a ");
			sb.append("INNER JOIN Empresa AS e ON e.afiliacao.id = a.id ");
			sb.append("INNER JOIN Profissional AS pr ON pr.idEmpresa = e.empIntCod ");
			sb.append("WHERE e.empChaSts = 'A' AND pr.status = 'A' ");
			
			// With both lists a match on either one is enough, and with one list only that filter
			// applies. With neither, every afiliação that has an active empresa with an active
			// profissional is returned.
			if(clientes != null && !clientes.isEmpty() && usuarios != null && !usuarios.isEmpty()){
				sb.append("AND (pr.id in :usuarios OR e.empIntCod in :clientes) ");
			}else if(clientes != null && !clientes.isEmpty()){
				sb.append("AND e.empIntCod in :clientes ");
			}else if(usuarios != null && !usuarios.isEmpty()){
				sb.append("AND pr.id in :usuarios ");
			}
			
			Query q = getDao().createQuery(sb.toString());

			if(usuarios != null && !usuarios.isEmpty()){
				List<Long> ids = new ArrayList<Long>();
				for (Profissional p : usuarios) {
					ids.add(p.getId());
				}
				q.setParameter("usuarios", ids);
			}
			
			if(clientes != null && !clientes.isEmpty()){
				List<Long> ids = new ArrayList<Long>();
				for (Empresa e : clientes) {
					// getEmpIntCod is widened to long so this list holds Long values, like the
					// profissional ids.
					ids.add((long) e.getEmpIntCod());
				}
				q.setParameter("clientes", ids);
			}

			return q.getResultList();
		} catch (Exception e) {
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return null;
		}
	}

}
