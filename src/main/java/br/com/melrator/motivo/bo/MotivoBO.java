/*
 * Looks up Motivo rows in the "Odonto" unit, either directly by sigla or through the newest
 * non-excluded accounting entry of a DadosBasico. Both queries are capped at one row. No match, a
 * null or unsaved argument, and any logged exception all end in null.
 */
package br.com.melrator.motivo.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Motivo;

import java.util.List;

import javax.persistence.Query;

public class MotivoBO extends BO<Motivo> {

	private static final long serialVersionUID = 1L;

	public MotivoBO() {
		super("Odonto");
		setClazz(Motivo.class);
	}

	/**
	 * Motivo com a sigla (o de menor id se houver mais de um); null se não existe.
	 */
	public Motivo findBySigla(String sigla) {
		if (sigla == null) {
			return null;
		}
		try {
			Query query = getDao().createQuery("SELECT m FROM Motivo m WHERE m.sigla = :sigla ORDER BY m.id");
			query.setParameter("sigla", sigla);
			// Together with ORDER BY m.id, the cap keeps the lowest id when a sigla is duplicated.
			query.setMaxResults(1);
			List<Motivo> motivos = list(query);
			return motivos.isEmpty() ? null : motivos.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findBySigla", e);
		}
		return null;
	}

	/**
	 * Motivo do lançamento contábil mais recente (não excluído) dos dados básicos; null se não há.
	 */
	public Motivo findUltimoMotivoByDadosBasicos(DadosBasico dadosBasico) {
		// Unsaved DadosBasico objects carry id 0, so 0 is rejected just like null.
		if (dadosBasico == null || dadosBasico.getId() == null || dadosBasico.getId() == 0L) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT lc.motivo FROM LancamentoContabil lc ");
			sb.append(" WHERE lc.dadosBasico.id = :idDadosBasico ");
			// Entries without a motivo are skipped, so an older entry that has one can still be
			// returned.
			sb.append("   AND lc.motivo IS NOT NULL ");
			sb.append("   AND (lc.excluido IS NULL OR lc.excluido <> 'S') ");
			// The newest dataCriacao comes first, and lc.id DESC breaks ties between entries with
			// the same timestamp. For example, two entries created at the same instant resolve to
			// the one with the higher id.
			sb.append(" ORDER BY lc.dataCriacao DESC, lc.id DESC ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("idDadosBasico", dadosBasico.getId());
			query.setMaxResults(1);
			List<Motivo> motivos = list(query);
			return motivos.isEmpty() ? null : motivos.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findUltimoMotivoByDadosBasicos", e);
		}
		return null;
	}

}
