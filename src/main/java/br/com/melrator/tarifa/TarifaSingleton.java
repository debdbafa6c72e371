/*
 * Changes the status of tarifas and seeds default ones for a company, writing each one through the
 * TarifaBO supplied by the shared SingletonController base. Activation and inactivation stamp the
 * acting profissional on the tarifa before persisting it. The default seeding builds two records
 * and persists them one after the other.
 */
package br.com.melrator.tarifa;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.Tarifa;
import br.com.melrator.tarifa.bo.TarifaBO;

import java.io.Serializable;

public class TarifaSingleton extends SingletonController<TarifaBO> implements Serializable {
	private static final long serialVersionUID = 7651100449565415591L;
	/**
	 * Created by getInstance on its first call and reused on every later call.
	 */
	private static TarifaSingleton INSTANCE;
	
	/**
	 * Registers TarifaBO as the class that the base controller uses to supply getBo.
	 */
	public TarifaSingleton () {
		this.setClazz(TarifaBO.class);
	}
	
	public static TarifaSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TarifaSingleton();
		}
		return INSTANCE;
	};
	
	public void ativarTarifa(Tarifa tarifa, Profissional profissional) throws Exception {
		// "A" marks the tarifa active and inativarTarifa sets "I" instead; both record who made
		// the change before the tarifa is persisted.
		tarifa.setStatus("A");
		tarifa.setUltimaAlteracaoPor(profissional);
		
		getBo().persist(tarifa);
	}
	
	public void inativarTarifa(Tarifa tarifa, Profissional profissional) throws Exception {
		tarifa.setStatus("I");
		tarifa.setUltimaAlteracaoPor(profissional);
		getBo().persist(tarifa);
	}
	
	/**
	 * Creates two active default tarifas, "Dinheiro" (single installment, 1 to 1) and "Cheque" (1
	 * to 36 installments, periodicidade 30) of the company.
	 */
	public void createTarifasDefault(Long idEmpresa) throws Exception {
		Tarifa dinheiro = new Tarifa();
		dinheiro.setIdEmpresa(idEmpresa);
		dinheiro.setProduto("Dinheiro");
		dinheiro.setPrazo(0);                         
		dinheiro.setParcelaMinima(1);
		dinheiro.setParcelaMaxima(1);
		dinheiro.setReceberAutomaticamente("S");
		dinheiro.setStatus("A");
		dinheiro.setTipo("OU");
		dinheiro.setFormaPagamento("A");
		dinheiro.setExcluido("N");
		
		// "Dinheiro" is persisted before "Cheque" is built, so if this persist throws, the second
		// tarifa is never created.
		TarifaSingleton.getInstance().getBo().persist(dinheiro);
		
		Tarifa cheque = new Tarifa();
		cheque.setIdEmpresa(idEmpresa);
		cheque.setProduto("Cheque");
		cheque.setPrazo(0);
		cheque.setParcelaMinima(1);
		cheque.setParcelaMaxima(36);
		cheque.setReceberAutomaticamente("S");
		cheque.setStatus("A");
		cheque.setTipo("OU");
		cheque.setExcluido("N");
		cheque.setPeriodicidade(30);
		TarifaSingleton.getInstance().getBo().persist(cheque);
	}
}
