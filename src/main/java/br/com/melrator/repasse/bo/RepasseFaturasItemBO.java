/*
 * Read-only JPQL lookups over RepasseFaturasItem links, each tying a fatura item of origem to a
 * fatura item of repasse. Every method builds its query text, binds one positional parameter ?1,
 * runs it through getDao() inherited from BO and passes the rows through castCollection. The
 * single-result methods cap the query at one row and return its first element, and an empty result
 * and a caught exception both come back as null. The methods differ mainly in which side they key
 * on and which side must be active ('S').
 */
package br.com.melrator.repasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.RepasseFaturasItem;

import java.util.List;

import javax.persistence.Query;

public class RepasseFaturasItemBO extends BO<RepasseFaturasItem> {

	private static final long serialVersionUID = 1L;

	public RepasseFaturasItemBO() {
		super("Odonto");
		setClazz(RepasseFaturasItem.class);
	}
	
	
	/**
	 * Every active link of the fatura's active origem items. Any exception is logged and turns
	 * into null, as does a failed cast.
	 */
	public List<RepasseFaturasItem> getItemsFromFaturaOrigem(Fatura origem) {

		try {
			StringBuffer sb = new StringBuffer();

			// DISTINCT keeps each link once. Path expressions such as rfi.faturaItemOrigem.fatura
			// are inner joins in JPQL, so a link missing either item is never returned.
			sb.append(" SELECT DISTINCT ");
			sb.append("  rfi ");
			sb.append(" FROM RepasseFaturasItem rfi ");
			sb.append(" WHERE rfi.faturaItemOrigem.fatura = ?1 ");
			sb.append("   AND rfi.faturaItemRepasse.ativo = 'S' ");
			sb.append("   AND rfi.faturaItemOrigem.ativo = 'S' ");

			Query query = getDao().createQuery(sb.toString());

			query.setParameter(1, origem);

			return super.castCollection(query.getResultList(), RepasseFaturasItem.class);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getItemsFromFaturaOrigem", e);
		}

		return null;
	}
	

	/**
	 * Keyed on the repasse item, and only that item must be active. The origem side is not
	 * checked, so a link whose origem item was deactivated is still returned, unlike
	 * getItemOrigemFromRepasse below.
	 */
	public RepasseFaturasItem getItemRepasseFromRepasse(FaturaItem itemRepasse) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfi ");
			sb.append(" FROM RepasseFaturasItem rfi ");
			sb.append(" WHERE rfi.faturaItemRepasse = ?1 ");
			sb.append("   AND rfi.faturaItemRepasse.ativo = 'S' ");

			// setMaxResults(1) comes with no ORDER BY, so if several links share the item, the
			// database decides which one comes back.
			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

			query.setParameter(1, itemRepasse);

			List<RepasseFaturasItem> repasseFaturasItens = super.castCollection(query.getResultList(),
					RepasseFaturasItem.class);

			// No match gives null, the same value a caught exception gives, so callers cannot tell
			// the two apart.
			if (repasseFaturasItens == null || repasseFaturasItens.isEmpty())
				return null;

			return repasseFaturasItens.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getItemRepasseFromRepasse", e);
		}

		return null;
	}

	/**
	 * Same key as getItemRepasseFromRepasse, but the filter moves to the origem item. The link is
	 * found even when the given repasse item is inactive, as long as its origem item is active.
	 */
	public RepasseFaturasItem getItemOrigemFromRepasse(FaturaItem itemRepasse) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfi ");
			sb.append(" FROM RepasseFaturasItem rfi ");
			sb.append(" WHERE rfi.faturaItemRepasse = ?1 ");
			sb.append("   AND rfi.faturaItemOrigem.ativo = 'S' ");

			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

			query.setParameter(1, itemRepasse);

			List<RepasseFaturasItem> repasseFaturasItens = super.castCollection(query.getResultList(),
					RepasseFaturasItem.class);

			if (repasseFaturasItens == null || repasseFaturasItens.isEmpty())
				return null;

			return repasseFaturasItens.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getItemOrigemFromRepasse", e);
		}

		return null;
	}

	/**
	 * Keyed on the origem item instead, returning its link only when the repasse item is active;
	 * the origem item's own ativo flag is not checked.
	 */
	public RepasseFaturasItem getItemRepasseFromOrigem(FaturaItem itemOrigem) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfi ");
			sb.append(" FROM RepasseFaturasItem rfi ");
			sb.append(" WHERE rfi.faturaItemOrigem = ?1 ");
			sb.append("   AND rfi.faturaItemRepasse.ativo = 'S' ");

			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

			query.setParameter(1, itemOrigem);

			List<RepasseFaturasItem> repasseFaturasItens = super.castCollection(query.getResultList(),
					RepasseFaturasItem.class);

			if (repasseFaturasItens == null || repasseFaturasItens.isEmpty())
				return null;

			return repasseFaturasItens.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getItemOrigemFromOrigem", e);
		}

		return null;
	}
	

	/**
	 * This overload is keyed on a PlanoTratamentoProcedimento. It walks from the origem item
	 * through origemOrcamento, orcamentoItem and origemProcedimento, with both items active. Each
	 * step of that path is an inner join, so origem items missing any link of the chain are
	 * skipped.
	 */
	public RepasseFaturasItem getItemOrigemFromRepasse(PlanoTratamentoProcedimento ptp) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfi ");
			sb.append(" FROM RepasseFaturasItem rfi ");
			sb.append(" WHERE rfi.faturaItemRepasse.ativo = 'S' ");
			sb.append("   AND rfi.faturaItemOrigem.ativo = 'S' ");
			sb.append("   AND rfi.faturaItemOrigem.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento = ?1 ");

			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

			query.setParameter(1, ptp);

			List<RepasseFaturasItem> repasseFaturasItens = super.castCollection(query.getResultList(),
					RepasseFaturasItem.class);

			if (repasseFaturasItens == null || repasseFaturasItens.isEmpty())
				return null;

			return repasseFaturasItens.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getItemOrigemFromRepasse", e);
		}

		return null;
	}
	

	/**
	 * Keyed through the link's RepasseFaturas header rather than the origem chain. No path here
	 * touches faturaItemOrigem, so a link without an origem item can still be found, provided its
	 * repasse item is active.
	 */
	public RepasseFaturasItem getRepasseItemFromPTP(PlanoTratamentoProcedimento ptp) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfi ");
			sb.append(" FROM RepasseFaturasItem rfi ");
			sb.append(" WHERE rfi.faturaItemRepasse.ativo = 'S' ");
			sb.append(" AND rfi.repasseFaturas.planoTratamentoProcedimento = ?1 ");
			
			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

			query.setParameter(1, ptp);

			List<RepasseFaturasItem> repasseFaturasItens = super.castCollection(query.getResultList(),
					RepasseFaturasItem.class);

			if (repasseFaturasItens == null || repasseFaturasItens.isEmpty())
				return null;

			return repasseFaturasItens.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getRepasseItemFromPTP", e);
		}

		return null;
	}
}
