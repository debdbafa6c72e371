/*
 * Manages invoice items across their life: totals still owed or awaiting validation per treatment
 * plan, activation and inactivation, generic items, and items billed from budget items. Every
 * change to an item's state is followed by a call asking FaturaSingleton to refresh the affected
 * invoices, so the invoice totals track their items. Items created from a budget item are linked
 * back to it through FaturaItemOrcamentoProcedimentoSingleton, and a failed persist or link
 * removes what was just created. Cancellation walks from an item back to its treatment procedure
 * and refuses while that procedure is still active or finished.
 */
package br.com.melrator.faturamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.exception.business.CancelarItemProcedimentoAtivo;
import br.com.melrator.common.exception.business.CancelarItemProcedimentoExecutado;
import br.com.melrator.common.util.Utils;
import br.com.melrator.faturamento.bo.FaturaItemBO;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.FaturaItemOrcamentoItem;
import br.com.melrator.odonto.entity.Motivo;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.profissional.ProfissionalSingleton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FaturaItemSingleton extends SingletonController<FaturaItemBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static FaturaItemSingleton INSTANCE;	// Instancia da classe
	
	public FaturaItemSingleton() {
		super();
		this.setClazz(FaturaItemBO.class);
	}
	
	public static FaturaItemSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new FaturaItemSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Sums the unpaid amount of each distinct invoice reached from the plan's procedures, so two
	 * procedures billed on the same invoice with 100 unpaid add 100, not 200. The result is
	 * rounded to two decimals, half down.
	 */
	public BigDecimal valorAReceberDoPacienteFromPT(PlanoTratamento pt) {
		BigDecimal total = BigDecimal.ZERO;
		List<Long> ids = new ArrayList<>();

		for(PlanoTratamentoProcedimento ptp : pt.getPlanoTratamentoProcedimentosFiltered()) {
			FaturaItem faturaItem = getInstance().getBo().faturaItensOrigemFromPTP(ptp);
			if(faturaItem != null) {
				// The id list guards against counting an invoice twice; adding an id that is
				// already present is harmless.
				if(!ids.contains(faturaItem.getFatura().getId()))
					total = total.add(FaturaSingleton.getInstance().getTotalNaoPagoFromPaciente(faturaItem.getFatura()));
				ids.add(faturaItem.getFatura().getId());
			}
		}
		
		return total.setScale(2, RoundingMode.HALF_DOWN);
	}

	/**
	 * Same walk as valorAReceberDoPacienteFromPT, but each distinct invoice contributes the total
	 * of its launches still marked as not validated.
	 */
	public BigDecimal valorAConferirDoPacienteFromPT(PlanoTratamento pt) {
		BigDecimal total = BigDecimal.ZERO;
		List<Long> ids = new ArrayList<>();

		for(PlanoTratamentoProcedimento ptp : pt.getPlanoTratamentoProcedimentosFiltered()) {
			FaturaItem faturaItem = getInstance().getBo().faturaItensOrigemFromPTP(ptp);
			if(faturaItem != null) {
				if(!ids.contains(faturaItem.getFatura().getId()))
					total = total.add(LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(faturaItem.getFatura(), true, Utils.ValidacaoLancamento.NAO_VALIDADO));
				ids.add(faturaItem.getFatura().getId());
			}
		}

		return total.setScale(2, RoundingMode.HALF_DOWN);
	}

	/**
	 * Marks every item inactive with the same professional and current time, merges them in one
	 * batch, then asks for the invoices to be refreshed. Always returns true when nothing throws;
	 * exceptions propagate.
	 */
	public boolean inativaItens(List<FaturaItem> itens, Profissional profissional) throws Exception {
		for (FaturaItem faturaItem : itens) {
			faturaItem.setAtivo(false);
			faturaItem.setDataAlteracaoStatus(new Date());
			faturaItem.setAlteradoPor(profissional);
		}
		getBo().mergeBatch(itens);
		FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForFaturaItens(itens, profissional);
		return true;
	}

	/**
	 * Loads the professional by id and delegates to the overload below.
	 */
	public boolean inativaFaturaItem(FaturaItem faturaItem, Long idProfissional) throws Exception {
		Profissional profissional = ProfissionalSingleton.getInstance().getBo().find(idProfissional);
		return inativaFaturaItem(faturaItem, profissional);
	}

	/**
	 * Returns the persist result, but the invoice refresh is requested either way.
	 */
	public boolean inativaFaturaItem(FaturaItem faturaItem, Profissional profissional) throws Exception {
		faturaItem.setAtivo(false);
		faturaItem.setDataAlteracaoStatus(new Date());
		faturaItem.setAlteradoPor(profissional);
		boolean result = this.getBo().persist(faturaItem);
		FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForFaturaItens(Arrays.asList(faturaItem), profissional);
		return result;
	}

	/**
	 * Mirror of inativaFaturaItem: reactivates the item, stamps who and when, persists and
	 * requests the invoice refresh.
	 */
	public boolean ativaFaturaItem(FaturaItem faturaItem, Profissional profissional) throws Exception {
		faturaItem.setAtivo(true);
		faturaItem.setDataAlteracaoStatus(new Date());
		faturaItem.setAlteradoPor(profissional);
		boolean result = this.getBo().persist(faturaItem);
		FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForFaturaItens(Arrays.asList(faturaItem), profissional);
		return result;
	}

	/**
	 * True when any filtered item of the invoice was billed from a budget item with the same id as
	 * orcamentoItem; null items and items without a budget origin are skipped.
	 */
	public boolean existeFaturaItem(Fatura fatura, OrcamentoItem orcamentoItem) {
		for(FaturaItem item : fatura.getItensFiltered()) {
			if(item != null && item.getOrigemOrcamento() != null && item.getOrigemOrcamento().getOrcamentoItem() != null && item.getOrigemOrcamento().getOrcamentoItem().getId() == orcamentoItem.getId())
				return true;
		}

		return false;
	}

	/**
	 * Builds an item in memory only: it is not attached to an invoice or persisted. The type is
	 * stored as the first letter of the enum name in upper case, and valorComDesconto is
	 * subtracted from valor, so 100 and 10 store 90.
	 */
	public FaturaItem criaItemFaturaGenerica(String descricao, FaturaItem.SALDO tipoSaldo, BigDecimal valor, BigDecimal valorComDesconto, Motivo motivo) throws Exception {

		FaturaItem item = new FaturaItem();
		item.setMotivo(motivo);
		item.setDataCriacao(new Date());
		item.setDescricaoItem(descricao);
		item.setValorItem(valor.doubleValue());
		item.setTipoSaldo((tipoSaldo.toString().charAt(0) + "").toUpperCase());
		item.setValorComDesconto(valor.subtract(valorComDesconto));
		
		return item;	
	}

	/**
	 * Overwrites the same fields as criaItemFaturaGenerica on an existing item, including
	 * resetting its creation date; nothing is persisted here.
	 */
	public FaturaItem atualizaItemFaturaGenerica(FaturaItem item, String descricao, FaturaItem.SALDO tipoSaldo, BigDecimal valor, BigDecimal valorComDesconto, Motivo motivo) throws Exception {

		item.setMotivo(motivo);
		item.setDataCriacao(new Date());
		item.setDescricaoItem(descricao);
		item.setValorItem(valor.doubleValue());
		item.setTipoSaldo((tipoSaldo.toString().charAt(0) + "").toUpperCase());
		item.setValorComDesconto(valor.subtract(valorComDesconto));
		
		return item;	
	}

	/**
	 * Reuses the budget's invoice or creates one for the patient, then adds an item only if none
	 * is already billed from this budget item. Returns null when the item exists or creation
	 * fails. When persisting the item or linking it fails, an invoice created here is removed, and
	 * on a failed link the item too.
	 */
	public FaturaItem criaItemFatura(OrcamentoItem orcamentoItem) throws Exception {
		FaturaItem criado = null;
		boolean faturaNova = false;

		Fatura fatura = FaturaSingleton
				.getInstance()
				.recuperaFatura(orcamentoItem.getOrcamento());

		if(fatura == null) {
			fatura = FaturaSingleton
					.getInstance()
					.criaFaturaPaciente(orcamentoItem.getOrcamento().getPaciente());
			faturaNova = true;
		}

		if(fatura != null) {
			if(!existeFaturaItem(fatura, orcamentoItem)) {
				criado = criaItemFatura(fatura, orcamentoItem.getDescricao(), null, orcamentoItem.getValor().doubleValue(), orcamentoItem.getDescontoRateio());

				if(criado == null) {
					if(faturaNova)
						FaturaSingleton.getInstance().getBo().remove(fatura);
				} else {
					FaturaItemOrcamentoItem associacao = FaturaItemOrcamentoProcedimentoSingleton.getInstance().associaOrigem(criado, orcamentoItem);

					if(associacao == null) {
						if(faturaNova)
							FaturaSingleton.getInstance().getBo().remove(fatura);
						FaturaItemSingleton.getInstance().getBo().remove(criado);
						criado = null;
					}
				}
			}
		}
		return criado;
	}

	/**
	 * Defaults the balance type to ENTRADA.
	 */
	public FaturaItem criaItemFatura(Fatura fatura, String descricao, String observacao, Double valor, BigDecimal valorDesconto) throws Exception {
		return criaItemFatura(fatura, descricao, observacao, valor, FaturaItem.SALDO.ENTRADA, valorDesconto);
	}

	/**
	 * Stored value after discount is valor minus valorDesconto, so 150.0 with 20 gives 130. The
	 * item is persisted and reloaded, and the invoice refresh is requested with no professional.
	 */
	public FaturaItem criaItemFatura(Fatura fatura, String descricao, String observacao, Double valor, FaturaItem.SALDO tipoSaldo, BigDecimal valorDesconto) throws Exception {
		FaturaItem item = new FaturaItem();
		item.setFatura(fatura);
		item.setDataCriacao(new Date());
		item.setDescricaoItem(descricao);
		item.setObservacao(observacao);
		item.setValorItem(valor);
		item.setTipoSaldo((tipoSaldo.toString().charAt(0)+"").toUpperCase());
		item.setValorComDesconto(new BigDecimal(valor).subtract(valorDesconto));

		FaturaItem faturaItem = getBo().persist(item) ? getBo().find(item) : null;
		FaturaSingleton.getInstance().solicitaAtualizacaoFaturaForFaturaItens(Arrays.asList(faturaItem), null);
		return faturaItem;
	}

	/**
	 * Stops at the first item whose procedure is finished, or still active in a plan whose status
	 * is neither E nor S; items earlier in the list are already inactivated by then. Only
	 * cancelled procedures, or those in plans with status E or S, proceed. Failures while
	 * inactivating are printed and skipped, so the loop goes on.
	 */
	public void cancelarItem(List<FaturaItem> itens, Profissional profissionalLogado) throws CancelarItemProcedimentoExecutado, CancelarItemProcedimentoAtivo {
		for(FaturaItem item : itens) {
			PlanoTratamentoProcedimento ptp = item.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento();
			
			if (ptp.isFinalizado()) {
				throw new CancelarItemProcedimentoExecutado();
			} else if (!(ptp.isCancelado() || (ptp.getPlanoTratamento().getStatus() != null && (ptp.getPlanoTratamento().getStatus().equals("E") || ptp.getPlanoTratamento().getStatus().equals("S"))))) {
				throw new CancelarItemProcedimentoAtivo();
			}
			
			try {
				inativaFaturaItem(item, profissionalLogado.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
