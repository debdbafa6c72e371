package br.com.melrator.lancamentoContabil;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.lancamentoContabil.bo.LancamentoContabilBO;
import br.com.melrator.motivo.MotivoSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.LancamentoContabil;
import br.com.melrator.odonto.entity.Motivo;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.repasse.RepasseFaturasLancamentoSingleton;
import br.com.melrator.repasse.RepasseFaturasSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.transferenciaConta.TransferenciaContaSingleton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Shared access point for accounting entries (LancamentoContabil): validation, soft deletion,
 * creation and fee allocation.
 */
public class LancamentoContabilSingleton extends SingletonController<LancamentoContabilBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static LancamentoContabilSingleton INSTANCE;

	public LancamentoContabilSingleton() {
		this.setClazz(LancamentoContabilBO.class);
	}

	/**
	 * Retorna um singleton
	 * 
	 * @return LancamentoContabilSingleton
	 */
	public static LancamentoContabilSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LancamentoContabilSingleton();
		}
		return INSTANCE;
	}

	public void inativaLancamentos(Lancamento l, Profissional profissional) throws Exception {
		try {
			// Soft delete: entries are flagged "S" with a timestamp and saved in one batch, never
			// removed.
			List<LancamentoContabil> lancamentosContabeis = getInstance().getBo()
					.listByLancamento(l, profissional.getIdEmpresa());
			for (LancamentoContabil lancamentoContabil : lancamentosContabeis) {
				lancamentoContabil.setExcluido("S");
				lancamentoContabil.setDataExclusao(new Date());
			}

			getInstance().getBo().persistBatch(lancamentosContabeis);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}

	/**
	 * Validates and confirms a Lancamento, syncing the date and value of its accounting entries.
	 * It does nothing if the Lancamento is null or already both validated and confirmed.
	 */
	public void validaEConfereLancamentos(Lancamento l, Profissional profissional) throws Exception {
		List<LancamentoContabil> lancamentosContabeisProntos = new ArrayList<LancamentoContabil>();
		try {

			if (l != null) {
				// Runs when either date is missing, so a Lancamento that was only confirmed still
				// gets validated here.
				if (l.getDataValidado() == null || l.getDataConferido() == null) {

					List<LancamentoContabil> lancamentosContabeis = l.getLancamentosContabeis();
					for (LancamentoContabil lancamentoContabil : lancamentosContabeis) {
						lancamentoContabil.setData(l.getDataCredito());
						// Lançamentos com motivo 3 mantêm o valor já definido
						if (lancamentoContabil.getMotivo().getId() != 3l) {
							if (lancamentoContabil.getTipo().equals("Débito")) {
								// Debit entries store the amount as a negative number, and credit
								// entries store it as a positive one.
								lancamentoContabil.setValor(l.getValor().negate());
							} else {
								lancamentoContabil.setValor(l.getValor());
							}
						}
						getInstance().getBo().persist(lancamentoContabil);
						lancamentosContabeisProntos.add(lancamentoContabil);
					}

					// The same timestamp is used for both validation and confirmation.
					Date data = Calendar.getInstance().getTime();

					l.setDataValidado(data);
					l.setValidadoPorProfissional(profissional);
					l.setValidado("S");

					// An earlier confirmation keeps its original date and professional.
					if (!"S".equals(l.getPagamentoConferido())) {
						l.setDataConferido(data);
						l.setConferidoPorProfissional(profissional);
						l.setPagamentoConferido("S");
					}

					LancamentoSingleton.getInstance().getBo().merge(l);

					// The transfer and invoice status are updated only after the Lancamento itself
					// has been merged.
					TransferenciaContaSingleton.getInstance().validaTransferencia(l, profissional);

					// Validar na fatura marcada como paga se todos os
					// lançamentos foram conferidos e validados para atualizar o
					// status para paga!!
					FaturaSingleton.getInstance().atualizarStatusFatura(l.getFatura(), profissional);

					// Transfer calculations run on a separate thread after the method returns.
					// Their failures are only printed and never reach the caller, and the rollback
					// below does not cover them.
					new Thread(new Runnable() {
						public void run() {
							try {
								// reloaded on this thread's own persistence context
								Lancamento lc = LancamentoSingleton.getInstance().getBo().find(l.getId());
								PlanoTratamento pt = PlanoTratamentoSingleton.getInstance().getBo()
										.getPlanoTratamentoFromLancamento(lc);
								// Se for Ortodontia, tem que gerar repasse!
								if (pt != null && pt.isOrtodontico() && EmpresaSingleton.getInstance()
										.isValidarRepassePorProcedimentoOrtodontico(profissional.getIdEmpresa())) {
									RepasseFaturasLancamentoSingleton.getInstance().geraLancamentosRepasse(lc.getFatura(), lc,
											profissional);
								}
								
								// Here pt may be null. listByPlanoTratamento is then called with
								// null.
								if (lc.getFatura().getTipoFatura() == Fatura.TipoFatura.RECEBIMENTO_PACIENTE) {
									Empresa emp = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
									List<PlanoTratamentoProcedimento> ptps = PlanoTratamentoProcedimentoSingleton
											.getInstance().getBo().listByPlanoTratamento(pt);
									// Recalcular o repasse financeiro ao pagar a parcela de um plano de recebimentos.
									for (PlanoTratamentoProcedimento ptp : ptps) {
										// Each procedure is handled in its own try block, so one
										// failure does not stop the others.
										try {
											if (ptp.getDentistaExecutor() != null) {
												RepasseFaturasSingleton.getInstance().recalculaRepasse(ptp, ptp.getDentistaExecutor(), profissional,
														ptp.getFatura(), emp);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								BO.closeThreadManagers();
							}
						}
					}).start();
				}
			}

		} catch (Exception e) {
			// Fazer o rollback nos lancamentos contabeis!
			lancamentosContabeisProntos.forEach(lc -> {
				try {
					lc.setData(null);
					getInstance().getBo().persist(lc);
				} catch (Exception e2) {
				}
			});

			throw e;
		}
	}

	/**
	 * Valida o lançamento contábil específico.
	 * 
	 * @param lc
	 *            Lançamento a ser validado.
	 * @throws Exception
	 */
	public void validaLC(LancamentoContabil lc, Profissional profissional) throws Exception {
		// Marks a single entry as validated, recording the time and the professional's id.
		lc.setValidado("S");
		lc.setDataValidacao(new Date());
		lc.setValidadoPorProfissional(profissional.getId());
		this.getBo().persist(lc);
	}

	/**
	 * Splits the invoice's fee total (motivo "PT") across its filtered items in proportion to
	 * their discounted value. Any rounding remainder goes to the largest item.
	 */
	public BigDecimal getTaxaAndTarifaRateadaForFaturaItem(FaturaItem faturaItem) {

		BigDecimal taxasAndTarifas = getInstance().getTaxasAndTarifasForFaturaRP(faturaItem.getFatura());
		HashMap<Long, BigDecimal> valores = new HashMap<Long, BigDecimal>();

		BigDecimal valorTotalRateio = BigDecimal.ZERO;

		BigDecimal maiorValor = BigDecimal.ZERO;
		BigDecimal totalItens = BigDecimal.ZERO;
		Long idMaiorItem = 0l;
		// Ties keep the first item found, because the comparison is strict.
		for (FaturaItem item : faturaItem.getFatura().getItensFiltered()) {
			BigDecimal valor = item.getValorComDesconto();
			if (valor.compareTo(maiorValor) > 0) {
				maiorValor = valor;
				idMaiorItem = item.getId();
			}
			totalItens = totalItens.add(valor);
		}
		// With every item at zero (fully discounted) there is no value to weigh by, so no item takes a share.
		if (totalItens.compareTo(BigDecimal.ZERO) == 0)
			return BigDecimal.ZERO;

		for (FaturaItem item : faturaItem.getFatura().getItensFiltered()) {
			// Pegar o peso do valor da fatura para rateio.
			BigDecimal valor = item.getValorComDesconto();
			// Vendo o quão pesa o valor do item.
			double fator = valor.divide(totalItens, 4, BigDecimal.ROUND_CEILING).doubleValue();
			// Do total das despesas, apenas o fator do todal das do item fatura
			BigDecimal valorRateado = taxasAndTarifas.multiply(BigDecimal.valueOf(fator));
			valores.put(item.getId(), valorRateado);
			valorTotalRateio = valorTotalRateio.add(valorRateado);
		}

		// Continuing the example, the shares add up to 9.0018. The -0.0018 difference is added to
		// the first largest item, giving 2.9988, so the shares add back up to 9.00.
		if (valorTotalRateio.compareTo(taxasAndTarifas) != 0) {
			BigDecimal jaRateado = valores.get(idMaiorItem);
			valores.put(idMaiorItem, jaRateado.add(taxasAndTarifas.subtract(valorTotalRateio)));
		}

		// Returns null if the item is not among the filtered items.
		return valores.get(faturaItem.getId());
	}

	/**
	 * Retorna o custo de taxas e tarifas de um lançamento de crédito (recebimento)
	 * 
	 * @param lancamento
	 * @return
	 */
	public BigDecimal getTaxasAndTarifasForLancamentoRecebimento(Lancamento lancamento) {
		// Adds the absolute values of the "PT" entries, so the signs of debit and credit do not
		// matter. Any exception results in zero.
		BigDecimal valor = BigDecimal.ZERO;
		try {
			List<LancamentoContabil> lancamentos = getBo().findByLancamentoRecebimento(lancamento,
					MotivoSingleton.getInstance().getBo().findBySigla("PT"));
			if (lancamentos != null && lancamentos.size() > 0) {
				for (LancamentoContabil lancamentoContabil : lancamentos) {
					valor = valor.add(lancamentoContabil.getValor().abs());
				}
				return valor;
			}
		} catch (Exception e) {
			// Não existe lançamentos
		}
		return valor;
	}

	/**
	 * Retorna o custo de taxas e tarifas de uma fatura (Não de item!)
	 * 
	 * @param faturaRP
	 * @return
	 */
	public BigDecimal getTaxasAndTarifasForFaturaRP(Fatura faturaRP) {
		// Same total as above, but taken from all "PT" entries of an invoice. Lookup failures are
		// silently turned into zero.
		BigDecimal valor = BigDecimal.ZERO;
		try {
			List<LancamentoContabil> lancamentos = getBo().findByFaturaRP(faturaRP,
					MotivoSingleton.getInstance().getBo().findBySigla("PT"));
			if (lancamentos != null && lancamentos.size() > 0) {
				for (LancamentoContabil lancamento : lancamentos) {
					valor = valor.add(lancamento.getValor().abs());
				}
				return valor;
			}
		} catch (Exception e) {
		}
		return valor;
	}

	/**
	 * Cria o lançamento contábil de um lançamento.
	 * 
	 * @param l
	 *            Objeto lançamento
	 * @param valorLC
	 *            - BigDecimal valor da fatura
	 * @param dadosBasico
	 * @param motivo
	 * @param empresa
	 * @return Objeto LC persistido
	 * @throws Exception
	 */
	public LancamentoContabil novoLancamentoContabil(Lancamento l, BigDecimal valorLC, DadosBasico dadosBasico,
			Motivo motivo, Empresa empresa) throws Exception {
		// The type is copied from the motivo, and the date from the Lancamento's credit date.
		LancamentoContabil lc = new LancamentoContabil();
		lc.setIdEmpresa(empresa.getEmpIntCod());
		lc.setTipo(motivo.getTipo());
		lc.setDadosBasico(dadosBasico);
		lc.setMotivo(motivo);
		lc.setValor(valorLC);
		lc.setData(l.getDataCredito());
		lc.setLancamento(l);
		lc.setDataCriacao(Calendar.getInstance().getTime());

		// Returns the reloaded entity when persist reports success, and null otherwise.
		return this.getBo().persist(lc)
				? this.getBo().find(lc)
				: null;
	}

	/**
	 * Cria o lançamento contábil de um lançamento de uma mudança de paciente.
	 * 
	 * @param lancamentoAnterior
	 *            Objeto lancamento Anterior.
	 * @param l
	 *            Objeto lançamento
	 * @param valorLC
	 *            - BigDecimal valor da fatura
	 * @param dadosBasico
	 * @param motivo
	 * @param empresa
	 * @param descricao
	 * @return Objeto LC persistido
	 * @throws Exception
	 */
	public LancamentoContabil novoLancamentoContabil(Lancamento lancamentoAnterior, Lancamento l, BigDecimal valorLC,
			DadosBasico dadosBasico, Motivo motivo, Empresa empresa, String descricao) throws Exception {
		LancamentoContabil lc = new LancamentoContabil();
		// The link to the previous Lancamento is optional. Only its id is stored.
		if (lancamentoAnterior != null) {
			lc.setLancamentoAnterior(lancamentoAnterior.getId());
		}
		lc.setIdEmpresa(empresa.getEmpIntCod());
		lc.setTipo(motivo.getTipo());
		lc.setDadosBasico(dadosBasico);
		lc.setMotivo(motivo);
		lc.setValor(valorLC);
		lc.setData(l.getDataCredito());
		lc.setLancamento(l);
		lc.setDataCriacao(Calendar.getInstance().getTime());
		lc.setDescricao(descricao);

		return this.getBo().persist(lc)
				? this.getBo().find(lc)
				: null;
	}

	public boolean removeLancamentoContabil(LancamentoContabil lc) throws Exception {
		return this.getBo().remove(lc);
	}

}
