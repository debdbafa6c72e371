/*
 * Lazily created holder of a PlanoTratamentoProcedimentoBO that resolves and updates treatment
 * plan procedures. getProcedimentoFromFaturaItem walks already-loaded entity links in memory,
 * without a query. isPtpCustoDiretoValidado first finds the repasse link through
 * RepasseFaturasLancamentoSingleton, then reuses that walk on the link's invoice item.
 * atualizaExecutor is the only method that writes, through the BO's persist.
 */
package br.com.melrator.planoTratamentoProcedimento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturasLancamento;
import br.com.melrator.planoTratamentoProcedimento.bo.PlanoTratamentoProcedimentoBO;
import br.com.melrator.repasse.RepasseFaturasLancamentoSingleton;

import java.io.Serializable;

public class PlanoTratamentoProcedimentoSingleton extends SingletonController<PlanoTratamentoProcedimentoBO> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static PlanoTratamentoProcedimentoSingleton INSTANCE;

	public PlanoTratamentoProcedimentoSingleton() {
		setClazz(PlanoTratamentoProcedimentoBO.class);
	}

	public static PlanoTratamentoProcedimentoSingleton getInstance() {
		// The instance is made on the first call and kept in the static field, so later calls get
		// the same object.
		if (INSTANCE == null)
			INSTANCE = new PlanoTratamentoProcedimentoSingleton();
		return INSTANCE;
	}

	/**
	 * Procedimento do plano de onde veio o item da fatura de recebimento (item -> item do orçamento
	 * -> procedimento do orçamento -> procedimento do plano); null quando algum elo falta.
	 */
	public PlanoTratamentoProcedimento getProcedimentoFromFaturaItem(FaturaItem item) {
		try {
			// Each link is tested in turn so the chained call below cannot throw on a gap; the
			// last link may still yield null.
			if (item == null || item.getOrigemOrcamento() == null || item.getOrigemOrcamento().getOrcamentoItem() == null
					|| item.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento() == null)
				return null;
			return item.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento();
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return null;
	}

	/**
	 * Troca o dentista executor do procedimento e grava.
	 */
	public void atualizaExecutor(PlanoTratamentoProcedimento ptp, Profissional executor) throws Exception {
		if (ptp == null)
			return;
		ptp.setDentistaExecutor(executor);
		// Unlike the lookups here, a failure in persist is not caught; it is thrown to the caller.
		getBo().persist(ptp);
	}

	/**
	 * Se os custos diretos do procedimento ligado ao lançamento de repasse já foram conferidos.
	 */
	public boolean isPtpCustoDiretoValidado(Lancamento lancamentoRepasse) {
		try {
			RepasseFaturasLancamento rfl = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoRepasse(lancamentoRepasse);
			if (rfl == null)
				return false;
			PlanoTratamentoProcedimento ptp = getProcedimentoFromFaturaItem(rfl.getFaturaItem());
			// Only an exact "S" counts, so null, "N" or a missing procedure all give false.
			return ptp != null && "S".equals(ptp.getCustoDiretoValido());
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return false;
		}
	}

}
