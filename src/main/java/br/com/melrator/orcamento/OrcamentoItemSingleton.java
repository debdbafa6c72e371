/*
 * Gives shared access to an OrcamentoItemBO and adds two budget-item operations on top of it.
 * Inactivating an item first removes its unpaid Lancamento entries through the Lancamento BO. It
 * then marks the item inactive, stamps the change date and professional, and persists it through
 * this BO. The executed total asks this BO for a plan's approved items and sums each one's net
 * value.
 */
package br.com.melrator.orcamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.OrcamentoItem;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.orcamento.bo.OrcamentoItemBO;
import br.com.melrator.profissional.ProfissionalSingleton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Singleton do OrcamentoItem.
 *
 */
public class OrcamentoItemSingleton extends SingletonController<OrcamentoItemBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	
	/**
	 * Created by the first getInstance call and returned on every later call.
	 */
	private static OrcamentoItemSingleton INSTANCE;
	public OrcamentoItemSingleton() { 
		setClazz(OrcamentoItemBO.class); 
	}

	public static OrcamentoItemSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new OrcamentoItemSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Remove os lançamentos não pagos relacionados ao item e inativa o item
	 * 
	 * @param orcamentoItem
	 * @param idProfissional
	 * @return boolean
	 * @throws Exception 
	 */
	public boolean inativaOrcamentoItem(OrcamentoItem orcamentoItem, Long idProfissional) throws Exception {
		// Resolves the id to a Profissional and delegates, so both overloads share the same
		// removal and stamping steps.
		Profissional profissional = ProfissionalSingleton.getInstance().getBo().find(idProfissional);
		return inativaOrcamentoItem(orcamentoItem, profissional);
	}
	
	/**
	 * Remove os lançamentos não pagos relacionados ao item e inativa o item
	 * 
	 * @param orcamentoItem
	 * @param profissional
	 * @return boolean
	 */
	public boolean inativaOrcamentoItem(OrcamentoItem orcamentoItem, Profissional profissional) throws Exception{
		for (Lancamento l : LancamentoSingleton.getInstance().getBo().listLancamentosFromOrcamentoItem(orcamentoItem)) {
			// Entries whose status is exactly "Pago" are kept; any other status is removed under
			// the professional's id.
			if(!l.getStatus().equals("Pago")){
				LancamentoSingleton.getInstance().getBo().remove(l, profissional.getId());
			}
		}
		
		// Runs only after the loop; if a removal throws, the exception propagates and the item is
		// left active and unsaved.
		orcamentoItem.setAtivo(false);
		orcamentoItem.setDataAlteracaoStatus(new Date());
		orcamentoItem.setAlteradoPor(profissional);
		
		return getBo().persist(orcamentoItem);
	}
	

	/**
	 * Retorna o valor total de todos o OrcamentoItems do PT aprovados
	 * 
	 * @param pt
	 * @return BigDecimal
	 */
	public BigDecimal getTotalExecutadoFromPT(PlanoTratamento pt) {
		BigDecimal total = BigDecimal.ZERO;
		
		List<OrcamentoItem> ois = getBo().getOIAprovadoFromPT(pt);
		
		// A null or empty list yields BigDecimal.ZERO.
		if(ois == null || ois.isEmpty()) {
			return total;
		} else {
			for (OrcamentoItem oi : ois) {
				// Each item adds valor minus descontoRateio: items of 100 with 10 off and 50 with
				// 0 off give 90 + 50 = 140.
				total = total.add(oi.getValor().subtract(oi.getDescontoRateio()));
			}
		}
		
		return total;
	}
}
