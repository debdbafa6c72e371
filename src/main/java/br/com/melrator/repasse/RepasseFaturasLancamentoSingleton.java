/*
 * Creates and links payout entries ("repasse" lançamentos) on a professional's payout invoice from
 * patient receipts on the origin invoice, or without a receipt when the company settings allow it.
 * criaLancamentosRepasseRetroativos and geraLancamentosRepasse choose a path from the company
 * flags and whether the plan is orthodontic. geraLancamentoRepasse and
 * gerarLancamentoSemRecebimento compute one amount per item, while
 * repasseRecebimentoPorProcedimento spreads one receipt over the plan's procedures in sequence
 * order. Every amount is rounded to four places and capped at the payout invoice's unplanned
 * remainder, and any gap of one cent or less is added back. associaLancamentoRepasse then records
 * a RepasseFaturasLancamento linking the origin item, the origin receipt and the new entry. The
 * remaining methods move, inactivate, sum and validate those links.
 */
package br.com.melrator.repasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils;
import br.com.melrator.convenioProcedimento.ConvenioProcedimentoSingleton;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.lancamentoContabil.LancamentoContabilSingleton;
import br.com.melrator.odonto.entity.ConvenioProcedimento;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoCusto;
import br.com.melrator.odonto.entity.Procedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;
import br.com.melrator.odonto.entity.RepasseFaturasItem;
import br.com.melrator.odonto.entity.RepasseFaturasLancamento;
import br.com.melrator.odonto.entity.Requisito;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.planoTratamentoProcedimentoCusto.PlanoTratamentoProcedimentoCustoSingleton;
import br.com.melrator.procedimento.ProcedimentoSingleton;
import br.com.melrator.repasse.bo.RepasseFaturasLancamentoBO;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepasseFaturasLancamentoSingleton extends SingletonController<RepasseFaturasLancamentoBO> implements Serializable
{

	private static final long serialVersionUID = 7651100449565415591L;

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static RepasseFaturasLancamentoSingleton INSTANCE;

	public  RepasseFaturasLancamentoSingleton()
	{
		// Sets the BO type for this controller, so getBo() here yields a
		// RepasseFaturasLancamentoBO.
		setClazz(RepasseFaturasLancamentoBO.class);
	}

	public static RepasseFaturasLancamentoSingleton getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new RepasseFaturasLancamentoSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Sums the entries linked to a payout item. When validado is true, only entries flagged "S"
	 * count; when it is false, every entry counts. A non-zero discount value is taken in place of
	 * the plain value. Example: entries (valor 100, desconto 90) and (valor 50, desconto 0) add up
	 * to 90 + 50 = 140.
	 */
	public BigDecimal getTotalLancamentoFromItemRepasse(FaturaItem repasse, boolean validado)
	{
		BigDecimal valor = BigDecimal.ZERO;

		final List<RepasseFaturasLancamento> rfl = getBo().getFaturaRepasseLancamentoFromItemRepasse(repasse);

		// A missing or empty link list gives zero, not null.
		if (rfl == null || rfl.isEmpty()) return valor;

		for (final RepasseFaturasLancamento repasseLancamento : rfl)
		{
			if (validado && "S".equals(repasseLancamento.getLancamentoRepasse().getValidado()) || !validado)
			{
				if (repasseLancamento.getLancamentoRepasse().getValorDesconto() != null && repasseLancamento.getLancamentoRepasse().getValorDesconto().compareTo(BigDecimal.ZERO) != 0)
				{
					valor = valor.add(repasseLancamento.getLancamentoRepasse().getValorDesconto());
				}
				else if (repasseLancamento.getLancamentoRepasse().getValor() != null)
				{
					valor = valor.add(repasseLancamento.getLancamentoRepasse().getValor());
				}
			}
		}

		return valor;
	}


	/**
	 * Recreates payout entries for a payout item after the fact. It resolves the origin item
	 * through the RepasseFaturasItem link, drops receipts that must not be paid out, and then
	 * either spreads the receipts by procedure (orthodontic), makes one entry per receipt, or
	 * makes a single entry with no receipt. Exceptions in the non-orthodontic and no-receipt paths
	 * are logged and not rethrown.
	 */
	public void criaLancamentosRepasseRetroativos(FaturaItem itemRepasse, Profissional profissional, RepasseFaturas repasse, PlanoTratamentoProcedimento ptp) throws Exception
	{
		RepasseFaturasItem repasseItem = RepasseFaturasItemSingleton.getInstance().getBo().getItemOrigemFromRepasse(itemRepasse);

		// The flag depends on whether the plan of the ptp argument is orthodontic. It is consulted
		// only in the two branches where no receipt list is processed.
		boolean validarRecebimentoPaciente;
		if(!ptp.getPlanoTratamento().isOrtodontico()) {
			validarRecebimentoPaciente = EmpresaSingleton.getInstance().isValidarRecebimentoPaciente(profissional.getIdEmpresa());
		}else {
			validarRecebimentoPaciente = EmpresaSingleton.getInstance().isValidarRepasseLancamentoOrigemValidadoOrtodontico(profissional.getIdEmpresa());
		}



		if (repasseItem != null)
		{
			List<Lancamento> lancamentosAjustar = repasseItem.getFaturaItemOrigem().getFatura().getLancamentosFiltered(); // a copy: trimming the mapped list would delete the payments

			if (lancamentosAjustar != null && !lancamentosAjustar.isEmpty())
			{
				//Remover lançamento inativo, extornado ou com motivo EP!
				lancamentosAjustar.removeIf(lancamento -> {
					// Inactive receipts are removed first, so the next checks run only on active
					// ones.
					if (!lancamento.isAtivo())
					{
						return true;
					}

					if (lancamento.getLancamentoExtornado().equals("S"))
					{
						return true;
					}

					// Only the first accounting entry's motive is checked. A receipt whose first
					// entry has the sigla "EP" is left out.
					if (lancamento.getLancamentosContabeis() != null && lancamento.getLancamentosContabeis().size() > 0)
					{
						if (lancamento.getLancamentosContabeis().get(0).getMotivo().getSigla().equals("EP"))
						{
							return true;
						}
					}

					return false;
				});

				{
					FaturaItem itemOrigem = repasseItem.getFaturaItemOrigem();
					PlanoTratamento pt = itemOrigem.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento().getPlanoTratamento();
					// The plan is reached through the origin item's budget chain, not through the
					// ptp argument, so the two can differ.
					if(pt.isOrtodontico() && EmpresaSingleton.getInstance().isValidarRepassePorProcedimentoOrtodontico(profissional.getIdEmpresa())){

						List<RepasseFaturas> repasses = RepasseFaturasSingleton.getInstance().getBo().getFaturaRepasseFromOrigem(itemOrigem.getFatura());
						// In this mode every unpaid entry already on each payout invoice of the
						// origin is cancelled. The receipts are then replayed in installment
						// order, so the per-procedure distribution starts again from scratch.
						if(EmpresaSingleton.getInstance().isValidarRepasseLancamentoOrigemValidadoOrtodontico(profissional.getIdEmpresa())) {
							//Cancelando lançamentos antigos
							for(RepasseFaturas r : repasses)
								LancamentoSingleton.getInstance().cancelaLancamentosNaoPagos(r.getFaturaRepasse(), profissional);


							//Ordenando lançamentos de forma crescente pela parcela de pagamento
							lancamentosAjustar.sort((lan1, lan2) ->  {
								// Orders by credit-card installment number, ascending, so earlier
								// installments fill earlier procedures first.
								Integer parcela = lan1.getNumeroParcelaCartaoCredito();
								return parcela.compareTo(lan2.getNumeroParcelaCartaoCredito());
							});

							//Removendo lançamentos não validados
							lancamentosAjustar.removeIf(l1 -> {
								// Only receipts validated by a professional take part, which
								// matches the early return inside
								// repasseRecebimentoPorProcedimento.
								return l1.getValidadoPorProfissional() == null;
							});

							//Gerando lançamentos
							for (Lancamento lancamento : lancamentosAjustar) {
								// Each receipt is loaded again by id before it is distributed.
								Lancamento l = LancamentoSingleton.getInstance().getBo().find(Long.valueOf(lancamento.getId()));
								repasseRecebimentoPorProcedimento(itemOrigem.getFatura(),l,profissional);
							}

						return;
						}

						// Orthodontic per-procedure mode without the validated-origin flag: one
						// entry is made with no receipt behind it.
						gerarLancamentoSemRecebimento(null, null, null, itemRepasse, profissional, ptp);
					}
					else {
						try
						{

							// With receipt validation on, each remaining receipt gets its own
							// entry. If the filter above removed all of them, nothing is
							// generated.
							if (EmpresaSingleton.getInstance().isValidarRecebimentoPaciente(profissional.getIdEmpresa()))
							{
								for (Lancamento lancamento : lancamentosAjustar)
								{
									geraLancamentoRepasse(repasseItem.getFaturaItemOrigem().getFatura(), repasseItem.getFaturaItemOrigem(),
											lancamento, profissional);
								}

								return;
							}

							gerarLancamentoSemRecebimento(null, null, null, itemRepasse, profissional, ptp);

						}
						catch (Exception e)
						{
							LogIntelidenteSingleton.getInstance().makeLog(e);
						}

					}
				}

			}
			else
			{
				// Não validar recebimento e gerar!
				if (!validarRecebimentoPaciente)
				{
					try
					{
						gerarLancamentoSemRecebimento(repasseItem.getFaturaItemOrigem().getFatura(),
								repasseItem.getFaturaItemOrigem(), null, itemRepasse, profissional,ptp);
					}
					catch (Exception e)
					{
						LogIntelidenteSingleton.getInstance().makeLog(e);
					}
				}
			}
		}
		else
		{
			//  Não validar recebimento e gerar!
			if (!validarRecebimentoPaciente)
			{
				try
				{
					gerarLancamentoSemRecebimento(null, null, null, itemRepasse, profissional, ptp);
				}
				catch (Exception e)
				{
					LogIntelidenteSingleton.getInstance().makeLog(e);
				}
			}
		}
	}

	/**
	 * Entry point for a new receipt on an origin invoice. It returns true when validation is off,
	 * because nothing is generated in that case. It returns false only when validation is on and
	 * the filtered item list is null. Otherwise it distributes by procedure for orthodontic plans,
	 * or makes one entry per filtered item.
	 */
	public boolean geraLancamentosRepasse(Fatura origem, Lancamento lancamento, Profissional profissional) throws Exception
	{
		boolean validarRecebimentoPaciente = EmpresaSingleton.getInstance().isValidarRecebimentoPaciente(origem.getIdEmpresa());
		if (validarRecebimentoPaciente)
		{
			if (origem.getItensFiltered() != null)
			{
				System.out.println("---Gerando lançamento de repasse !---");
				FaturaItem itemOrigem = origem.getItens().get(0);
				// The orthodontic decision is taken from the first item's plan only, and then
				// applies to the whole invoice.
				PlanoTratamento pt = itemOrigem.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento().getPlanoTratamento();
				if(pt.isOrtodontico() && EmpresaSingleton.getInstance().isValidarRepassePorProcedimentoOrtodontico(profissional.getIdEmpresa())){
					repasseRecebimentoPorProcedimento(origem,lancamento,profissional);
				}
				else {
					for (FaturaItem item : origem.getItensFiltered())
						geraLancamentoRepasse(origem, item, lancamento, profissional);
				}
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}

	/**
	 * Builds one payout entry for one origin item from one receipt. It returns false when the item
	 * has no repasse or when this receipt is already linked to it. Otherwise the amount is
	 * computed by the POR or PRO rule, capped, persisted through novoLancamento and linked.
	 */
	public boolean geraLancamentoRepasse(Fatura origem, FaturaItem item, Lancamento lancamento, Profissional profissional) throws Exception
	{
		Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());

		RepasseFaturas repasseFaturas = RepasseFaturasSingleton.getInstance().getBo().getFaturaRepasseFromItemOrigem(item);
		if (repasseFaturas == null) return false;

		// Links that have no origin receipt were made by gerarLancamentoSemRecebimento. Those
		// whose entry is still unvalidated by a professional are inactivated here, so the
		// receipt-based entry replaces them. This happens even when a later link causes the early
		// return.
		for (RepasseFaturasLancamento repasseLancamento : repasseFaturas.getLancamentos())
		{
			if (repasseLancamento.getLancamentoOrigem() == null)
			{
				if (repasseLancamento.getLancamentoRepasse().getValidadoPorProfissional() == null)
				{
					LancamentoSingleton.getInstance().inativaLancamento(repasseLancamento.getLancamentoRepasse(), profissional);
				}

				continue;
			}

			if (repasseLancamento.getLancamentoOrigem().getId().equals(lancamento.getId())) return false;
		}


		// Direct costs of the procedure are subtracted from the item's discounted value. This net
		// value is the base for the POR rule.
		PlanoTratamentoProcedimento ptp = PlanoTratamentoProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(item);
		List<PlanoTratamentoProcedimentoCusto> custos = PlanoTratamentoProcedimentoCustoSingleton.getInstance().getBo().listFromPlanoTratamentoProcedimento(ptp);
		BigDecimal valorCustos = BigDecimal.ZERO;
		for (PlanoTratamentoProcedimentoCusto custo : custos)
		{
			valorCustos = valorCustos.add(custo.getValor());
		}
		BigDecimal valorItemSemCustos = item.getValorComDesconto().subtract(valorCustos);

		BigDecimal valorLancamentoOrigem = lancamento.getValor();

		BigDecimal valorDeReducoes = BigDecimal.ZERO;
		BigDecimal valorTaxasAndTarifas = LancamentoContabilSingleton.getInstance().getTaxasAndTarifasForLancamentoRecebimento(lancamento);
		BigDecimal percentualImposto = BigDecimal.ZERO;
		if (repasseFaturas != null && "S".equals(repasseFaturas.getSubtraiImpostoRepasse()))
		{
			// Company tax percentage turned into a fraction at 4 decimals. Example: 5 becomes
			// 0.0500. When the repasse does not subtract tax, the percentage stays zero.
			percentualImposto = BigDecimal.valueOf(empresa.getEmpFltImposto()).divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_UP);
		}
		BigDecimal valorImpostos = lancamento.getValor().multiply(percentualImposto);

		// Fees for this receipt plus tax make the deduction from the gross receipt. Example:
		// receipt 500, fees 10, tax 25 leaves 465.
		valorDeReducoes = valorDeReducoes.add(valorTaxasAndTarifas).add(valorImpostos);
		valorLancamentoOrigem = valorLancamentoOrigem.subtract(valorDeReducoes);

		BigDecimal valorLancamento = BigDecimal.ZERO;
		// POR is the receipt's share of the invoice total, times the item's net value, times the
		// percentage. Example: 465/1000 = 0.4650, times 700 = 325.5, times 40/100 = 130.2.
		if ("POR".equals(repasseFaturas.getTipoCalculo()))
		{
			valorLancamento = valorLancamentoOrigem.divide(FaturaSingleton.getInstance().getTotal(origem),
					4, BigDecimal.ROUND_HALF_UP).multiply(valorItemSemCustos).multiply(repasseFaturas.getValorCalculo().divide(BigDecimal.valueOf(100)));
		}
		else if ("PRO".equals(repasseFaturas.getTipoCalculo()))
		{
			final Procedimento procedimento = ProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(item);

			ConvenioProcedimento procedimentoConvenio = null;
			if (ptp.getPlanoTratamento().getConvenio() != null)
			{
				procedimentoConvenio = ConvenioProcedimentoSingleton.getInstance().getBo()
						.findByConvenioAndProcedimento(ptp.getPlanoTratamento().getConvenio(), procedimento);
			}

			// The price from the plan's insurance agreement, when one exists, takes priority over
			// the procedure's own repasse value.
			if (procedimentoConvenio == null)
			{
				valorLancamento = procedimento.getValorRepasse();
			}
			else
			{
				valorLancamento = procedimentoConvenio.getValorRepasse();
			}

			if (valorLancamento == null)
			{
				valorLancamento = BigDecimal.ZERO;
			}
			else
			{
				// PRO scales the fixed value by the gross receipt's share of the invoice total,
				// with no deductions. Example: a receipt of 300 on a total of 1000 with a value of
				// 200 gives 0.3000 × 200 = 60.
				valorLancamento = (lancamento.getValor().divide(FaturaSingleton.getInstance().getTotal(origem), 4,
						BigDecimal.ROUND_HALF_UP).multiply(valorLancamento));
			}
		}

		valorLancamento = valorLancamento.setScale(4, BigDecimal.ROUND_HALF_UP);

		BigDecimal valorRestanteRepasse = FaturaSingleton.getInstance().getTotalNaoPlanejado(repasseFaturas.getFaturaRepasse());
		// The amount never exceeds what is still unplanned on the payout invoice. Example:
		// remainder 50 with 60 computed gives 50.
		if (valorRestanteRepasse.compareTo(valorLancamento) == -1) {
			valorLancamento = valorRestanteRepasse;
		}

		// corrigir valor para que não sobre pequenas diferenças de centavos !
		BigDecimal valorDiferenca = valorRestanteRepasse.subtract(valorLancamento);
		// A leftover in the range (0, 0.01] is absorbed into this entry. Example: remainder 130.21
		// and amount 130.2000 gives 130.21. After a cap the difference is zero, so nothing
		// changes.
		if (valorDiferenca.compareTo(BigDecimal.ZERO) == 1 && valorDiferenca.compareTo(BigDecimal.valueOf(0.01)) <= 0)
		{
			valorLancamento = valorLancamento.add(valorDiferenca);
		}

		// The entry uses form "DI" as installment 1 of 1, with the receipt's payment and credit
		// dates.
		Lancamento repasse = LancamentoSingleton.getInstance().novoLancamento(repasseFaturas.getFaturaRepasse(), valorLancamento, "DI",
				1, 1, lancamento.getDataPagamento(), lancamento.getDataCredito(), null, profissional,ptp);

		associaLancamentoRepasse(item, lancamento, repasse, repasseFaturas);

		return true;
	}

	/**
	 * Spreads one receipt over every repasse of the origin invoice in procedure sequence order,
	 * skipping payout invoices that are already fully launched. A receipt not validated by a
	 * professional produces nothing.
	 */
	public void repasseRecebimentoPorProcedimento(Fatura origem, Lancamento lancamento, Profissional profissional) throws Exception
	{
		final List<RepasseFaturas> listaRepasses = RepasseFaturasSingleton.getInstance().getBo().getFaturaRepasseFromOrigem(origem);

		if (listaRepasses != null && !listaRepasses.isEmpty())
		{
			if(lancamento.getValidadoPorProfissional() == null)
				return;

			//Ordenando lista de repasse pelo sequencial do plano de tratamento
			listaRepasses.sort((rep1, rep2) -> {
				Integer sequencial = rep1.getPlanoTratamentoProcedimento().getSequencial();
				return sequencial.compareTo(rep2.getPlanoTratamentoProcedimento().getSequencial());
			});

			// Part of the receipt not yet consumed by earlier procedures. The loop stops producing
			// entries once it reaches zero.
			BigDecimal valorLancamentoOrto = lancamento.getValor();
			// Carries the excess that a cap cut off from one procedure over to the next one.
			BigDecimal valorParaRepasseTotal = null;
			BigDecimal valorFatura = BigDecimal.ZERO;
			BigDecimal valorLancamentosFatura = BigDecimal.ZERO;

			for (RepasseFaturas repasse : listaRepasses)
			{
				if(valorLancamentoOrto.compareTo(BigDecimal.ZERO) > 0 ) {
					//Validar regra valor total fatura - valor lançamentos REPASSE
					valorFatura = FaturaSingleton.getInstance().getValorTotal(repasse.getFaturaRepasse());
					// Validated plus unvalidated entries together count as already launched. A
					// repasse is processed only while the invoice total is strictly greater.
					valorLancamentosFatura = LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(repasse.getFaturaRepasse(), Utils.ValidacaoLancamento.VALIDADO);
					valorLancamentosFatura = valorLancamentosFatura.add(LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(repasse.getFaturaRepasse(), Utils.ValidacaoLancamento.NAO_VALIDADO));

					if (valorFatura.doubleValue() > valorLancamentosFatura.doubleValue()) {
						PlanoTratamentoProcedimento ptp = repasse.getPlanoTratamentoProcedimento();
						FaturaItem itemOrigem = FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(ptp);
						Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
						List<PlanoTratamentoProcedimentoCusto> custos = PlanoTratamentoProcedimentoCustoSingleton.getInstance().getBo().listFromPlanoTratamentoProcedimento(ptp);
						BigDecimal valorCustos = BigDecimal.ZERO;
						for (PlanoTratamentoProcedimentoCusto custo : custos) {
							valorCustos = valorCustos.add(custo.getValor());
						}

						//valor a calcular repasse
						BigDecimal valorACalcularRepasse = lancamento.getValor();
						// Here fees are the share prorated to the origin item, and direct costs
						// are subtracted from the full receipt.
						BigDecimal valorTaxasAndTarifas = LancamentoContabilSingleton.getInstance().getTaxaAndTarifaRateadaForFaturaItem(itemOrigem);
						BigDecimal percentualImposto = BigDecimal.valueOf(empresa.getEmpFltImposto()).divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_UP);
						BigDecimal valorImpostos = lancamento.getValor().multiply(percentualImposto);

						//subtraindo custos
						valorACalcularRepasse = valorACalcularRepasse.subtract(valorTaxasAndTarifas).subtract(valorCustos);


						if (repasse != null && "S".equals(repasse.getSubtraiImpostoRepasse())) {
							valorACalcularRepasse = valorACalcularRepasse.subtract(valorImpostos);
						}

						BigDecimal valorLancamento = BigDecimal.ZERO;
						if ("POR".equals(repasse.getTipoCalculo())) {
							// POR takes the percentage of the net receipt directly, with no
							// invoice-share factor as in geraLancamentoRepasse. Example: net 400
							// at 40 gives 400 × 0.4000 = 160.
							valorLancamento = valorACalcularRepasse.multiply(repasse.getValorCalculo().
									divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_UP));
						} else if ("PRO".equals(repasse.getTipoCalculo())) {
							final Procedimento procedimento = ProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(itemOrigem);

							ConvenioProcedimento procedimentoConvenio = null;
							if (ptp.getPlanoTratamento().getConvenio() != null) {
								procedimentoConvenio = ConvenioProcedimentoSingleton.getInstance().getBo()
										.findByConvenioAndProcedimento(ptp.getPlanoTratamento().getConvenio(), procedimento);
							}

							if (procedimentoConvenio == null) {
								valorLancamento = procedimento.getValorRepasse();

							} else {
								valorLancamento = procedimentoConvenio.getValorRepasse();
							}
						}


						// Amounts from a rule other than POR or PRO stay at zero and still go
						// through the orthodontic step.
						if (valorLancamento == null) {
							valorLancamento = BigDecimal.ZERO;
						} else if(ptp.getPlanoTratamento().isOrtodontico() && EmpresaSingleton.getInstance().isValidarRepassePorProcedimentoOrtodontico(profissional.getIdEmpresa())){

							if (valorLancamentoOrto == null || valorLancamentoOrto.doubleValue() == 0) {
								return;
							} else if (valorLancamentoOrto.doubleValue() > 0) {
								BigDecimal valorRestanteRepasse = valorFatura.subtract(valorLancamentosFatura);
								if (valorRestanteRepasse != null && valorRestanteRepasse.doubleValue() > 0) {
									// The ratio of what is left of the receipt to the item's
									// discounted value decides what happens. Above 1, the item's
									// value is subtracted and the loop goes on. At 1 or below, the
									// carried excess (if any) replaces the computed amount and the
									// remainder becomes zero. Example: 300 against an item of 250
									// gives 1.2000, leaving 50.
									if (valorLancamentoOrto.divide(itemOrigem.getValorComDesconto(), 4, BigDecimal.ROUND_HALF_UP).compareTo(BigDecimal.ONE) == 1) {
										valorLancamentoOrto = valorLancamentoOrto.subtract(itemOrigem.getValorComDesconto());
									} else {
										if (valorParaRepasseTotal != null) {
											valorLancamento = valorParaRepasseTotal;
										}
										valorLancamentoOrto = BigDecimal.ZERO;
									}
								}
							}
						}

						valorLancamento = valorLancamento.setScale(4, BigDecimal.ROUND_HALF_UP);
						BigDecimal valorRestanteRepasse = FaturaSingleton.getInstance().getTotalNaoPlanejado(repasse.getFaturaRepasse());
						if (valorRestanteRepasse.compareTo(valorLancamento) == -1) {
							// The excess over the cap is kept for the next procedure in sequence.
							valorParaRepasseTotal = valorLancamento.subtract(valorRestanteRepasse);
							valorLancamento = valorRestanteRepasse;
						}

						// corrigir valor para que não sobre pequenas diferenças de centavos !
						BigDecimal valorDiferenca = valorRestanteRepasse.subtract(valorLancamento);
						if (valorDiferenca.compareTo(BigDecimal.ZERO) == 1 && valorDiferenca.compareTo(BigDecimal.valueOf(0.01)) <= 0) {
							valorLancamento = valorLancamento.add(valorDiferenca);
						}

						Lancamento lancamentoRepasse = LancamentoSingleton.getInstance().novoLancamento(repasse.getFaturaRepasse(), valorLancamento, "DI",
								1, 1, lancamento.getDataPagamento(), lancamento.getDataCredito(), null, profissional, ptp);

						associaLancamentoRepasse(itemOrigem, lancamento, lancamentoRepasse, repasse);
					}

				}


			}

		}
	}

	/**
	 * Creates a payout entry without any receipt, credited today with no payment date. PRO uses
	 * the agreement or procedure repasse value, POR uses the payout item's total when positive and
	 * otherwise its discounted value, and any other type uses the discounted value. It returns
	 * false when no repasse exists for the payout item.
	 */
	public boolean gerarLancamentoSemRecebimento(Fatura origem, FaturaItem item, Lancamento lancamento, FaturaItem itemRepasse, Profissional profissional, PlanoTratamentoProcedimento planoTratamentoProcedimento) throws Exception
	{
		RepasseFaturas repasseFaturas = null;

		BigDecimal valorLancamento = BigDecimal.ZERO;

		repasseFaturas = RepasseFaturasSingleton.getInstance().getBo().getFaturaRepasseFromItemRepasse(itemRepasse);
		if (repasseFaturas == null) return false;

		// Costs and the procedure come from the repasse's own ptp. The planoTratamentoProcedimento
		// argument is only passed on to novoLancamento.
		final PlanoTratamentoProcedimento ptp = repasseFaturas.getPlanoTratamentoProcedimento();

		List<PlanoTratamentoProcedimentoCusto> custos = PlanoTratamentoProcedimentoCustoSingleton.getInstance().getBo().listFromPlanoTratamentoProcedimento(ptp);

		BigDecimal valorCustos = BigDecimal.ZERO;
		for (PlanoTratamentoProcedimentoCusto custo : custos)
		{
			valorCustos = valorCustos.add(custo.getValor());
		}

		// The default amount is the discounted value of the payout item. Payouts typed neither PRO
		// nor POR use this value as is.
		valorLancamento = itemRepasse.getValorComDesconto();

		if ("PRO".equals(repasseFaturas.getTipoCalculo()))
		{
			final Procedimento procedimento = ptp.getProcedimento();


			ConvenioProcedimento procedimentoConvenio = null;
			if (ptp.getPlanoTratamento().getConvenio() != null)
			{
				procedimentoConvenio = ConvenioProcedimentoSingleton.getInstance().getBo()
						.findByConvenioAndProcedimento(ptp.getPlanoTratamento().getConvenio(), procedimento);
			}

			if (procedimentoConvenio == null)
			{
				valorLancamento = procedimento.getValorRepasse();
			}
			else
			{
				valorLancamento = procedimentoConvenio.getValorRepasse();
			}

			if (valorLancamento == null)
			{
				valorLancamento = BigDecimal.ZERO;
			}



		}

		// Percentual quando não há lançamento para basear o cálculo
		else if("POR".equals(repasseFaturas.getTipoCalculo()))
		{
			final FaturaItem fi = itemRepasse;

			valorLancamento = (fi.getValorTotal() == null || fi.getValorTotal().compareTo(BigDecimal.ZERO) <= 0) ? fi.getValorComDesconto() : fi.getValorTotal();
		}


		// The same four-place rounding, cap and one-cent absorption as in geraLancamentoRepasse
		// apply here.
		valorLancamento = valorLancamento.setScale(4, BigDecimal.ROUND_HALF_UP);

		BigDecimal valorRestanteRepasse = FaturaSingleton.getInstance().getTotalNaoPlanejado(repasseFaturas.getFaturaRepasse());
		if (valorRestanteRepasse.compareTo(valorLancamento) == -1) {
			valorLancamento = valorRestanteRepasse;
		}

		// corrigir valor para que não sobre pequenas diferenças de centavos !
		BigDecimal valorDiferenca = valorRestanteRepasse.subtract(valorLancamento);
		if (valorDiferenca.compareTo(BigDecimal.ZERO) == 1 && valorDiferenca.compareTo(BigDecimal.valueOf(0.01)) <= 0)
		{
			valorLancamento = valorLancamento.add(valorDiferenca);
		}

		Lancamento repasse = LancamentoSingleton.getInstance().novoLancamento(repasseFaturas.getFaturaRepasse(), valorLancamento, "DI",
				1, 1, null, new Date(), null, profissional,planoTratamentoProcedimento);

		// The link has no origin receipt. That is what later lets geraLancamentoRepasse inactivate
		// this entry once a real receipt arrives. Like every other link it holds the origin item.
		RepasseFaturasItem repasseItem = RepasseFaturasItemSingleton.getInstance().getBo().getItemOrigemFromRepasse(itemRepasse);
		associaLancamentoRepasse(repasseItem != null ? repasseItem.getFaturaItemOrigem() : item, null, repasse, repasseFaturas);

		return true;
	}

	/**
	 * Inactivates every entry linked to the payout item. A failure on one entry is logged and does
	 * not stop the rest.
	 */
	public void inativaLancamentoRepasse(FaturaItem aInativar, Profissional profissional)
	{
		final List<RepasseFaturasLancamento> origemLancamentosRepasse = getInstance().getBo().getFaturaRepasseLancamentoFromItemRepasse(aInativar);

		if (origemLancamentosRepasse == null || origemLancamentosRepasse.isEmpty()) return;

		origemLancamentosRepasse.forEach(origemLancamentoRepasse -> {
			try
			{
				LancamentoSingleton.getInstance().inativaLancamento(origemLancamentoRepasse.getLancamentoRepasse(), profissional);
			}
			catch (Exception e)
			{
				LogIntelidenteSingleton.getInstance().makeLog(e);
			}
		});
	}

	public void transfereLancamentoRepasseItem(Fatura destino, FaturaItem aTransferir, Profissional profissional)
	{
		final List<RepasseFaturasLancamento> origemLancamentosRepasse = getInstance().getBo().getFaturaRepasseLancamentoFromItemRepasse(aTransferir);

		if (origemLancamentosRepasse == null || origemLancamentosRepasse.isEmpty()) return;
		// The destination repasse is looked up from the destination invoice once and shared by
		// every relinked entry.
		final RepasseFaturas repasseDestino = RepasseFaturasSingleton.getInstance().getBo().getFaturaRepasseFromRepasse(destino);

		// Each entry is recreated on the destination invoice and relinked, to the destination's
		// repasse, before the old one is inactivated. A failure leaves that entry untouched and
		// the loop continues.
		origemLancamentosRepasse.forEach(origemLancamentoRepasse -> {
			try
			{
				Lancamento lancamentoNovo = LancamentoSingleton.getInstance()
						.novoLancamento(destino,
								origemLancamentoRepasse.getLancamentoRepasse().getValor(),
								origemLancamentoRepasse.getLancamentoRepasse().getFormaPagamento(),
								origemLancamentoRepasse.getLancamentoRepasse().getNumeroParcela(),
								origemLancamentoRepasse.getLancamentoRepasse().getParcelaTotal(),
								origemLancamentoRepasse.getLancamentoRepasse().getDataPagamento(),
								origemLancamentoRepasse.getLancamentoRepasse().getDataCredito(),
								origemLancamentoRepasse.getLancamentoRepasse().getTarifa(),
								profissional,
								null);

				associaLancamentoRepasse(origemLancamentoRepasse.getFaturaItem(), origemLancamentoRepasse.getLancamentoOrigem(),
						lancamentoNovo, repasseDestino);

				LancamentoSingleton.getInstance().inativaLancamento(origemLancamentoRepasse.getLancamentoRepasse(), profissional);
			}
			catch (Exception e)
			{
				LogIntelidenteSingleton.getInstance().makeLog(e);
			}
		});
	}

	/**
	 * Builds the link record, appends it to the repasse's in-memory list before persisting, and
	 * returns the reloaded record, or null when persist reports failure. The list stays appended
	 * even then. The list must not be null here.
	 */
	public RepasseFaturasLancamento associaLancamentoRepasse(FaturaItem item, Lancamento origem, Lancamento repasse, RepasseFaturas ligacaoFaturas) throws Exception
	{
		RepasseFaturasLancamento repasseLancamento = new RepasseFaturasLancamento();
		repasseLancamento.setFaturaItem(item);
		repasseLancamento.setLancamentoOrigem(origem);
		repasseLancamento.setLancamentoRepasse(repasse);
		repasseLancamento.setRepasseFaturas(ligacaoFaturas);

		ligacaoFaturas.getLancamentos().add(repasseLancamento);

		return getBo().persist(repasseLancamento) ? getBo().find(repasseLancamento) : null;
	}

	/**
	 * Links a manually created entry to a repasse with no origin item or receipt, and creates the
	 * link list when it is missing.
	 */
	public RepasseFaturasLancamento criaVinculoLancamentoManualRepasse(RepasseFaturas repasse, Lancamento lancamentoRepasse) throws Exception
	{
		RepasseFaturasLancamento repasseLancamento = new RepasseFaturasLancamento();
		repasseLancamento.setLancamentoRepasse(lancamentoRepasse);
		repasseLancamento.setRepasseFaturas(repasse);

		if (repasse.getLancamentos() == null)
		{
			repasse.setLancamentos(new ArrayList<>());
		}
		repasse.getLancamentos().add(repasseLancamento);

		return getBo().persist(repasseLancamento) ? getBo().find(repasseLancamento) : null;
	}

	/**
	 * Applies the extra repasse checks only to entries on professional-payment invoices. The first
	 * failing rule throws with its message: procedure not finished, then origin receipt missing or
	 * unvalidated, then direct costs not checked. It then delegates to the general validation,
	 * whose result is returned.
	 */
	public boolean validaLancamentoRepasse(Lancamento lancamento, Profissional profissional) throws Exception
	{
		Empresa empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());

		if (lancamento.getFatura().getTipoFatura() == Fatura.TipoFatura.PAGAMENTO_PROFISSIONAL)
		{
			// A payment entry with no repasse link cannot be validated.
			RepasseFaturasLancamento repasseLancamento = getBo().getFaturaRepasseLancamentoFromLancamentoRepasse(lancamento);
			if (repasseLancamento == null) throw new Exception("Lançamento não está vinculado à nenhum item do módulo de repasse!");

			// the procedure of the origin item, or of the repasse when it was made with no origin item
			final PlanoTratamentoProcedimento ptp = repasseLancamento.getFaturaItem() == null ? repasseLancamento.getRepasseFaturas().getPlanoTratamentoProcedimento() : PlanoTratamentoProcedimentoSingleton.getInstance().
					getProcedimentoFromFaturaItem(repasseLancamento.getFaturaItem());

			if (!ptp.isFinalizado() && "S".equals(empresa.getValidarRepasseProcedimentoFinalizado()))
			{
				throw new Exception(
						"Procedimento no plano de tratamento '" + ptp.getPlanoTratamento().getDescricao() + "' ainda não foi finalizado!");
			}
			else if ((repasseLancamento.getLancamentoOrigem() == null || !"S".equals(repasseLancamento.getLancamentoOrigem().getValidado())) && "S".equals(empresa.getValidarRepasseLancamentoOrigemValidado()))
			{
				throw new Exception("Lançamento de origem ainda não foi validado!");
			}
			else if (!"S".equals(ptp.getCustoDiretoValido()) && "S".equals(empresa.getValidarRepasseConfereCustoDireto()))
			{
				throw new Exception("Custos diretos não conferidos!");
			}
		}

		return LancamentoSingleton.getInstance().validaLancamento(lancamento, profissional);
	}

	/**
	 * Lists the requirements shown before validation. A requirement is included when its Bool flag
	 * is true, is mandatory only when the matching setting is "S", and is marked done from the
	 * current state of the entry. The result may be empty.
	 */
	public List<Requisito> getRequisitosValidaLancamentoFromRepasseFatura(Empresa empresa, Lancamento lancamento)
	{
		final List<Requisito> requisitos = new ArrayList<>();

		if (empresa.getValidarRepasseLancamentoOrigemValidadoBool())
		{
			Requisito requisitoLancamento = new Requisito();
			requisitoLancamento.setCode("LANCAMENTO_ORIGEM_VALIDADO");
			requisitoLancamento.setDescricao("Lançamento da fatura de origem deve estar conferido!");
			requisitoLancamento.setRequisitoObrigatorio("S".equals(empresa.getValidarRepasseLancamentoOrigemValidado()));
			requisitoLancamento.setRequisitoFeito(LancamentoSingleton.getInstance().isLorgValidado(lancamento));

			requisitos.add(requisitoLancamento);
		}

		if (empresa.getValidarRepasseConfereCustoDiretoBool())
		{
			Requisito requisitoPTP = new Requisito();
			requisitoPTP.setCode("PTP_CUSTO_DIRETO_VALIDO");
			requisitoPTP.setDescricao("Custos diretos do procedimento deve estar validado!");
			requisitoPTP.setRequisitoObrigatorio("S".equals(empresa.getValidarRepasseConfereCustoDireto()));
			requisitoPTP.setRequisitoFeito(PlanoTratamentoProcedimentoSingleton.getInstance().isPtpCustoDiretoValidado(lancamento));

			requisitos.add(requisitoPTP);
		}

		return requisitos;
	}

}
