/*
 * Exposes one lazily created DominioSingleton through getInstance, whose constructor hands
 * DominioBO.class to the inherited setClazz; getOrcamentoOrigemDominio then asks that BO for the
 * domain entry with object "faturaitem", type "origem" and value "ORC".
 */
package br.com.melrator.dominio;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.dominio.bo.DominioBO;
import br.com.melrator.odonto.entity.Dominio;

import java.io.Serializable;

public class DominioSingleton extends SingletonController<DominioBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static DominioSingleton INSTANCE;

	public DominioSingleton() {
		setClazz(DominioBO.class);
	}

	public static DominioSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new DominioSingleton();
		return INSTANCE;
	}

	public Dominio getOrcamentoOrigemDominio() throws Exception {		
		return getBo().findByEmpresaAndObjetoAndTipoAndValor("faturaitem", "origem", "ORC");
	}
}
