/*
 * Applies, edits and removes a treatment plan's price adjustment index across its budgets, budget
 * items, invoice items, open ledger entries and payment negotiations, and decides when a new
 * adjustment is allowed. An index is either of type "P", applied as a percentage, or any other
 * type, applied as a fixed amount subtracted from each value. gerarReajuste applies a fresh index,
 * editarReajuste first reverses the old index from stored invoice and negotiation values and then
 * applies the new one, and removerReajuste runs an edit with an index of zero before unlinking and
 * deleting the index. Each change is written back through the business objects of the other
 * singletons by detach and merge calls.
 */
package br.com.melrator.indiceReajuste;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.indiceReajuste.bo.IndiceReajusteBO;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.negociacao.NegociacaoFaturaSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.IndiceReajuste;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.NegociacaoFatura;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.orcamento.OrcamentoItemSingleton;
import br.com.melrator.orcamento.OrcamentoSingleton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Business operations for adjustment indices, with persistence delegated to the IndiceReajusteBO
 * set in the constructor.
 */
public class IndiceReajusteSingleton extends SingletonController<IndiceReajusteBO> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared instance, created lazily by getInstance and reused by every later call.
	 */
	private static IndiceReajusteSingleton INSTANCE;
	
	/**
	 * Public, so callers can still build separate instances outside getInstance.
	 */
	public IndiceReajusteSingleton() {
		setClazz(IndiceReajusteBO.class);
	}
	
	/**
	 * Creates the instance on the first call only; later calls return the same object.
	 */
	public static IndiceReajusteSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new IndiceReajusteSingleton();
		}
		return INSTANCE;
	}
	
	/**
	 * Builds a new index for the plan, stamped with the current time and the creating
	 * professional, persists it and returns the same object that was passed to persist.
	 */
	public IndiceReajuste criaReajusteByPT(PlanoTratamento pt, Profissional profissionalLogado, BigDecimal reajuste, BigDecimal descontoReajuste, String tipoReajuste) throws Exception {
		IndiceReajuste indice = new IndiceReajuste();
		// Id 0 before persist marks the entity as not yet stored.
		indice.setId(0L);
		indice.setProfissionalCriacao(profissionalLogado);
		indice.setPlanoTratamento(pt);
		indice.setDataCriacao(new Date());
		indice.setReajuste(reajuste);		
		indice.setDescontoReajuste(descontoReajuste);
		indice.setTipoReajuste(tipoReajuste);
		
		getBo().persist(indice);
		
		return indice;
	}
	
	/**
	 * Does nothing when the budget list is null or empty, even if items are given. Items are
	 * matched to invoices by id, so an item whose invoice is not among the budgets' invoices is
	 * left untouched.
	 */
	public void gerarReajuste(List<Orcamento> orcamentos, List<OrcamentoItem> itensOrcamentos, Profissional profissionalLogado, IndiceReajuste reajuste) throws Exception {
		if(orcamentos == null || orcamentos.isEmpty()) {
			return;
		}			
		
		List<Fatura> faturas = new ArrayList<Fatura>();
		
		for(Orcamento o : orcamentos) {
			// Invoices are gathered for all budgets before any budget is merged.
			faturas.addAll( FaturaSingleton.getInstance().getBo().findFaturaByOrcamento(o) );
			o.setIndiceReajuste(reajuste);
			// Each budget is detached first so that the batch merge below writes the new index
			// onto it.
			OrcamentoSingleton.getInstance().getBo().detach(o);
		}
		
		//Atualiza todos os orcamentos com o reajuste criado
		OrcamentoSingleton.getInstance().getBo().mergeBatch(orcamentos);
		
		// Each invoice adjusts only its own items, then its pending entries or negotiations.
		for(Fatura f : faturas) {
			for(OrcamentoItem oi : itensOrcamentos) {
				// Requires every item to reach an invoice through its invoice item; the chain is
				// followed without null checks.
				if(!f.getId().equals(oi.getFaturaItem().getFaturaItem().getFatura().getId())) continue;
				// Same rule as editarReajuste: "P" is a percentage (200 at 0.10 gives 220), any other
				// type subtracts getReajuste() as a fixed amount.
				BigDecimal v = reajuste.getTipoReajuste().equals("P") ? oi.getValor().add( oi.getValor().multiply( reajuste.getReajusteInDecimal() )) : oi.getValor().subtract(reajuste.getReajuste());
				oi.setValorReajustado(v);
				oi.getOrcamento().setIndiceReajuste(reajuste);
				// The item is detached before the merge, so the new adjusted value and the
				// budget's index go through merge.
				OrcamentoItemSingleton.getInstance().getBo().detach(oi);

				//Atualiza os valor reajustado nos orçamentos itens
				OrcamentoItemSingleton.getInstance().getBo().merge(oi);
								
				FaturaItem fi = oi.getFaturaItem().getFaturaItem();
				
				// Only a positive discounted value is adjusted; null or zero stays as it is.
				if(fi.getValorComDesconto() != null && fi.getValorComDesconto().compareTo(BigDecimal.ZERO) > 0) {
					if( reajuste.getTipoReajuste().equals("P") )
						fi.setValorComDesconto(fi.getValorComDesconto().add( fi.getValorComDesconto().multiply( reajuste.getReajusteInDecimal() ) ));
					else
						fi.setValorComDesconto(fi.getValorComDesconto().subtract( reajuste.getReajuste() ));
				}
				if(fi.getValorItem() != null && fi.getValorItem() > 0) {
					// The item value is a Double, so it is turned into a BigDecimal for the
					// arithmetic and converted back to double when stored.
					BigDecimal valorItem = new BigDecimal( fi.getValorItem().doubleValue() );
					
					if( reajuste.getTipoReajuste().equals("P") )
						valorItem = valorItem.add( valorItem.multiply( reajuste.getReajusteInDecimal() ) );
					else
						valorItem = valorItem.subtract( reajuste.getReajuste() );
					
					fi.setValorItem(valorItem.doubleValue());
				}
				
				FaturaItemSingleton.getInstance().getBo().merge(fi);
			}
			
			
			
			// Open ledger entries take priority: a negotiation is created only when the invoice
			// has no filtered entries.
			if(f.getLancamentosFiltered() != null && !f.getLancamentosFiltered().isEmpty()) {
				
				List<Lancamento> lancamentos = f.getLancamentosFiltered();
								
				// Entries with a validation date are dropped from the invoice's own list, so only
				// unvalidated entries are adjusted.
				lancamentos.removeIf(l1 -> l1.getDataValidado() != null);
				
				for(Lancamento l : lancamentos) {
					// Entries with a null, zero or negative value are skipped and not merged.
					if(l.getValor() != null && l.getValor().compareTo(BigDecimal.ZERO) > 0) {
						if( reajuste.getTipoReajuste().equals("P") ) {
							l.setValor(l.getValor().add( l.getValor().multiply( reajuste.getReajusteInDecimal() ) ));
						} else {
							l.setValor(l.getValor().subtract( reajuste.getReajuste() ));
						}
						
						LancamentoSingleton.getInstance().getBo().merge(l);
					}
				}
			} else {
				List<NegociacaoFatura> negociacoes = NegociacaoFaturaSingleton.getInstance().getBo().getNegociacaoFromFatura(f);												
				
				
				if(negociacoes != null && !negociacoes.isEmpty()) {
					// Only the first negotiation in the order returned is used as the base for the
					// new one.
					NegociacaoFatura nf = negociacoes.get(0);
					
					BigDecimal valorPrimeiraParcela;
					BigDecimal valorTotal;
					BigDecimal valorFinal;
					BigDecimal valorParcela;
					
					if( reajuste.getTipoReajuste().equals("P")) {							
						valorPrimeiraParcela = nf.getValorPrimeiraParcela().add( nf.getValorPrimeiraParcela().multiply( reajuste.getReajusteInDecimal() ) );
						valorTotal = nf.getValorTotal().add( nf.getValorTotal().multiply( reajuste.getReajusteInDecimal() ) );
						valorFinal = nf.getValorFinal().add( nf.getValorFinal().multiply( reajuste.getReajusteInDecimal() ) );
						valorParcela = nf.getValorParcela().add( nf.getValorParcela().multiply( reajuste.getReajusteInDecimal() ) );
						
					} else {
						valorPrimeiraParcela = nf.getValorPrimeiraParcela().subtract( reajuste.getReajuste() );
						valorTotal = nf.getValorTotal().subtract( reajuste.getReajuste() );
						valorFinal = nf.getValorFinal().subtract( reajuste.getReajuste() );
						valorParcela = nf.getValorParcela().subtract( reajuste.getReajuste() );
					}
					
					// Discount, instalment count, discount type, discount value and correction are
					// copied as they are; only first instalment, instalment, total and final
					// values carry the adjustment.
					NegociacaoFaturaSingleton.getInstance().criaNovaNegociacao(
							f, nf.getDescontoOrcamento(), nf.getQuantidadeParcelas(), nf.getTipoDesconto(),
							nf.getValorDesconto(), valorPrimeiraParcela, valorParcela, nf.getCorrecaoValor(),
							valorTotal, valorFinal, "Negociao criada a partir do reajuste do plano de tratamento.",profissionalLogado);
				}
			}
		}
	}
	
	/**
	 * indiceAntigo is the index being replaced: a decimal fraction such as 0.10 for type "P", or
	 * the old fixed amount for other types. The type of the new index decides which reversal is
	 * used, so old and new must share a type. Item adjusted values are set before the invoice item
	 * is merged, and the budget item is merged after it.
	 */
	public void editarReajuste(List<Orcamento> orcamentos, List<OrcamentoItem> itensOrcamentos, Profissional profissionalLogado, IndiceReajuste reajuste, BigDecimal indiceAntigo ) throws Exception {
		if(orcamentos == null || orcamentos.isEmpty()) {
			return;
		}			
		
		List<Fatura> faturas = new ArrayList<Fatura>();
		
		for(Orcamento o : orcamentos) {
			faturas.addAll( FaturaSingleton.getInstance().getBo().findFaturaByOrcamento(o) );
		}
		
		for(Fatura f : faturas) {
			// Unlike gerarReajuste, valorReajustado is rebuilt from the base getValor(), so it
			// needs no reversal. Each invoice reverses and adjusts only its own items.
			for(OrcamentoItem oi : itensOrcamentos) {				
				if(!f.getId().equals(oi.getFaturaItem().getFaturaItem().getFatura().getId())) continue;
				BigDecimal v;
				
				if( reajuste.getTipoReajuste().equals("P") )
					v = oi.getValor().add( oi.getValor().multiply( reajuste.getReajusteInDecimal() ));
				else
					v = oi.getValor().subtract(reajuste.getReajuste());
				
				oi.setValorReajustado(v);
				
				FaturaItem fi = oi.getFaturaItem().getFaturaItem();
				
				if(fi.getValorComDesconto() != null && fi.getValorComDesconto().compareTo(BigDecimal.ZERO) > 0) {
					// Example: discounted value 220 with an old index of 0.10 is divided by 1.10
					// to give 200.0000, then 0.05 yields 210.0000.
					if( reajuste.getTipoReajuste().equals("P") ) {
						
						
						//Para editar somente o indice de reajuste, eh necessario estornar o valor para o valor base, 
						//para depois aplicar o novo indice
						fi.setValorComDesconto(fi.getValorComDesconto().divide(BigDecimal.ONE.add(indiceAntigo), 4, BigDecimal.ROUND_HALF_UP));
						fi.setValorComDesconto(fi.getValorComDesconto().add( fi.getValorComDesconto().multiply( reajuste.getReajusteInDecimal() ) ));
					} else {
						// Example: 180 with an old amount of 20 goes back to 200, then a new
						// amount of 15 gives 185.
						fi.setValorComDesconto(fi.getValorComDesconto().add(indiceAntigo));
						fi.setValorComDesconto(fi.getValorComDesconto().subtract( reajuste.getReajuste() ));
					}
				}
				if(fi.getValorItem() != null && fi.getValorItem() > 0) {
					BigDecimal valorItem = new BigDecimal( fi.getValorItem().doubleValue() );
					
					if( reajuste.getTipoReajuste().equals("P") ) {
						// Same reversal and reapplication as for the discounted value, rounded to
						// four decimals before the new percentage is applied.
						valorItem = valorItem.divide(BigDecimal.ONE.add(indiceAntigo), 4, BigDecimal.ROUND_HALF_UP);
						valorItem = valorItem.add( valorItem.multiply( reajuste.getReajusteInDecimal() ) );
					}
					else {
						valorItem = valorItem.add(indiceAntigo);
						valorItem = valorItem.subtract( reajuste.getReajuste() );
					}
					
					fi.setValorItem(valorItem.doubleValue());
				}				
				
				FaturaItemSingleton.getInstance().getBo().merge(fi);
				
				OrcamentoItemSingleton.getInstance().getBo().detach(oi);
				
				OrcamentoItemSingleton.getInstance().getBo().merge(oi);
			}
			
			
			// Here every negotiation of the invoice is updated in place, in ascending id order,
			// rather than a new one being created.
			List<NegociacaoFatura> negociacoes = NegociacaoFaturaSingleton.getInstance().getBo().getNegociacaoFromFatura(f);												
			
			//Ordena a lista de negociacoes por Id crescente
			negociacoes.sort((n1, n2) -> Long.compare(n1.getId(), n2.getId()));
			
			for(NegociacaoFatura nf : negociacoes) {
				// Negotiations with no index linked are left untouched.
				if(nf.getIndiceReajuste() != null) {
					if( reajuste.getTipoReajuste().equals("P")) {						
						// Each of the four values is reversed on its own and rounded half up to
						// four decimals, so reversing and reapplying can shift values in the last
						// decimal places.
						BigDecimal valorPrimeiraParcela = nf.getValorPrimeiraParcela().divide(BigDecimal.ONE.add(indiceAntigo), 4, BigDecimal.ROUND_HALF_UP);							
						BigDecimal valorTotal = nf.getValorTotal().divide(BigDecimal.ONE.add(indiceAntigo), 4, BigDecimal.ROUND_HALF_UP);
						BigDecimal valorFinal = nf.getValorFinal().divide(BigDecimal.ONE.add(indiceAntigo), 4, BigDecimal.ROUND_HALF_UP);
						BigDecimal valorParcela = nf.getValorParcela().divide(BigDecimal.ONE.add(indiceAntigo), 4, BigDecimal.ROUND_HALF_UP);
						
						nf.setValorPrimeiraParcela( valorPrimeiraParcela.add( valorPrimeiraParcela.multiply( reajuste.getReajusteInDecimal() ) ) );							
						nf.setValorTotal(valorTotal.add( valorTotal.multiply( reajuste.getReajusteInDecimal() ) ));
						nf.setValorFinal(valorFinal.add( valorFinal.multiply( reajuste.getReajusteInDecimal() ) ));
						nf.setValorParcela(valorParcela.add( valorParcela.multiply( reajuste.getReajusteInDecimal() ) ));
					} else {
												
						BigDecimal valorPrimeiraParcela = nf.getValorPrimeiraParcela().add(indiceAntigo);							
						BigDecimal valorTotal = nf.getValorTotal().add(indiceAntigo);
						BigDecimal valorFinal = nf.getValorFinal().add(indiceAntigo);
						BigDecimal valorParcela = nf.getValorParcela().add(indiceAntigo);
						
						
						nf.setValorPrimeiraParcela( valorPrimeiraParcela.subtract( reajuste.getReajuste() ) );							
						nf.setValorTotal(valorTotal.subtract( reajuste.getReajuste() ));
						nf.setValorFinal(valorFinal.subtract( reajuste.getReajuste() ));
						nf.setValorParcela(valorParcela.subtract( reajuste.getReajuste() ));
					}
					
					
					// Detach then merge, as with the budget items, so the in-memory changes are
					// written back.
					NegociacaoFaturaSingleton.getInstance().getBo().detach(nf);
					NegociacaoFaturaSingleton.getInstance().getBo().merge(nf);
					
				}
			}
			
		}
	}
	
	/**
	 * Does nothing for a null or empty budget list. Otherwise values are first reset through
	 * editarReajuste, then adjusted item values and index links are cleared, and the index entity
	 * is removed last.
	 */
	public void removerReajuste(List<Orcamento> orcamentos, List<OrcamentoItem> itensOrcamentos, Profissional profissionalLogado, IndiceReajuste reajuste) throws Exception {
		if(orcamentos == null || orcamentos.isEmpty()) {
			return;
		}
		
		// Removing is editing to an index of 0: editarReajuste takes the values back to their base
		BigDecimal indiceAntigo = reajuste.getTipoReajuste().equals("P") ? reajuste.getReajusteInDecimal() : reajuste.getReajuste();
		reajuste.setReajuste(BigDecimal.ZERO);
		// For a fixed-amount index, subtracting the zeroed amount leaves each value at its
		// reversed base, for example 180 plus 20 gives 200.
		editarReajuste(orcamentos, itensOrcamentos, profissionalLogado, reajuste, indiceAntigo);
		
		for(OrcamentoItem oi : itensOrcamentos) {
			// The adjusted value is cleared, replacing what editarReajuste just merged.
			oi.setValorReajustado(null);
			OrcamentoItemSingleton.getInstance().getBo().merge(oi);
		}
		
		for(Orcamento o : orcamentos) {
			for(Fatura f : FaturaSingleton.getInstance().getBo().findFaturaByOrcamento(o)) {
				for(NegociacaoFatura nf : NegociacaoFaturaSingleton.getInstance().getBo().getNegociacaoFromFatura(f)) {
					// Only negotiations linked to this index lose the link; those linked to
					// another index are kept.
					if(nf.getIndiceReajuste() != null && nf.getIndiceReajuste().getId() == reajuste.getId()) {
						nf.setIndiceReajuste(null);
						NegociacaoFaturaSingleton.getInstance().getBo().merge(nf);
					}
				}
			}
			o.setIndiceReajuste(null);
			OrcamentoSingleton.getInstance().getBo().merge(o);
		}
		
		// Runs after every budget and negotiation link has been cleared and merged.
		getBo().remove(reajuste);
	}
	
	/**
	 * Returns true when a new adjustment may be made for the plan under the given period. A plan
	 * with no adjustments yet is always allowed. Otherwise the anniversary is taken from the
	 * approval date of the lowest-id approved active budget.
	 */
	public boolean validaReajusteProcedimentos(PlanoTratamento pt, String periodo) {
		//"S" - Semestral, "A" - Anual
		
		Calendar c = Calendar.getInstance();
				
		if( pt.getReajustes() == null || pt.getReajustes().isEmpty() )
			return true;			
		
		// Taken before the budget checks, and used to block an adjustment too soon after the last
		// one.
		IndiceReajuste indice = ultimoReajuste(pt);
				
		
		List<Orcamento> orcs = OrcamentoSingleton.getInstance().getBo().findOrcamentosAtivosByPT(pt);
		
		// Only approved budgets count. With none approved there is no anniversary yet, so it is refused.
		orcs.removeIf(o -> o.getDataAprovacao() == null);
		if(orcs.isEmpty())
			return false;
		
		//Ordena a lista de orcamentos por Id crescente
		orcs.sort((o1, o2) -> Long.compare(o1.getId(), o2.getId()));
		
		if(indice != null) {
			// Any period other than "A" or "S" skips every date check and ends in true.
			if(periodo.equals("A")) {
				
				//Valida o Aniversario do anual com base no mes, ano e dia do primeiro orçamento aprovado
				c.setTime(orcs.get(0).getDataAprovacao());
				int diaAniversario = c.get(Calendar.DAY_OF_MONTH);
				int mesAniversario = c.get(Calendar.MONTH);
				int anoAniversario = c.get(Calendar.YEAR);
				
				c.setTime(new Date());
				int diaAtual = c.get(Calendar.DAY_OF_MONTH);
				int mesAtual = c.get(Calendar.MONTH);
				int anoAtual = c.get(Calendar.YEAR);
				
				// Annual rule: allowed only from the same month and day in a later year; any date
				// in the approval year, or in the year of the last adjustment, is refused.
				if(anoAtual == anoAniversario)
					return false;
				
				// A year-only check: any earlier adjustment made in the current calendar year
				// blocks a new one.
				c.setTime(indice.getDataCriacao());
				if(c.get(Calendar.YEAR) == anoAtual)
					return false;
				
				// Example: approval on 15 March; on 10 March of a later year the day is short and
				// it is refused, from 15 March on it is allowed.
				if(anoAtual > anoAniversario) {
					if(mesAniversario > mesAtual) {
						return false;
					} else {
						if(mesAniversario == mesAtual)
							if(diaAtual < diaAniversario)
								return false;
					}
				}
				
			} else {
				if(periodo.equals("S")) {
					
					//Valida o Aniversario Semestral com base no mes e dia do primeiro orçamento aprovado
					c.setTime(orcs.get(0).getDataAprovacao());
					int diaAniversario = c.get(Calendar.DAY_OF_MONTH);
					int mesAniversario = c.get(Calendar.MONTH);
					int anoAniversario = c.get(Calendar.YEAR);
					
					c.setTime(new Date());
					int diaAtual = c.get(Calendar.DAY_OF_MONTH);
					// Months since January of the approval year, less 6: allowed from the same day
					// six months after the approval on.
					int mesAtual = c.get(Calendar.MONTH) - 6 + 12 * (c.get(Calendar.YEAR) - anoAniversario);
					
					if(mesAniversario > mesAtual) {
						return false;
					} else {
						if(mesAniversario == mesAtual)
							if(diaAtual < diaAniversario)
								return false;
					}
					
					// Nor within six months of the last adjustment.
					c.setTime(indice.getDataCriacao());
					// Allowed once six calendar months have passed since the last adjustment's
					// creation time, counted to the exact moment.
					c.add(Calendar.MONTH, 6);
					if(c.getTime().after(new Date()))
						return false;
				}
			}
			
		}
		
			
		return true;
	}
	
	
	/**
	 * Returns the plan's adjustment with the highest id, or null when there are none.
	 */
	public IndiceReajuste ultimoReajuste(PlanoTratamento pt) {
		int cont = 0;
		IndiceReajuste ir = null;
		
		if(pt.getReajustes() == null || pt.getReajustes().isEmpty())
			return null;
		
		for(IndiceReajuste i : pt.getReajustes()) {
			// The first element seeds the result, so the comparison below always has a value to
			// compare against.
			if(cont == 0) {
				ir = i;
				cont++;
				continue;
			}
			// A strict comparison: among equal ids the first one found is kept.
			if(i.getId() > ir.getId()) {
				ir = i;
			}
		}
		
		return ir;
	}

}
