/*
 * Lazily created shared access point that binds FaturaRecorrenteBO to the generic
 * SingletonController accessors; it adds no behaviour of its own.
 */
package br.com.melrator.faturamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.faturamento.bo.FaturaRecorrenteBO;

import java.io.Serializable;

public class FaturaRecorrenteSingleton extends SingletonController<FaturaRecorrenteBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static FaturaRecorrenteSingleton INSTANCE;	// Instancia da classe
	
	public FaturaRecorrenteSingleton() {
		super();
		this.setClazz(FaturaRecorrenteBO.class);
	}
	
	public static FaturaRecorrenteSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new FaturaRecorrenteSingleton();
		}
		return INSTANCE;
	}
}
