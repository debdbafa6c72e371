/*
 * Runs the life of a Fatura: creating it from budget items, account adjustments, recurrences or
 * single generic items; cancelling or inactivating it; and recomputing its status and sub-status
 * from its lançamentos. One shared instance, reached through getInstance, stores entities through
 * a FaturaBO. It calls the Lancamento, FaturaItem, Repasse and related singletons to work on child
 * records. Most flows that change lançamentos or items end in atualizarStatusFatura, which reloads
 * the fatura, compares the amount paid with getTotal, and rewrites status and sub-status. The
 * getTotal family of methods supplies the money figures used both for status and for display.
 */
package br.com.melrator.faturamento;

import br.com.melrator.ajustes.AjusteContasSingleton;
import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.exception.business.CancelarItemProcedimentoAtivo;
import br.com.melrator.common.exception.business.CancelarItemProcedimentoExecutado;
import br.com.melrator.common.exception.business.FaturaIrregular;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils;
import br.com.melrator.common.util.Utils.ValidacaoLancamento;
import br.com.melrator.dadosBasico.DadosBasicoSingleton.TipoPessoa;
import br.com.melrator.faturamento.bo.FaturaBO;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.lancamentoContabil.LancamentoContabilSingleton;
import br.com.melrator.motivo.MotivoSingleton;
import br.com.melrator.odonto.entity.AjusteContas;
import br.com.melrator.odonto.entity.AjusteContas.TipoPagamento;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Fatura.StatusFatura;
import br.com.melrator.odonto.entity.Fatura.SubStatusFatura;
import br.com.melrator.odonto.entity.Fatura.TipoFatura;
import br.com.melrator.odonto.entity.Fatura.TipoLancamentos;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.FaturaItem.SALDO;
import br.com.melrator.odonto.entity.FaturaItemDesconto;
import br.com.melrator.odonto.entity.FaturaRecorrente;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.LancamentoContabil;
import br.com.melrator.odonto.entity.NegociacaoFatura;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.OrcamentoPlanejamento;
import br.com.melrator.odonto.entity.Origem;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;
import br.com.melrator.odonto.entity.Requisito;
import br.com.melrator.orcamento.OrcamentoItemSingleton;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.repasse.RepasseFaturasLancamentoSingleton;
import br.com.melrator.repasse.RepasseFaturasSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Holds no state of its own beyond the shared instance. Every operation works on entities passed
 * in or loaded through getBo().
 */
public class FaturaSingleton extends SingletonController<FaturaBO> implements Serializable
{
	
	private static final long serialVersionUID = 7651100449565415591L;
	/**
	 * Created lazily by the first getInstance call and reused afterwards. Sibling methods often
	 * reach each other through it instead of through this.
	 */
	private static FaturaSingleton INSTANCE;
	/**
	 * Registers FaturaBO.class with the base controller before any getBo() call is made.
	 */
	public FaturaSingleton()
	{
		setClazz(FaturaBO.class);
	}
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static FaturaSingleton getInstance()
	{
		if(INSTANCE == null)
			INSTANCE = new FaturaSingleton();
		return INSTANCE;
	}
	
	/**
	 * Marks the fatura cancelled, persists it, and recomputes it. For a cancelled fatura,
	 * atualizarStatusFatura only clears the sub-status. The repasse side is then told that the
	 * fatura was interrupted.
	 */
	public boolean interromperFatura(Fatura fatura, Profissional profissional) throws Exception
	{
		boolean result = false;
		
		fatura.setStatusFatura(StatusFatura.CANCELADO);
		fatura.setAlteradoPor(profissional);
		fatura.setDataAlteracaoStatus(new Date());
		
		// The persist must come before atualizarStatusFatura, because that method reloads and
		// refreshes the fatura from the database; an unsaved CANCELADO would not be seen there.
		getBo().persist(fatura);
		atualizarStatusFatura(fatura, profissional);
		
		// supondo que deu tudo certo, vamos aos passos a seguir
		RepasseFaturasSingleton.getInstance().faturaInterrompida(fatura, profissional);
		
		return result;
	}
	
	/**
	 * Cancels a fatura together with every fatura in its recurrence chain. Professional payment
	 * faturas are skipped entirely. For each fatura collected, its lançamentos are cancelled,
	 * every item in getItens is set inactive, and its status becomes CANCELADO.
	 */
	public void cancelarFatura(Fatura faturaPrincipal, Profissional profissionalLogado) throws Exception
	{
		if(!faturaPrincipal.getTipoFatura().equals(TipoFatura.PAGAMENTO_PROFISSIONAL))
		{
			List<Fatura> faturasParaCancelar = new ArrayList<>();
			
			// Only the literal "S" starts the recurrence lookup. A null or any other value cancels
			// just this fatura.
			if(faturaPrincipal.getRecorrente() != null && faturaPrincipal.getRecorrente().equals("S"))
			{
				FaturaRecorrente fr = FaturaRecorrenteSingleton.getInstance().getBo().findByFaturaId(faturaPrincipal.getId());
				
				if(fr == null)
				{ 
					faturasParaCancelar.add(faturaPrincipal);
				}
				else 
				{ // já existe um registro recorrencia, vamos procurar por ele
					// Every recurrence record that shares the reference is set to status "I" and
					// its fatura is queued. The principal fatura is cancelled only if it appears
					// in this list.
					List<FaturaRecorrente> listaRecorrencia = FaturaRecorrenteSingleton.getInstance().getBo().
							listAllPorReferencia(fr.getReferenciaRecorrencia());

					// A null or empty list falls back to cancelling only the principal fatura.
					if(listaRecorrencia == null || listaRecorrencia.size() == 0)
					{
						faturasParaCancelar.add(faturaPrincipal);
					}
					else 
					{ // encontramos faturas para passar pelo mesmo processo de finalizar recorrencia.
						for(FaturaRecorrente faturaRecorrente : listaRecorrencia)
						{
							faturaRecorrente.setStatus("I");
							FaturaRecorrenteSingleton.getInstance().getBo().persist(faturaRecorrente);
							
							faturasParaCancelar.add(faturaRecorrente.getFatura());
						}
					}
				}
			}
			else 
			{
				faturasParaCancelar.add(faturaPrincipal);
			}
			
			// Each fatura goes through the same order: lançamentos first, then items, then the
			// status change and persist.
			for(Fatura fatura : faturasParaCancelar)
			{
				LancamentoSingleton.getInstance().cancelaLancamentos(fatura, profissionalLogado);
				
				for(FaturaItem fi : fatura.getItens())
				{
					fi.setAtivo(false);
					FaturaItemSingleton.getInstance().getBo().persist(fi);
				}
				
				fatura.setStatusFatura(StatusFatura.CANCELADO);
				getBo().persist(fatura);
			}
		}
	}
	
	/**
	 * Generates the next occurrence of a recurring fatura from its FaturaRecorrente settings. It
	 * builds one generic item, creates a new fatura for the same kind of person, links a
	 * recurrence record to it, and adds one lançamento. That lançamento is dated
	 * intervaloRecorrencia days after the first lançamento of the latest fatura in the chain.
	 */
	public void criaFaturaRecorrente(Fatura fatura, Profissional profissionalLogado) throws Exception
	{
		SALDO saldo = SALDO.ENTRADA;
		FaturaRecorrente faturaRecorrente = fatura.getFaturaRecorrente();
		TipoFatura tipoFatura = TipoFatura.FATURA_GENERICA_RECEBIMENTO;
		
		// A saldo of "S" makes the occurrence a payment: SAIDA and the generic payment type. Any
		// other value keeps it a receipt (ENTRADA).
		if(faturaRecorrente.getSaldo().equals("S"))
		{
			saldo = SALDO.SAIDA;
			tipoFatura = TipoFatura.FATURA_GENERICA_PAGAMENTO;
		}
		
		FaturaItem faturaItem = FaturaItemSingleton.getInstance().criaItemFaturaGenerica(faturaRecorrente.getDescricao(), saldo, faturaRecorrente.getValor(), BigDecimal.ZERO, faturaRecorrente.getMotivo());
		Fatura novaFatura = null;
		// tipoPessoa is compared with each TipoPessoa rótulo in turn. If none matches, novaFatura
		// stays null and the setters below throw.
		if(faturaRecorrente.getTipoPessoa().equals(TipoPessoa.PROFISSIONAL.getRotulo()))
		{
			novaFatura = FaturaSingleton.getInstance().criaFaturaGenerica(fatura.getProfissional(), profissionalLogado, faturaItem);
		}
		else if(faturaRecorrente.getTipoPessoa().equals(TipoPessoa.PACIENTE.getRotulo()))
		{
			novaFatura = FaturaSingleton.getInstance().criaFaturaGenerica(fatura.getPaciente(), profissionalLogado, faturaItem);
		}
		else if(faturaRecorrente.getTipoPessoa().equals(TipoPessoa.FORNECEDOR.getRotulo()))
		{
			novaFatura = FaturaSingleton.getInstance().criaFaturaGenerica(fatura.getFornecedor(), profissionalLogado, faturaItem);
		}
		
		// This lookup runs before the new recurrence record is persisted, so it still returns the
		// previous occurrence.
		Fatura ultimaFaturaRecorrente = FaturaRecorrenteSingleton.getInstance().getBo().findUltimaFaturaPorReferencia(faturaRecorrente.getReferenciaRecorrencia()).getFatura();
		
		// The same FaturaRecorrente object is reused, not copied. Its id is reset to 0 and its
		// fatura replaced before the persist, and it is then reloaded with find.
		FaturaRecorrente novaFaturaRecorrente = faturaRecorrente;
		novaFaturaRecorrente.setId(0L);
		novaFaturaRecorrente.setFatura(novaFatura);
		
		FaturaRecorrenteSingleton.getInstance().getBo().persist(novaFaturaRecorrente);
		novaFaturaRecorrente = FaturaRecorrenteSingleton.getInstance().getBo().find(novaFaturaRecorrente);
		
		novaFatura.setTipoFatura(tipoFatura);//tipo da fatura é genérica de recebimento ou de pagamento, conforme o saldo
		novaFatura.setFaturaRecorrente(novaFaturaRecorrente);//a nova fatura LANCADA deverá ser relaciona as demais faturas por meio do OBJETO faturaRecorrente
		FaturaSingleton.getInstance().getBo().persist(novaFatura);
		
		// adicionando ao calendario a quantidade de dias do intervalo de recorrencia
		// Utiliza a data do primeiro lançamento da ultima fatura recorrente. Ele sempre soma x dias conforme intervalo de recorrencia
		Calendar c = Calendar.getInstance(); 
		// get(0) requires the previous occurrence to have at least one filtered lançamento.
		// Calendar.add rolls across month and year ends: an interval of 30 always lands exactly 30
		// calendar days later.
		c.setTime(ultimaFaturaRecorrente.getLancamentosFiltered().get(0).getDataCredito()); 
		c.add(Calendar.DATE, faturaRecorrente.getIntervaloRecorrencia()); // aqui pegaremos a quantidade de dias 
		Date novaDataVencimento = c.getTime();
		
		// The computed date is used as both the payment date and the credit date. Value, tarifa
		// type, description and motivo all come from the recurrence settings, as one installment
		// of one.
		Lancamento lancamento = LancamentoSingleton.getInstance().novoLancamento(null, novaFatura, faturaRecorrente.getValor(),
				faturaRecorrente.getTarifa().getTipo(), 1, 1, novaDataVencimento, novaDataVencimento, faturaRecorrente.getTarifa(), profissionalLogado, false, "", faturaRecorrente.getDescricao(), faturaRecorrente.getMotivo());
		
		// The lançamento returned by confereRetornaLancamento replaces the local reference before
		// status and sub-status are computed on it.
		lancamento = LancamentoSingleton.getInstance().confereRetornaLancamento(lancamento, profissionalLogado);
		lancamento.calculaStatusESubStatus();
		FaturaSingleton.getInstance().atualizarStatusFatura(fatura, profissionalLogado);
	}
	
	/**
	 * Reconciles a treatment-plan fatura with the procedures actually finished. Items whose plan
	 * procedure is not finished are switched to tipo saldo "S", and the repasse side is asked to
	 * validate. When no procedure is finished at all, the whole fatura is cancelled. The method
	 * returns true whenever it completes; failures surface as exceptions.
	 */
	public boolean validarItensExecutados(Fatura fatura, Profissional profissionalLogado, Empresa empresa) throws Exception
	{
		PlanoTratamento pt = PlanoTratamentoSingleton.getInstance().getPlanoTratamentoFromFaturaOrigem(fatura);
		List<PlanoTratamentoProcedimento> ptps = pt.getPlanoTratamentoProcedimentos().stream().filter(p -> p.isFinalizado()).collect(Collectors.toList());
		
		BigDecimal valorValidado = LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(fatura, Utils.ValidacaoLancamento.VALIDADO);
		BigDecimal valorExecutado = BigDecimal.ZERO;
		
		if(ptps != null && !ptps.isEmpty())
		{
			for(FaturaItem item : fatura.getItensFiltered())
			{
				// Each filtered item must carry the full origin chain down to a
				// PlanoTratamentoProcedimento. A null link anywhere in the chain throws a
				// NullPointerException.
				if(!ptps.contains(item.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento()))
				{
					item.setTipoSaldo("S");
				}
				else 
				{
					valorExecutado = valorExecutado.add(item.getValorComDesconto());
				}
			}
			
			RepasseFaturasSingleton.getInstance().validarItensFaturaRepasse(fatura, profissionalLogado, empresa);
		}
		else 
		{
			// With no finished procedures, the items are left as they are and only the fatura's
			// status changes.
			fatura.setStatusFatura(StatusFatura.CANCELADO);
		}
		
		fatura.setAlteradoPor(profissionalLogado);
		fatura.setDataAlteracaoStatus(new Date());
		
		getBo().persist(fatura);
		atualizarStatusFatura(fatura, profissionalLogado);
		
		return true;
	}
	
	/**
	 * Reloads each item and recomputes its fatura's status. A fatura shared by several items is
	 * recomputed once per item. A null list does nothing. An exception on one item is logged and
	 * stops the remaining items.
	 */
	public void solicitaAtualizacaoFaturaForFaturaItens(List<FaturaItem> faturaItems, Profissional profissionalAcao)
	{
		try
		{
			if(faturaItems == null)
				return;
			for(FaturaItem faturaItem : faturaItems)
			{
				faturaItem = FaturaItemSingleton.getInstance().getBo().find(faturaItem);
				if(faturaItem.getFatura() != null)
				{
					FaturaSingleton.getInstance().atualizarStatusFatura(faturaItem.getFatura(), profissionalAcao);
				}
			}
		}
		catch(Exception e)
		{
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
	}
	
	/**
	 * lança uma atualização do status para as faturas de acordo com os lançamentos
	 * @param lancamentos
	 */
	public void solicitaAtualizacaoFaturaForLancamentos(List<Lancamento> lancamentos, Profissional profissionalAcao)
	{
		// Same pattern as the item variant: each lançamento is reloaded and its fatura recomputed.
		// The first exception is logged and ends the loop.
		try
		{
			if(lancamentos == null)
				return;
			for(Lancamento lancamento : lancamentos)
			{
				lancamento = LancamentoSingleton.getInstance().getBo().find(lancamento);
				if(lancamento.getFatura() != null)
				{
					FaturaSingleton.getInstance().atualizarStatusFatura(lancamento.getFatura(), profissionalAcao);
				}
			}
		}
		catch(Exception e)
		{
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
	}
	
	/**
	 * Atualiza o status e substatus da fatura, usar este é o mais recomendado,
	 * pois ele faz todas as verificações de status e substatus corretamente
	 * @param fatura
	 */
	public void atualizarStatusFatura(Fatura fatura, Profissional profissionalAcao)
	{
		// Every error is logged and swallowed, so callers cannot tell whether the new status was
		// stored.
		try
		{
			// The fatura is loaded with find and then refreshed, so the rules below see the
			// database state. Unsaved changes on the caller's copy play no part in this
			// computation.
			fatura = getBo().find(fatura);
			getBo().getDao().refresh(fatura);
			// A cancelled fatura keeps its status and only loses its sub-status; no totals are
			// computed for it.
			if(StatusFatura.CANCELADO.equals(fatura.getStatusFatura()))
			{
				fatura.setSubStatusFatura(null);
				getBo().persist(fatura);
				return;
			}
			BigDecimal valorPago = getTotalPago(fatura);//aqui verifica o total lançamento considerando apenas os validados
			BigDecimal valorPagoPaciente = getTotalPagoFromPaciente(fatura);//aqui verifica o total lançamento considerando todos os ativos
			BigDecimal valorFatura = getTotal(fatura);//valor total da fatura
			// Patient receipts count every active lançamento, validated or not; the other types
			// count validated ones only. Example: total 500, validated 200, pending 300. A patient
			// receipt becomes RECEBIDO, while a generic receipt stays A_RECEBER. All comparisons
			// go through doubleValue.
			if(fatura.getTipoFatura().equals(TipoFatura.RECEBIMENTO_PACIENTE))
			{
				if(valorPagoPaciente.doubleValue() < valorFatura.doubleValue())
				{
					fatura.setStatusFatura(StatusFatura.A_RECEBER);
				}
				else if(valorPagoPaciente.doubleValue() >= valorFatura.doubleValue())// se tiver planejado ja pode mudar pra pago 
					fatura.setStatusFatura(StatusFatura.RECEBIDO);
			}
			else if(fatura.getTipoFatura().equals(TipoFatura.PAGAMENTO_PROFISSIONAL))
			{
				// For payment types, only exact equality sets PAGO. A paid amount above the total
				// matches neither branch, so the previous status is kept. Example: total 300 with
				// 350 paid leaves the status unchanged.
				if(valorPago.doubleValue() < valorFatura.doubleValue())
				{
					fatura.setStatusFatura(StatusFatura.A_PAGAR);
				}
				else if(valorPago.doubleValue() == valorFatura.doubleValue())
					fatura.setStatusFatura(StatusFatura.PAGO);
			}
			else if(fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_RECEBIMENTO))
			{
				if(valorPago.doubleValue() < valorFatura.doubleValue())
				{
					fatura.setStatusFatura(StatusFatura.A_RECEBER);
				}
				else if(valorPago.doubleValue() >= valorFatura.doubleValue())
					fatura.setStatusFatura(StatusFatura.RECEBIDO);
			}
			else if(fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_PAGAMENTO))
			{
				if(valorPago.doubleValue() < valorFatura.doubleValue())
				{
					fatura.setStatusFatura(StatusFatura.A_PAGAR);
				}
				else if(valorPago.doubleValue() == valorFatura.doubleValue())
					fatura.setStatusFatura(StatusFatura.PAGO);
			}
			// This runs for every non-cancelled type, including types with no branch above, whose
			// status stays as it was.
			corrigeSubStatus(fatura);//atualiza o substatus da fatura
			getBo().persist(fatura);
		}
		catch(Exception e)
		{
			LogIntelidenteSingleton.getInstance().makeLog(e);
			e.printStackTrace(); 
		}
	}
	
	/**
	 * Works on generic faturas only. It sets the first item's value to the sum of active,
	 * non-estornado lançamentos and aligns their accounting entries with each lançamento's credit
	 * date and value. Example: active lançamentos of 100 and 50 plus an estornado one of 30 give
	 * an item value of 150.
	 */
	public void ajustarFaturaGenerica(Fatura fatura, Profissional profissionalLogado) throws Exception
	{
		if(fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_RECEBIMENTO) 
				|| fatura.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_PAGAMENTO))
		{
			BigDecimal totalValor = BigDecimal.ZERO;
			for(Lancamento lancamento : fatura.getLancamentos())
			{
				// getLancamentoExtornado must not be null here, or equals throws.
				if(lancamento.isAtivo() && lancamento.getLancamentoExtornado().equals("N"))
				{
					totalValor = totalValor.add(lancamento.getValor());
					
					// Atualiza lancamentos contabeis. Não atualiza aqueles referentes ao orçamento do tratamento
					List<LancamentoContabil> lcs = LancamentoContabilSingleton.getInstance().getBo().listByLancamento(lancamento, profissionalLogado.getIdEmpresa());
					for(LancamentoContabil lc : lcs)
					{
						// lc.getMotivo() must not be null. A null sigla is not treated as "PT", so
						// that entry is updated.
						if(lc.getMotivo().getSigla() != null && lc.getMotivo().getSigla().equals("PT"))
							continue;
							
						lc.setData(lancamento.getDataCredito());
						// Receipt entries are stored positive and payment entries negated. For
						// example, a payment lançamento of 100 sets its entry to -100.
						if(lancamento.getFatura().getTipoFatura().equals(TipoFatura.FATURA_GENERICA_RECEBIMENTO))
							lc.setValor(lancamento.getValor());
						else 
							lc.setValor(lancamento.getValor().negate());
						LancamentoContabilSingleton.getInstance().getBo().persist(lc);
					}
				}
			}
			
			// The first item stands for the whole generic fatura, so an empty item list throws.
			// Both valorItem and valorComDesconto are set, so getTotal and getTotalSemDesconto
			// agree afterwards.
			fatura.getItens().get(0).setValorItem(totalValor.doubleValue());
			fatura.getItens().get(0).setValorComDesconto(totalValor);
			FaturaItemSingleton.getInstance().getBo().persist(fatura.getItens().get(0));
		}
	}
	
	/**
	 * Rebuilds the sub-status list from scratch on each call and adds each flag at most once.
	 * A_PLANEJAR comes from money not yet covered by any lançamento. The other flags come from
	 * active lançamentos only.
	 */
	private void corrigeSubStatus(Fatura fatura)
	{
		boolean pendenciaFinanceira = false;
		List<SubStatusFatura> subStatus = new ArrayList<>();
		
		// Example: total 1000, validated 400, awaiting validation 300. The remaining 300 is
		// unplanned, so A_PLANEJAR is added.
		BigDecimal valorNaoPlanejado = getTotalNaoPlanejado(fatura);
		if(valorNaoPlanejado.compareTo(BigDecimal.ZERO) > 0)
		{
			subStatus.add(SubStatusFatura.A_PLANEJAR);
			pendenciaFinanceira = true;
		}
		
		for(Lancamento lancamento : fatura.getLancamentos())
		{
			if(lancamento.isAtivo())
			{
				if(fatura.getTipoFatura().equals(TipoFatura.PAGAMENTO_PROFISSIONAL))
				{
				}
				
				// The chain is keyed on validado. "N" adds A_CONFERIR, and also
				// LANCAMENTO_ATRASADO when the credit date has passed and the lançamento is not
				// estornado. "C" adds NAO_VALIDADO and "S" adds VALIDADO. The estorno and
				// exclusion flags are checked only when validado is none of these three values.
				if("N".equals(lancamento.getValidado()))
				{
					if(subStatus.indexOf(SubStatusFatura.A_CONFERIR) == -1)
					{
						subStatus.add(SubStatusFatura.A_CONFERIR);
						pendenciaFinanceira = true;
					}
					
					// The comparison uses full timestamps, so a credit date stored at midnight
					// counts as late from that midnight on.
					if(((new Date()).after(lancamento.getDataCredito()))
							&& "N".equals(lancamento.getLancamentoExtornado())
							&& subStatus.indexOf(SubStatusFatura.LANCAMENTO_ATRASADO) == -1)
					{
						subStatus.add(SubStatusFatura.LANCAMENTO_ATRASADO);
						pendenciaFinanceira = true;
					}
				}
				else if("C".equals(lancamento.getValidado()))
				{
					if(subStatus.indexOf(SubStatusFatura.NAO_VALIDADO) == -1)
						subStatus.add(SubStatusFatura.NAO_VALIDADO);
				}
				else if("S".equals(lancamento.getValidado()))
				{
					if(subStatus.indexOf(SubStatusFatura.VALIDADO) == -1)
						subStatus.add(SubStatusFatura.VALIDADO);
				}
				else if("S".equals(lancamento.getLancamentoExtornado()))
				{
					if(subStatus.indexOf(SubStatusFatura.LANCAMENTO_EXTORNO) == -1)
					{
						subStatus.add(SubStatusFatura.LANCAMENTO_EXTORNO);
					}
				}
				else if("S".equals(lancamento.getExcluidoStr()))
				{
					if(subStatus.indexOf(SubStatusFatura.LANCAMENTO_CANCELADO) == -1)
						subStatus.add(SubStatusFatura.LANCAMENTO_CANCELADO);
				}
			}
		}
		
		fatura.setSubStatusFatura(subStatus);
	}
	
	/**
	 * Sums the lançamentos of a repasse fatura that are still unvalidated ("N") and whose
	 * requisitos are all done. Requisitos are checked against the fatura's own empresa, loaded by
	 * its id.
	 */
	public Double getValorNaoPagoDisponivel(Fatura faturaRepasse) throws Exception
	{
		Empresa empresa = EmpresaSingleton.getInstance().getBo().find(faturaRepasse.getIdEmpresa());
		List<Lancamento> lancamentoDisponiveis = faturaRepasse.getLancamentos().stream().filter(l -> "N".equals(l.getValidado()) && isTodosRequisitosFeitos(empresa, l)).collect(Collectors.toList());
		return LancamentoSingleton.getInstance().sumLancamentos(lancamentoDisponiveis);
	}
	
	/**
	 * Returns true only when the lançamento has at least one requisito, done or not. A null
	 * lançamento gives false.
	 */
	public boolean hasRequisitosCumprir(Empresa empresaLogada, Lancamento lancamentoRepasse)
	{
		List<Requisito> todosRequisitos = null;
		if(lancamentoRepasse != null)
			todosRequisitos = getRequisitosValidaLancamentoFromRepasseFatura(empresaLogada, lancamentoRepasse);
		
		if(todosRequisitos != null && todosRequisitos.size() > 0)
			return true;
		return false;
	}
	
	/**
	 * Returns true when there are no requisitos or when all are done, and false as soon as one is
	 * pending. It is not the negation of hasRequisitosCumprir: a lançamento without requisitos
	 * gives true here and false there.
	 */
	public boolean isTodosRequisitosFeitos(Empresa empresaLogada, Lancamento lancamentoRepasse)
	{
		List<Requisito> todosRequisitos = getRequisitosValidaLancamentoFromRepasseFatura(empresaLogada, lancamentoRepasse);
		
		if(todosRequisitos != null && todosRequisitos.size() > 0)
		{
			List<Requisito> requisitosNaoFeitos = todosRequisitos.stream().filter(requisito -> !requisito.isRequisitoFeito()).collect(Collectors.toList());
			
			if(requisitosNaoFeitos == null || requisitosNaoFeitos.size() <= 0)
				return true;
		}
		else 
		{
			return true;
		}
		return false;
	}
	
	public List<Requisito> getRequisitosValidaLancamentoFromRepasseFatura(Empresa empresaLogada, Lancamento lancamentoRepasse)
	{
		return RepasseFaturasLancamentoSingleton.getInstance().getRequisitosValidaLancamentoFromRepasseFatura(empresaLogada, lancamentoRepasse);
	}
	
	/**
	 * removeIf edits the list returned by the repasse singleton in place and hands that same list
	 * back. A null result from that call throws here.
	 */
	public List<Requisito> getRequisitosNaoEfetuadosFromLancamento(Empresa empresaLogada, Lancamento lancamentoRepasse)
	{
		List<Requisito> requisitos = RepasseFaturasLancamentoSingleton.getInstance().getRequisitosValidaLancamentoFromRepasseFatura(empresaLogada, lancamentoRepasse);
		requisitos.removeIf(requisito -> requisito.isRequisitoFeito());
		
		return requisitos;
	}
	
	/**
	 * Overload without payment planning, so only the items are created and no installments are
	 * added.
	 */
	public Fatura criaFaturaFromOrcamentoItens(List<OrcamentoItem> orcamentoItens, Profissional profissional) throws Exception
	{
		return criaFaturaFromOrcamentoItens(orcamentoItens, null, profissional);
	}
	
	/**
	 * Builds one fatura item per budget item. When a plan is given, it adds one installment per
	 * plan entry to the fatura of the first created item. The budget list must not be empty,
	 * because both the plan target and the returned fatura are read from the first item. If
	 * creation fails partway, the items already created are inactivated and the original error is
	 * rethrown.
	 */
	public Fatura criaFaturaFromOrcamentoItens(List<OrcamentoItem> orcamentoItens, List<OrcamentoPlanejamento> planejamentoPagamento, Profissional profissional) throws Exception
	{
		List<FaturaItem> itensCriados = new ArrayList<>();
		
		try
		{
			// All items are created from the budget items. If one returns null, the exception
			// below inactivates the items already created and reaches the caller.
			for(OrcamentoItem orcamentoItem : orcamentoItens)
			{
				FaturaItem novoItem = FaturaItemSingleton.getInstance().criaItemFatura(orcamentoItem);
				
				if(novoItem == null)
					throw new Exception("Não foi possível salvar o item.");
				
				itensCriados.add(novoItem);
			}
		}
		catch(Exception e)
		{
			// desfaz os itens já criados
			try
			{
				for(FaturaItem itemSalvo : itensCriados)
				{
					FaturaItemSingleton.getInstance().inativaFaturaItem(itemSalvo, profissional);
				}
			}
			catch(Exception erroSalvarItem)
			{
				// An error during this rollback is thrown instead of the original one, and any
				// items not yet reached stay active.
				throw erroSalvarItem;
			}
			throw e;
		}
		
		if(planejamentoPagamento != null)
		{
			Fatura fatura = itensCriados.get(0).getFatura();
			for(OrcamentoPlanejamento planejamento : planejamentoPagamento)
			{
				// The plan value passes through double into a BigDecimal. The payment form's
				// value, installment number, dates and tarifa are handed to novoParcelamento as
				// they are.
				LancamentoSingleton.getInstance().novoParcelamento(fatura, BigDecimal.valueOf(planejamento.getValor().doubleValue()), planejamento.getFormaPagamento().getValor(), 
						planejamento.getnParcela(), planejamento.getDataPagamento(), planejamento.getDataCredito(), planejamento.getTarifa(), profissional);
			}
		}
		// Returns a fresh find of the fatura that the first item belongs to.
		return getBo().find(itensCriados.get(0).getFatura());
	}
	
	/**
	 * Creates a one-item generic fatura for an AjusteContas that belongs to a paciente or a
	 * profissional, then links the ajuste to it. Returns null, creating nothing, when the ajuste
	 * has neither.
	 */
	public Fatura criaFaturaFromAjuste(AjusteContas ac, String item, Profissional profissionalAcao) throws Exception
	{
		// cria fatura pra ajuste de contas, e joga ela na conta
		Fatura fatura = null;
		FaturaItem novoItem = null;
		if(ac.getPaciente() != null)
		{
			fatura = FaturaSingleton.getInstance().criaFaturaGenerica(ac.getPaciente(), profissionalAcao, profissionalAcao.getIdEmpresa());
		}
		else if(ac.getProfissional() != null)
		{
			fatura = FaturaSingleton.getInstance().criaFaturaGenerica(ac.getProfissional(), profissionalAcao, profissionalAcao.getIdEmpresa());
		}
		else
		{
			return null;//não faz nada
		}
		
		SALDO tipoSaldo = null;
		String motivoStr = null;
		
		// Direction mapping: PAGAR gives SAIDA with motivo sigla "DD", and RECEBER gives ENTRADA
		// with "DP". With any other tipoPagamento, both stay null and are passed as null to the
		// item creation.
		if(ac.getTipoPagamento() == TipoPagamento.PAGAR)
		{
			// If both paciente and profissional are set, the fatura was created for the paciente,
			// but the profissional check runs second and its type wins.
			if(ac.getPaciente() != null)
			{
				fatura.setTipoFatura(TipoFatura.AJUSTE_DEVOLUCAO_PACIENTE);
			}
			if(ac.getProfissional() != null)
			{
				fatura.setTipoFatura(TipoFatura.AJUSTE_PAGAMENTO_PROFISSIONAL);
			}
			
			tipoSaldo = SALDO.SAIDA;
			motivoStr = "DD";
		}
		else if(ac.getTipoPagamento() == TipoPagamento.RECEBER)
		{
			if(ac.getPaciente() != null)
			{
				fatura.setTipoFatura(TipoFatura.AJUSTE_RECEBIMENTO_PACIENTE);
			}
			if(ac.getProfissional() != null)
			{
				fatura.setTipoFatura(TipoFatura.AJUSTE_DEVOLUCAO_PROFISSIONAL);
			}
			
			tipoSaldo = SALDO.ENTRADA;
			motivoStr = "DP";
		}
		
		try
		{
			novoItem = FaturaItemSingleton.getInstance().criaItemFaturaGenerica(item, tipoSaldo, ac.getValor(), BigDecimal.ZERO, MotivoSingleton.getInstance().getBo().findBySigla(motivoStr));
			novoItem.setFatura(fatura);
			
			fatura.setItens(Arrays.asList(novoItem));
			getBo().persist(fatura);
		}
		catch(Exception e)
		{
			// On failure, the partly saved fatura and item are inactivated and the error reaches
			// the caller, so no association is attempted.
			if(fatura.getId() != 0)
			{
				// A zero id is taken as never saved, so only a fatura with an id is inactivated.
				// Each rollback step logs its own error, so the item step still runs if the fatura
				// step fails.
				try
				{
					inativaFatura(fatura, profissionalAcao);//inativa a fatura criada pois esta incompleta
				}
				catch(Exception e2)
				{
					LogIntelidenteSingleton.getInstance().makeLog(e2);
				}
			}
			if(novoItem != null)
			{
				try
				{
					FaturaItemSingleton.getInstance().inativaFaturaItem(novoItem, profissionalAcao);
				}
				catch(Exception e2)
				{
					LogIntelidenteSingleton.getInstance().makeLog(e2);
				}
			}
			throw e;
		}
		
		try
		{
			// A failed association is only logged, and the fatura is still returned to the caller.
			AjusteContasSingleton.getInstance().associaAjusteComFatura(ac, fatura, profissionalAcao);
		}
		catch(Exception e)
		{
			LogIntelidenteSingleton.getInstance().makeLog("Falha ao associar Fatura de Ajuste (" + fatura.getId() + ") com Ajuste de Contas (" + ac.getId() + ")", e);
		}
		
		return fatura;
	}

	/**
	 * Loads the profissional by id and delegates to the overload that takes the entity.
	 */
	public boolean inativaFatura(Fatura fatura, Long idProfissional) throws Exception
	{
		Profissional profissional = ProfissionalSingleton.getInstance().getBo().find(idProfissional);
		
		return inativaFatura(fatura, profissional);
	}
	
	/**
	 * Restores only the fatura's own active flag and audit fields. Lançamentos cancelled and items
	 * inactivated earlier stay that way.
	 */
	public boolean reativaFatura(Fatura fatura, Profissional profissional) throws Exception
	{
		fatura.setAtivo(true);
		fatura.setDataAlteracaoStatus(new Date());
		fatura.setAlteradoPor(profissional);
		return getBo().persist(fatura);
	}
	
	/**
	 * Order of steps: active flag and audit fields, then the lançamentos are cancelled, then the
	 * filtered items inactivated, then the persist. If item inactivation reports false, the fatura
	 * itself is not persisted and false is returned, although its lançamentos were already
	 * cancelled.
	 */
	public boolean inativaFatura(Fatura fatura, Profissional profissional) throws Exception
	{
		fatura.setAtivo(false);
		fatura.setDataAlteracaoStatus(new Date());
		fatura.setAlteradoPor(profissional);
		
		LancamentoSingleton.getInstance().cancelaLancamentos(fatura, profissional);
		if(FaturaItemSingleton.getInstance().inativaItens(fatura.getItensFiltered(), profissional))
		{
			return getBo().persist(fatura);
		}
		return false;
	}

	public Fatura recuperaFaturaRepasse(Profissional profissional) throws Exception
	{
		return null;
	}
	
	/**
	 * Returns the fatura reached from the first budget item, after reloading it, that has a nested
	 * FaturaItem link. Returns null when no item has one.
	 */
	public Fatura recuperaFatura(Orcamento orcamento) throws Exception
	{
		Fatura fatura = null;
		
		for(OrcamentoItem orcamentoItem : orcamento.getItens())
		{
			orcamentoItem = OrcamentoItemSingleton.getInstance().getBo().find(orcamentoItem);
			if(orcamentoItem.getFaturaItem() != null && orcamentoItem.getFaturaItem().getFaturaItem() != null)
			{
				// certamente tem a mesma fatura mesmo
				fatura = orcamentoItem.getFaturaItem().getFaturaItem().getFatura();
				break;
			}
		}
		
		return fatura;
	}
	
	/**
	 * Creates a minimal patient fatura with only the creation date, paciente and empresa; type and
	 * status are left unset. Returns the reloaded fatura, or null when persist reports failure.
	 */
	public Fatura criaFaturaPaciente(Paciente paciente) throws Exception
	{
		Fatura fatura = new Fatura();
		fatura.setDataCriacao(new Date());
		fatura.setPaciente(paciente);
		fatura.setIdEmpresa(paciente.getIdEmpresa());
		
		return (getBo().persist(fatura) ? getBo().find(fatura) : null);
	}
	
	/**
	 * Creates a professional payment fatura already in A_PAGAR. gerarAutomatico chooses between
	 * the AUTOMATICO and MANUAL lançamento modes. Returns null when persist reports failure.
	 */
	public Fatura criaFaturaProfissional(Profissional profissional, Profissional profissionalCriacao, boolean gerarAutomatico) throws Exception
	{
		Fatura fatura = new Fatura();
		fatura.setDataCriacao(new Date());
		fatura.setProfissional(profissional);
		fatura.setTipoFatura(TipoFatura.PAGAMENTO_PROFISSIONAL);
		fatura.setStatusFatura(StatusFatura.A_PAGAR);
		fatura.setCriadoPor(profissionalCriacao);
		
		if(gerarAutomatico)
			fatura.setTipoLancamentos(TipoLancamentos.AUTOMATICO);
		else fatura.setTipoLancamentos(TipoLancamentos.MANUAL);
		
		fatura.setIdEmpresa(profissional.getIdEmpresa());
		
		return (getBo().persist(fatura) ? getBo().find(fatura) : null);
	}
	
	
	/**
	 * Sums the raw valorItem of the filtered items, ignoring all discounts. new BigDecimal(double)
	 * keeps the double's full binary expansion, unlike the BigDecimal.valueOf used by the other
	 * totals.
	 */
	public BigDecimal getValorTotal(Fatura fatura)
	{
		BigDecimal valorTotal = BigDecimal.ZERO;
		
		for(FaturaItem item : fatura.getItensFiltered())
		{
			valorTotal = valorTotal.add(new BigDecimal(item.getValorItem().doubleValue()));
		}
		
		return valorTotal;
	}
	
	/**
	 * Obtem o valor pago da fatura, procura apenas os lançamentos validados 
	 * @param fatura
	 * @return
	 */
	public BigDecimal getTotalPago(Fatura fatura)
	{
		return getTotalPago(Arrays.asList(fatura));
	}
	
	/**
	 * Obtem o valor pago da fatura, procura apenas os lançamentos validados 
	 * @param faturas
	 * @return
	 */
	public BigDecimal getTotalPago(List<Fatura> faturas)
	{
		return LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(faturas, null, ValidacaoLancamento.VALIDADO);
	}
	
	/**
	 * Considerando lançamentos aguardando validação
	 * @param fatura
	 * @return
	 */
	public BigDecimal getTotalNaoPago(Fatura fatura)
	{
		return getTotalNaoPago(Arrays.asList(fatura));
	}
	
	/**
	 * Considerando lançamentos aguardando validação
	 * @param faturas
	 * @return
	 */
	public BigDecimal getTotalNaoPago(List<Fatura> faturas)
	{
		return LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(faturas, null, ValidacaoLancamento.NAO_VALIDADO);
	}
	
	/**
	 * Obtém o valor que ainda não foi planejado de ser pago
	 * @param fatura
	 * @return
	 */
	public BigDecimal getTotalNaoPlanejado(Fatura fatura)
	{
		return getTotalNaoPlanejado(Arrays.asList(fatura));
	}
	
	/**
	 * Obtém o valor que ainda não foi planejado de ser pago
	 * @param faturas
	 * @return
	 */
	public BigDecimal getTotalNaoPlanejado(List<Fatura> faturas)
	{
		// Total minus validated lançamentos minus those awaiting validation. Example: 1000 - 400 -
		// 300 = 300. The result is negative when lançamentos exceed the total.
		return getTotal(faturas).subtract(getTotalPago(faturas)).subtract(getTotalNaoPago(faturas));
	}
	
	/**
	 * O valor Restante seria o total da fatura MENOS total pago. Dessa forma, se existe um valor não pago, ent o mesmo já estaria no totalRestante.
	 * @param fatura
	 * @return
	 */
	public BigDecimal getTotalRestante(Fatura fatura)
	{
		return getTotalRestante(Arrays.asList(fatura));
	}
	
	/**
	 * O valor Restante seria o total da fatura MENOS total pago. Dessa forma, se existe um valor não pago, ent o mesmo já estaria no totalRestante.
	 * @param faturas
	 * @return
	 */
	public BigDecimal getTotalRestante(List<Fatura> faturas)
	{
		// Example: total 1000 with 400 validated gives 600. Lançamentos awaiting validation are
		// not subtracted.
		return getTotal(faturas).subtract(getTotalPago(faturas));
	}
	
	/**
	 * Obtem o valor pago da fatura, considerando todos os lançamentos ativos 
	 * @param fatura
	 * @return
	 */
	public BigDecimal getTotalPagoFromPaciente(Fatura fatura)
	{
		return getTotalPagoFromPaciente(Arrays.asList(fatura));
	}
	
	/**
	 * Obtem o valor pago da fatura, considerando todos os lançamentos ativos 
	 * @param faturas
	 * @return
	 */
	public BigDecimal getTotalPagoFromPaciente(List<Fatura> faturas)
	{
		// Same query as getTotalNaoPagoFromPaciente, but with true instead of false as the second
		// argument.
		return LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(faturas, true, ValidacaoLancamento.TODOS_ATIVOS);
	}
	
	public BigDecimal getTotalNaoPagoFromPaciente(Fatura fatura)
	{
		return getTotalNaoPagoFromPaciente(Arrays.asList(fatura));
	}
	
	public BigDecimal getTotalNaoPagoFromPaciente(List<Fatura> faturas)
	{
		// Active lançamentos selected with false as the second argument, plus the unplanned
		// remainder from getTotalNaoPlanejado.
		return LancamentoSingleton.getInstance().getTotalLancamentoPorFatura(faturas, false, ValidacaoLancamento.TODOS_ATIVOS).add(getTotalNaoPlanejado(faturas));
	}
	
	public BigDecimal getTotalRestanteFromPaciente(Fatura fatura)
	{
		return getTotalRestanteFromPaciente(Arrays.asList(fatura));
	}
	
	public BigDecimal getTotalRestanteFromPaciente(List<Fatura> faturas)
	{
		// Total minus every active lançamento, so lançamentos awaiting validation already count as
		// paid here.
		return getTotal(faturas).subtract(getTotalPagoFromPaciente(faturas));
	}
	
	/**
	 * For each item, valorItem minus valorComDesconto. Example: an item of 100 discounted to 90
	 * adds 10. The separate discount records are not included, and a null valorComDesconto throws.
	 */
	public BigDecimal getTotalDesconto(Fatura fatura)
	{
		BigDecimal valorTotal = BigDecimal.ZERO;
		
		for(FaturaItem item : fatura.getItensFiltered())
		{
			valorTotal = valorTotal.add(BigDecimal.valueOf(item.getValorItem().doubleValue()).subtract(item.getValorComDesconto()));
		}
		
		return valorTotal;
	}
	
	public BigDecimal getPercentualDesconto(Fatura fatura)
	{
		// The result is a fraction with four decimals, not a percentage: 10 over 100 gives 0.1000.
		return getTotalDesconto(fatura).divide(getTotalSemDesconto(fatura), 4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * A null fatura or a null item list gives zero instead of throwing.
	 */
	public BigDecimal getTotalSemDesconto(Fatura fatura)
	{
		BigDecimal total = BigDecimal.ZERO;
		if(fatura == null || fatura.getItensFiltered() == null)
			return total;
		for(FaturaItem item : fatura.getItensFiltered())
		{
			total = total.add(BigDecimal.valueOf(item.getValorItem().doubleValue()));
		}
		return total;
	}
	
	/**
	 * Obtém o valor Total da fatura = faturaItens - descontos
	 * @param fatura
	 * @return
	 */
	public BigDecimal getTotal(Fatura fatura)
	{
		return getTotal(Arrays.asList(fatura));
	}
	
	/**
	 * Obtém o valor Total da fatura = faturaItens - descontos
	 * @param faturas
	 * @return
	 */
	public BigDecimal getTotal(List<Fatura> faturas)
	{
		// A null or empty list, null faturas and null item lists all contribute zero.
		BigDecimal total = BigDecimal.ZERO;
		if(faturas == null || faturas.isEmpty())
			return total;
		
		for(Fatura fatura : faturas)
		{
			if(fatura == null || fatura.getItensFiltered() == null)
				continue;
			for(FaturaItem item : fatura.getItensFiltered())
			{
				// A null or zero valorComDesconto falls back to valorItem, and items with both
				// values null are skipped. Discount records are then subtracted on top. Example:
				// valorComDesconto 0, valorItem 100 and one discount of 10 give 90;
				// valorComDesconto 90 with the same discount gives 80.
				BigDecimal valor = item.getValorComDesconto();
				if(valor == null || valor.doubleValue() == 0)
				{
					if(item.getValorItem() == null)
						continue;
					
					valor = BigDecimal.valueOf(item.getValorItem().doubleValue());
					
					if(valor == null)
						continue;
				}
				total = total.add(valor);
				
				if(item.getDescontosFiltered() != null)
				{
					for(FaturaItemDesconto desconto : item.getDescontosFiltered())
					{
						total = total.subtract(desconto.getValor());
					}
				}
			}
		}
		return total;
	}
	
	/**
	 * Obtém o valor Total dos itens de entrada da fatura
	 * @param fatura
	 * @return
	 */
	public BigDecimal getTotalItensEntrada(Fatura fatura)
	{
		BigDecimal total = BigDecimal.ZERO;
		if(fatura == null || fatura.getItensFiltered() == null)
			return total;
		for(FaturaItem item : fatura.getItensFiltered())
		{
			BigDecimal valor = item.getValorComDesconto();
			if(valor == null || valor.doubleValue() == 0)
			{
				if(item.getValorItem() == null)
					continue;
				
				valor = BigDecimal.valueOf(item.getValorItem().doubleValue());
				
				if(valor == null)
					continue;
			}
			// Only items with tipo saldo "E" add their value, but the discount loop below runs for
			// every item. Example: an "E" item of 100 and an "S" item of 50 that has a discount of
			// 5 give 95.
			if("E".equals(item.getTipoSaldo()))
			{// somente entrada
				total = total.add(valor);
			}
			if(item.getDescontosFiltered() != null)
			{
				for(FaturaItemDesconto desconto : item.getDescontosFiltered())
				{
					total = total.subtract(desconto.getValor());
				}
			}
		}
		
		return total;
	}
	
	/**
	 * Attaches a generic item to a fatura for a fornecedor. If the item already has a fatura, that
	 * fatura and the item are reloaded and the fornecedor argument is ignored. Otherwise a new,
	 * unsaved generic payment fatura is built. The item is detached before the fatura is persisted
	 * and then reloaded.
	 */
	public Fatura criaFaturaGenerica(Fornecedor fornecedor, Profissional profissionalCriacao, FaturaItem faturaItem) throws Exception
	{
		Fatura fatura = null;
		FaturaItem item = null;
		if(faturaItem.getFatura() != null)
		{
			fatura = getBo().find(faturaItem.getFatura());
			item = FaturaItemSingleton.getInstance().getBo().find(faturaItem);
		}
		else
		{
			fatura = criaFaturaGenerica(fornecedor, profissionalCriacao, profissionalCriacao.getIdEmpresa());
			item = faturaItem;
		}
		item.setFatura(fatura);
		fatura.getItens().add(item);
		
		// detachando do objeto original / sessao ativa
		getBo().detach(item);
		
		// Saves through the BO persist and returns a freshly loaded instance.
		getBo().persist(fatura);
		return getBo().find(fatura);
	}
	
	/**
	 * Same flow as the fornecedor overload. A newly built fatura is a generic payment for the
	 * profissional; an existing fatura on the item takes precedence.
	 */
	public Fatura criaFaturaGenerica(Profissional profissional, Profissional profissionalCriacao, FaturaItem faturaItem) throws Exception
	{
		Fatura fatura = null;
		FaturaItem item = null;
		if(faturaItem.getFatura() != null)
		{
			fatura = getBo().find(faturaItem.getFatura());
			item = FaturaItemSingleton.getInstance().getBo().find(faturaItem);
		}
		else
		{
			fatura = criaFaturaGenerica(profissional, profissionalCriacao, profissionalCriacao.getIdEmpresa());
			item = faturaItem;
		}
		item.setFatura(fatura);
		fatura.getItens().add(item);
		
		getBo().detach(item);// detachando do objeto original / sessao ativa
		
		getBo().persist(fatura);
		return getBo().find(fatura);
	}
	
	/**
	 * Same flow for an Origem. A newly built fatura is a generic payment linked to that origem.
	 */
	public Fatura criaFaturaGenerica(Origem  origem, Profissional profissionalCriacao, FaturaItem faturaItem) throws Exception
	{
		Fatura fatura = null;
		FaturaItem item = null;
		if(faturaItem.getFatura() != null)
		{
			fatura = getBo().find(faturaItem.getFatura());
			item = FaturaItemSingleton.getInstance().getBo().find(faturaItem);
		}
		else
		{
			fatura = criaFaturaGenerica(origem, profissionalCriacao, profissionalCriacao.getIdEmpresa());
			item = faturaItem;
		}
		item.setFatura(fatura);
		fatura.getItens().add(item);
		
		getBo().detach(item);// detachando do objeto original / sessao ativa
		
		getBo().persist(fatura);
		return getBo().find(fatura);
	}
	
	/**
	 * Same flow for a paciente. This is the only overload whose newly built fatura is a generic
	 * receipt.
	 */
	public Fatura criaFaturaGenerica(Paciente paciente, Profissional profissionalCriacao, FaturaItem faturaItem) throws Exception
	{
		Fatura fatura = null;
		FaturaItem item = null;
		if(faturaItem.getFatura() != null)
		{
			fatura = getBo().find(faturaItem.getFatura());
			item = FaturaItemSingleton.getInstance().getBo().find(faturaItem);
		}
		else
		{
			fatura = criaFaturaGenerica(paciente, profissionalCriacao, profissionalCriacao.getIdEmpresa());
			item = faturaItem;
		}
		item.setFatura(fatura);
		fatura.getItens().add(item);
		
		getBo().detach(item);// detachando do objeto original / sessao ativa
		
		getBo().persist(fatura);
		return getBo().find(fatura);
	}
	
	/**
	 * Builds, without persisting, a generic receipt fatura for the paciente. Both the new object
	 * and the paciente are detached from the BO's session before the fields are set.
	 */
	private Fatura criaFaturaGenerica(Paciente paciente, Profissional profissional, long idEmpresa)
	{
		Fatura fatura = new Fatura();
		getBo().detach(fatura);
		getBo().detach(paciente);
		
		fatura.setIdEmpresa(idEmpresa);
		fatura.setCriadoPor(profissional);
		fatura.setDataCriacao(new Date());
		fatura.setPaciente(paciente);
		fatura.setTipoFatura(TipoFatura.FATURA_GENERICA_RECEBIMENTO);
		
		return fatura;
	}
	
	/**
	 * Unsaved generic payment fatura for a fornecedor, built in the same way as the paciente
	 * variant.
	 */
	private Fatura criaFaturaGenerica(Fornecedor fornecedor, Profissional profissional, long idEmpresa) throws Exception
	{
		Fatura fatura = new Fatura();
		getBo().detach(fatura);
		getBo().detach(fornecedor);
		
		fatura.setIdEmpresa(idEmpresa);
		fatura.setCriadoPor(profissional);
		fatura.setDataCriacao(new Date());
		fatura.setFornecedor(fornecedor);
		fatura.setTipoFatura(TipoFatura.FATURA_GENERICA_PAGAMENTO);
		
		return fatura;
	}
	
	/**
	 * Unsaved generic payment fatura linked to an Origem instead of a person.
	 */
	private Fatura criaFaturaGenerica(Origem origem, Profissional profissional, long idEmpresa) throws Exception
	{
		Fatura fatura = new Fatura();
		getBo().detach(fatura);
		getBo().detach(origem);
		
		fatura.setIdEmpresa(idEmpresa);
		fatura.setCriadoPor(profissional);
		fatura.setDataCriacao(new Date());
		fatura.setOrigem(origem);
		fatura.setTipoFatura(TipoFatura.FATURA_GENERICA_PAGAMENTO);
		
		return fatura;
	}
	
	/**
	 * Unsaved generic payment fatura for a profissional. The first argument is the payee and the
	 * second is recorded as the creator.
	 */
	private Fatura criaFaturaGenerica(Profissional profissional, Profissional profissionalCriacao, long idEmpresa) throws Exception
	{
		Fatura fatura = new Fatura();
		getBo().detach(fatura);
		getBo().detach(profissional);
		
		fatura.setIdEmpresa(idEmpresa);
		fatura.setCriadoPor(profissionalCriacao);
		fatura.setDataCriacao(new Date());
		fatura.setProfissional(profissional);
		fatura.setTipoFatura(TipoFatura.FATURA_GENERICA_PAGAMENTO);
		
		return fatura;
	}
	
	/**
	 * Builds a short label. The two payment types get "Pagamento para " and every other type gets
	 * "Recebimento de ", followed by the first party found among paciente, profissional and
	 * fornecedor. Example: PAGAMENTO_PROFISSIONAL with a profissional gives "Pagamento para
	 * profissional". With no party only the prefix is returned; any exception, such as a null
	 * type, gives null.
	 */
	public String getFaturaInfo(Fatura f)
	{
		try
		{
			String faturaInfo = "";
			if(f.getTipoFatura().equals(TipoFatura.FATURA_GENERICA_PAGAMENTO) || f.getTipoFatura().equals(TipoFatura.PAGAMENTO_PROFISSIONAL))
				faturaInfo += "Pagamento para ";
			else
				faturaInfo += "Recebimento de ";
			if(f.getPaciente() != null)
				faturaInfo += "paciente";
			else if (f.getProfissional() != null)
				faturaInfo += "profissional";
			else if(f.getFornecedor() != null)
				faturaInfo += "fornecedor";
			
			return faturaInfo;
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Returns the name of the first party found, in the same order as getFaturaInfo, or an empty
	 * string when there is none.
	 */
	public String getFaturaInfoNome(Fatura f)
	{
		if(f.getPaciente() != null)
			return f.getPaciente().getDadosBasico().getNome();
		else if (f.getProfissional() != null)
			return f.getProfissional().getDadosBasico().getNome();
		else if(f.getFornecedor() != null)
			return f.getFornecedor().getDadosBasico().getNome();
		
		return "";
	}

	/**
	 * Spreads the negotiated discount over the filtered items in proportion to each item's
	 * valorItem, writes each result to valorComDesconto, and persists the fatura.
	 */
	public void aplicaDescontoFromNegociacao(NegociacaoFatura negociacao) throws Exception
	{
		BigDecimal valorDesconto = negociacao.getResultadoDesconto();
		BigDecimal valorDescontado = BigDecimal.ZERO;
		// The divisor comes from getTotal, which uses valorComDesconto when it is non-zero, while
		// each item's share below is based on valorItem.
		BigDecimal  valorTotalFatura = getInstance().getTotal(negociacao.getFatura());
		
		Long idMaiorValor = null;
		BigDecimal maiorValor = null;
		
		List<FaturaItem> itens = negociacao.getFatura().getItensFiltered();
		for(FaturaItem item : itens)
		{
			BigDecimal valorItem = BigDecimal.valueOf(item.getValorItem().doubleValue());
			// fator is rounded to four decimals, so the shares can miss the negotiated discount by
			// a small amount, which the step below assigns to the largest item. Example: three
			// items of 100 and a discount of 10 give fator 0.3333 and 3.333 each, 9.999 in all.
			// The 0.001 left over goes to the first item, which ends at 96.666.
			BigDecimal fator = valorItem.divide(valorTotalFatura, 4, BigDecimal.ROUND_HALF_UP);
			
			BigDecimal valorDescontoItem = fator.multiply(valorDesconto);
			valorDescontado = valorDescontado.add(valorDescontoItem);
			
			item.setValorComDesconto(valorItem.subtract(valorDescontoItem));
			
			// The strict greater-than keeps the first item among items of equal value.
			if(idMaiorValor == null || valorItem.compareTo(maiorValor) > 0)
			{
				idMaiorValor = item.getId();
				maiorValor = valorItem;
			}
		}
		
		// a diferença de arredondamento do rateio vai para o item de maior valor
		BigDecimal diferencaRateio = valorDesconto.subtract(valorDescontado);
		if(diferencaRateio.compareTo(BigDecimal.ZERO) != 0)
		{
			for(FaturaItem item : itens)
			{
				if(item.getId() == idMaiorValor.longValue())
				{
					item.setValorComDesconto(item.getValorComDesconto().subtract(diferencaRateio));
					break;
				}
			}
		}
		
		getBo().persist(negociacao.getFatura());
	}

	/**
	 * Resets each filtered item's valorComDesconto to its valorItem, which removes any discount
	 * held there, not only the negotiated one.
	 */
	public void removeDescontoFromNegociacao(NegociacaoFatura negociacao) throws Exception
	{
		List<FaturaItem> itens = negociacao.getFatura().getItensFiltered();
		for(FaturaItem item : itens)
		{
			BigDecimal valorItem = BigDecimal.valueOf(item.getValorItem().doubleValue());
			item.setValorComDesconto(valorItem);
		}
		
		getBo().persist(negociacao.getFatura());
	}

	/**
	 * Replaces the repasse schedule of a fatura with manual lançamentos. It inactivates active
	 * lançamentos not already covered by an approved receipt, switches the fatura to MANUAL, and
	 * may set a manual adjustment value on its first item. It then creates the main lançamento
	 * linked to the procedure's repasse and, optionally, a second one for the remainder.
	 */
	public void novoLancamentoManualRepasse(PlanoTratamentoProcedimento ptp, Fatura faturaRepasse, BigDecimal valorARepassar, Date data, boolean agendar, Date dataAgendamento, boolean ignoraValorRestante, String justificativaAjuste, Profissional profissional) throws Exception
	{
		// 1º PASSO: Inativa os lançamentos, exceto os que estiverem pagos
		for(Lancamento lancamento : faturaRepasse.getLancamentos())
		{
			if(!LancamentoSingleton.getInstance().getBo().isPagamentoJaReciboAprovados(lancamento) && lancamento.isAtivo())
			{
				LancamentoSingleton.getInstance().inativaLancamento(lancamento, profissional);
			}
		}
		
		// Looked up once, before any change. The same repasse receives the links for both
		// lançamentos created below.
		RepasseFaturas repasse = RepasseFaturasSingleton.getInstance().getRepasseFaturasComFaturaAtiva(ptp);
		
		// 2º PASSO: Prepara as futuras substituições
		faturaRepasse.setTipoLancamentos(TipoLancamentos.MANUAL);// muda o tipo de lancamento da fatura pra MANUAL
		
		FaturaItem item = faturaRepasse.getItensFiltered().get(0);// usa o primeiro FaturaItem da fatura de repasse
		// Example: total 1000, 600 validated, 500 to pass on. The sum is 1100, above the total, so
		// 1100 is stored. With ignoraValorRestante, or with 1200 to pass on, the amount itself is
		// stored. With 300 the sum of 900 stays within the total and nothing is set.
		if(item.getValorAjusteManual() == null || item.getValorAjusteManual().compareTo(BigDecimal.ZERO) == 0)// se nao tiver valor manual definido, entaum coloca ou aquele do restante ou somado ao já pago
		{
			BigDecimal valorTotalFatura = getInstance().getTotal(faturaRepasse);
			BigDecimal valorRepassado = getInstance().getTotalPago(faturaRepasse);
			
			valorRepassado = valorRepassado.add(valorARepassar);
			
			if(ignoraValorRestante || valorARepassar.compareTo(valorTotalFatura) > 0)
			{
				item.setValorAjusteManual(valorARepassar);
			}
			else if(valorRepassado.compareTo(valorTotalFatura) > 0)
			{
				item.setValorAjusteManual(valorRepassado);
			}
		}
		
		getInstance().getBo().persist(faturaRepasse);//persiste o salvamento da fatura com o novo valor
		
		// 3º PASSO: Cria a substituição do valor pelo lançamento selecionado
		// cria um lançamento com o valor selecionado aguardando liberação
		Lancamento lancamentoPrincipal = LancamentoSingleton.getInstance().novoLancamento(faturaRepasse, valorARepassar, "DI", 1, 1, data, data, null, profissional, null, justificativaAjuste);
		RepasseFaturasLancamentoSingleton.getInstance().criaVinculoLancamentoManualRepasse(repasse, lancamentoPrincipal);
		
		// 4º PASSO: Se existir um valor restante e tiver opção de agendar então agendamos
		// cria um novo lançamento com a diferença, a substituição
		if(agendar)
		{
			// This check runs after the main lançamento and its link have already been created.
			if(dataAgendamento == null)// a data de agendamento não pode ser nula
			{
				throw new Exception("Data de agendamento é necessário quando está marcado a opção de Agendar.");
			}
			
			BigDecimal totalFatura = getInstance().getTotal(faturaRepasse);
			// Obtém o valor do Profissional em casa como Pagamento Já Recibo Aprovado
			BigDecimal valorJaReciboAprovado = LancamentoSingleton.getInstance().getBo().listPagamentosJaReciboAprovados(faturaRepasse);
			
			// Example: total 1000, 400 already approved in receipts, 300 passed on now. The
			// remaining 300 is scheduled on dataAgendamento; a result of zero or less schedules
			// nothing.
			BigDecimal valorRestante = totalFatura.subtract(valorJaReciboAprovado).subtract(valorARepassar);
			
			if(valorRestante.compareTo(BigDecimal.ZERO) > 0)//se for maior que zero ent tem valor de partilha
			{
				// cria um lançamento substituto com a diferença para a nova data de vencimento sugerida
				Lancamento lancamentoSecundario = LancamentoSingleton.getInstance().novoLancamento(faturaRepasse, valorRestante, "DI", 1, 1, dataAgendamento, dataAgendamento, null, profissional, null, justificativaAjuste);
				
				RepasseFaturasLancamentoSingleton.getInstance().criaVinculoLancamentoManualRepasse(repasse, lancamentoSecundario);
			}
		}
		else if(ignoraValorRestante && valorARepassar.compareTo(BigDecimal.ZERO) == 0)
		{// ignorando o valor restante e sem valor a repassar, desativamos o lançamento
			LancamentoSingleton.getInstance().inativaLancamento(lancamentoPrincipal, profissional);
		}
	}
	
	/**
	 * Verifica se passa pelos critérios para validar uma fatura como regularizada:
	 * não pode ter lançamentos a conferir ou atrasados e, para recebimento de paciente,
	 * o total pago deve ser igual ao valor dos itens executados
	 * @param fatura
	 * @return
	 */
	public boolean permiteRegularizacaoFatura(Fatura fatura) throws CancelarItemProcedimentoExecutado, CancelarItemProcedimentoAtivo, FaturaIrregular
	{
		// The method never returns false: a failed check throws FaturaIrregular.
		// getSubStatusFatura must not be null.
		if(fatura.getSubStatusFatura().contains(SubStatusFatura.A_CONFERIR) 
				|| fatura.getSubStatusFatura().contains(SubStatusFatura.LANCAMENTO_ATRASADO))
		{
			throw new FaturaIrregular();// não permite regularizar com lançamentos a conferir ou atrasados
		}
		else
		{
			BigDecimal totalPago = getTotalPago(fatura);
			BigDecimal itensExecutados = BigDecimal.ZERO;
			List<PlanoTratamentoProcedimento> procedimentos = PlanoTratamentoProcedimentoSingleton.getInstance().getBo().listFromOrigem(fatura);
			
			// Only RECEBIMENTO_PACIENTE has an amount check; every other type passes once the
			// sub-status test is passed. Example: 400 validated against finished items worth 400
			// passes, while 350 throws.
			switch(fatura.getTipoFatura())
			{
				case RECEBIMENTO_PACIENTE:
				{
					// soma o valor dos itens cujos procedimentos já foram finalizados
					List<PlanoTratamentoProcedimento> procedimentosFinalizados = procedimentos.stream().filter(ptp -> ptp.isFinalizado()).collect(Collectors.toList());
					for(FaturaItem fi : fatura.getItensFiltered())
					{
						if(procedimentosFinalizados != null && procedimentosFinalizados.contains(fi.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento()))
						{
							// Uses valorComDesconto when it is not null and valorItem otherwise,
							// so a zero discounted value counts as zero here, unlike in getTotal.
							itensExecutados = itensExecutados.add(fi.getValorComDesconto() != null? fi.getValorComDesconto() : new BigDecimal(fi.getValorItem().doubleValue()));
						}
					}
					
					if(totalPago.compareTo(itensExecutados) != 0)// o total pago deve ser igual ao valor dos itens executados
						throw new FaturaIrregular();
					
					break;
				}
			}
			
			// feito todas as verificações
			return true;
		}
	}

	/**
	 * Processes the faturas in order. For each one allowed, it cancels the items whose treatment
	 * procedures are not yet finished. The first FaturaIrregular stops the loop, leaving earlier
	 * faturas already changed, and reaches the caller unchanged.
	 */
	public void regularizarFatura(List<Fatura> faturas, Profissional profissionalLogado) throws Exception
	{
		try
		{
			for(Fatura fatura : faturas)
			{
				if(permiteRegularizacaoFatura(fatura))
				{
					List<PlanoTratamentoProcedimento> procedimentos = PlanoTratamentoProcedimentoSingleton.getInstance().getBo().listFromOrigem(fatura);
					
					// removeIf works on the list from listFromOrigem, leaving only unfinished
					// procedures to match against the items.
					procedimentos.removeIf(ptp -> ptp.isFinalizado());
					
					List<FaturaItem> itens = fatura.getItensFiltered().stream().filter(fi -> procedimentos.contains(fi.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento())).collect(Collectors.toList());
					FaturaItemSingleton.getInstance().cancelarItem(itens, profissionalLogado);
				}
			}
		}
		catch(Exception e)
		{
			throw e;
		}
	}
}
