/*
 * Finds RepasseFaturas links, which join an origin invoice (faturaOrigem), a payout invoice
 * (faturaRepasse), their items and a PlanoTratamentoProcedimento, starting from any one of those
 * sides. Most lookups come in pairs: the short overload passes considerarInativo = false, which
 * adds an ativo = 'S' test on one of the two invoices. Single-result methods return the first row
 * fetched and return null when nothing matches. List methods return null for no match, except
 * listByDataAndProfissionalAndPaciente. Exceptions are logged and turned into null.
 */
package br.com.melrator.repasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Query;

public class RepasseFaturasBO extends BO<RepasseFaturas> {
	private static final long serialVersionUID = 1L;
	
	public RepasseFaturasBO() {
		super("Odonto");
		setClazz(RepasseFaturas.class);
	}
	
	public RepasseFaturas findByPtp(PlanoTratamentoProcedimento ptp) throws Exception {
        try {
            final Map<String, Object> parametros = new HashMap<String, Object>();
            
            parametros.put("planoTratamentoProcedimento", ptp);

            // With no match, get(0) throws on the empty or null result, and the catch turns that
            // into null.
            return this.listByFields(parametros).get(0);
        } catch (final Exception e) {
            LogIntelidenteSingleton.getInstance().makeLog("Erro no lisByPtp", e);
            return null;
        }
    }
	
	/**
	 * Defaults considerarInativo to false, so only links whose payout invoice has ativo = 'S'
	 * match.
	 */
	public RepasseFaturas getFaturaRepasseFromOrigemAndProfissional(FaturaItem origem, Profissional profissional) {
		return getFaturaRepasseFromOrigemAndProfissional(origem, profissional,false);
	}
	
	public RepasseFaturas getFaturaRepasseFromOrigemAndProfissional(FaturaItem origem, Profissional profissional, boolean considerarInativo) {
		try {
			// A null origem or profissional returns null before any query runs.
			if ((profissional == null) || (origem == null))
				return null;
			
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			// Although written as LEFT JOIN, the WHERE test on i.faturaItemOrigem drops rows
			// without a matching item. Only links holding an item for this origin are found.
			sb.append(" LEFT JOIN rf.itens i ");
			sb.append(" WHERE i.faturaItemOrigem = ?1 ");
			sb.append("   AND rf.faturaRepasse.profissional = ?2 ");
			
			if(!considerarInativo)
				sb.append("   AND rf.faturaRepasse.ativo = 'S' ");

			final Query query = this.getDao().createQuery(sb.toString()).setMaxResults(1);
			
			query.setParameter(1, origem);
			query.setParameter(2, profissional);

			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromOrigem", e);
			return null;
		}
	}
	
	/**
	 * Defaults to false, which here requires the origin invoice, not the payout invoice, to be
	 * active.
	 */
	public RepasseFaturas getFaturaOrigemFromRepasse(Fatura repasse) {
		return getFaturaOrigemFromRepasse(repasse,false);
	}
	
	/**
	 * Requires an active payout invoice. There is no setMaxResults or ORDER BY, so the whole list
	 * is loaded and its first element returned; with several matches, which one is returned is up
	 * to the database.
	 */
	public RepasseFaturas getFaturaFromPtp(PlanoTratamentoProcedimento ptp) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			sb.append(" WHERE rf.planoTratamentoProcedimento = ?1 ");
			sb.append(" AND rf.faturaRepasse.ativo = 'S' ");
			
			final Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, ptp);

			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromOrigem", e);
			return null;
		}
	}
	
	public RepasseFaturas getFaturaOrigemFromRepasse(Fatura repasse,boolean considerarInativo) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			sb.append(" WHERE rf.faturaRepasse = ?1 ");
			
			// This method has the same WHERE on faturaRepasse as getFaturaRepasseFromRepasse, but
			// here the active test is on faturaOrigem. The two can therefore differ for the same
			// invoice when only one side is inactive.
			if(!considerarInativo)
				sb.append("   AND rf.faturaOrigem.ativo = 'S' ");
			
			final Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, repasse);

			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromOrigem", e);
			return null;
		}
	}
	
	/**
	 * Defaults to false, so only links whose payout invoice is active are considered.
	 */
	public RepasseFaturas getFaturaRepasseFromRepasse(Fatura repasse) {
		return getFaturaRepasseFromRepasse(repasse,false);
	}
	
	public RepasseFaturas getFaturaRepasseFromRepasse(Fatura repasse,boolean considerarInativo) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			sb.append(" WHERE rf.faturaRepasse = ?1 ");
			
			if(!considerarInativo)
				sb.append("   AND rf.faturaRepasse.ativo = 'S' ");
			
			final Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, repasse);

			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromRepasse", e);
			return null;
		}
	}
	
	public List<RepasseFaturas> getFaturaRepasseFromOrigem(Fatura origem) {
		return getFaturaRepasseFromOrigem(origem,false);
	}
	
	/**
	 * Returns every link from this origin invoice, or null rather than an empty list when none
	 * match.
	 */
	public List<RepasseFaturas> getFaturaRepasseFromOrigem(Fatura origem,boolean considerarInativo) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			sb.append(" WHERE rf.faturaOrigem = ?1 ");
			
			if(!considerarInativo)
				sb.append("   AND rf.faturaRepasse.ativo = 'S' ");
			
			final Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, origem);
			
			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas;
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromOrigem", e);
			return null;
		}
	}
	
	/**
	 * Builds the same query as getFaturaRepasseFromRepasse(repasse, false) and returns its first
	 * row.
	 */
	public RepasseFaturas getFaturaRepasseFromFaturaProfissional(Fatura repasse) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			sb.append(" WHERE rf.faturaRepasse = ?1 ");
			sb.append("   AND rf.faturaRepasse.ativo = 'S' ");
			
			final Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, repasse);

			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromFaturaProfissional", e);
			return null;
		}
	}
	
	public RepasseFaturas getFaturaRepasseFromItemRepasse(FaturaItem repasse) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			// Joins the items of the payout invoice itself, not rf.itens. The link is found
			// through an active item of faturaRepasse equal to the given one.
			sb.append(" LEFT JOIN rf.faturaRepasse.itens item ");
			sb.append(" WHERE item.ativo = 'S' ");
			sb.append("   AND item = ?1 ");

			final Query query = this.getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter(1, repasse);

			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromItemRepasse", e);
			return null;
		}
	}

	public RepasseFaturas getFaturaRepasseFromItemOrigem(FaturaItem origem) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			// Joins rf.itens and matches each item's faturaItemOrigem, requiring the paired
			// faturaItemRepasse to be active. getFaturaRepasseFromOrigemAndProfissional also
			// matches faturaItemOrigem, but it checks faturaRepasse.ativo and the professional
			// instead.
			sb.append(" LEFT JOIN rf.itens item ");
			sb.append(" WHERE item.faturaItemRepasse.ativo = 'S' ");
			sb.append("   AND item.faturaItemOrigem = ?1 ");
			
			final Query query = this.getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter(1, origem);

			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas.get(0);
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromItemRepasse", e);
			return null;
		}
	}
	/**
	 * Returns all links for the procedure with no active test, or null when there are none.
	 */
	public List<RepasseFaturas> getRepasseFaturasFromPTP(PlanoTratamentoProcedimento ptp) {
		try {
			final StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  rf ");
			sb.append(" FROM RepasseFaturas rf ");
			sb.append(" WHERE rf.planoTratamentoProcedimento = ?1 ");
			
			final Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, ptp);

			final List<RepasseFaturas> repasseFaturas = super.castCollection(query.getResultList(), RepasseFaturas.class);
			
			if (repasseFaturas == null || repasseFaturas.isEmpty())
				return null;
			
			return repasseFaturas;
		} catch (final Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseFromOrigem", e);
			return null;
		}
	}
	
	/**
	 * Lists links whose payout invoice is active with tipoFatura 'PP', limited to patients with
	 * the given idEmpresa. It can further filter by payout creation date, professional, patient
	 * and status, and orders the oldest payout first.
	 */
	@SuppressWarnings("unchecked")
	public List<RepasseFaturas> listByDataAndProfissionalAndPaciente(Date dataInicial, Date dataFinal, Profissional profissional, Paciente paciente, String status, Long idEmpresa) {
    	try {
    		StringBuffer sb = new StringBuffer();
    		sb.append("SELECT rf FROM RepasseFaturas rf ");
    		sb.append("WHERE rf.planoTratamentoProcedimento.planoTratamento.paciente.idEmpresa = :idEmpresa ");
    		sb.append("AND rf.faturaRepasse.ativo = 'S' ");
    		sb.append("AND rf.faturaRepasse.tipoFatura = 'PP' ");

    		// With both dates set, BETWEEN applies, inclusive at both ends. For example, with only
    		// dataFinal set, just "<= :dataFinal" is appended, and only that name is bound below.
    		if(dataInicial != null || dataFinal != null) {
    			if(dataInicial != null && dataFinal != null) {
    				sb.append("AND (rf.faturaRepasse.dataCriacao between :dataInicial and :dataFinal) ");
    			} else if(dataInicial != null) {
    				sb.append("AND (rf.faturaRepasse.dataCriacao >= :dataInicial) ");
    			} else {
    				sb.append("AND (rf.faturaRepasse.dataCriacao <= :dataFinal) ");
    			}
    		}
    		
    		if(profissional != null) {
    		    sb.append("AND rf.faturaRepasse.profissional.id = :profissional ");
    		}
    		if(paciente != null) {
    		    sb.append("AND rf.planoTratamentoProcedimento.planoTratamento.paciente.id = :paciente ");
    		}
    		// Status "L" maps to statusFatura 'PP' and "P" to 'PA'. A null, empty or any other
    		// value adds no status filter.
    		if(status != null && !status.equals("")) {
    			if(status.equals("L"))
    				sb.append("AND rf.faturaRepasse.statusFatura = 'PP' ");
    			else if(status.equals("P"))
    				sb.append("AND rf.faturaRepasse.statusFatura = 'PA' ");
    		}
    		sb.append("ORDER BY rf.faturaRepasse.dataCriacao asc ");
    		
    		Query q = getDao().createQuery(sb.toString());
    		
    		q.setParameter("idEmpresa", idEmpresa);
    		
    		// Each date is bound exactly when its clause was appended, since both depend on the
    		// same null checks. Binding a name absent from the query would make setParameter fail.
    		if(dataInicial != null)
    			q.setParameter("dataInicial", dataInicial);
    		if(dataFinal != null)
    			q.setParameter("dataFinal", dataFinal);
    		
    		// Professional and patient are compared by id, so their ids are bound, not the
    		// entities.
    		if(profissional != null)
    			q.setParameter("profissional", profissional.getId());
    		if(paciente != null)
    			q.setParameter("paciente", paciente.getId());
    		
    		// getResultList gives an empty list when nothing matches, so this method returns null
    		// only after an exception.
    		return q.getResultList();
    		
    	} catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog("Erro no listByDataAndProfissionalAndPaciente", e);
    	}
    	
    	return null;
    }
}
