package br.com.melrator.ajustes.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.AjusteContas;
import br.com.melrator.odonto.entity.Fatura;

import java.util.List;

import javax.persistence.Query;

public class AjusteContasBO extends BO<AjusteContas> {

	private static final long serialVersionUID = 1L;

	public AjusteContasBO() {
		super("Odonto");
		setClazz(AjusteContas.class);
	}

	/**
	 * Ajuste ativo mais recente de recebimento de paciente (origem PTP) cuja fatura de origem é a
	 * informada; null se não existe.
	 */
	public AjusteContas findByFaturaOrigemPTP(Fatura faturaOrigem) {
		return findAjuste("SELECT o.ajusteContas FROM AjusteContasOrigemPTP o WHERE o.faturaOrigem.id = :idFatura AND o.ajusteContas.ativo = 'S' ORDER BY o.id DESC", faturaOrigem);
	}

	/**
	 * Ajuste de recebimento de paciente (origem PTP) que gerou a fatura de ajuste; null se não
	 * existe.
	 */
	public AjusteContas findByFaturaAjustePTP(Fatura faturaAjuste) {
		return findAjuste("SELECT o.ajusteContas FROM AjusteContasOrigemPTP o WHERE o.faturaAjuste.id = :idFatura ORDER BY o.id DESC", faturaAjuste);
	}

	/**
	 * Ajuste de repasse que gerou a fatura de ajuste; null se não existe.
	 */
	public AjusteContas findByFaturaAjusteRepasse(Fatura faturaAjuste) {
		return findAjuste("SELECT o.ajusteContas FROM AjusteContasOrigemRepasse o WHERE o.faturaAjuste.id = :idFatura ORDER BY o.id DESC", faturaAjuste);
	}

	private AjusteContas findAjuste(String jpql, Fatura fatura) {
		if (fatura == null || fatura.getId() == null) {
			return null;
		}
		try {
			Query query = getDao().createQuery(jpql);
			query.setParameter("idFatura", fatura.getId());
			query.setMaxResults(1);
			List<AjusteContas> ajustes = list(query);
			return ajustes.isEmpty() ? null : ajustes.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro ao buscar ajuste pela fatura", e);
		}
		return null;
	}

}
