/*
 * Shared holder for MotivoBO that adds one lookup. That lookup falls back from a DadosBasico
 * record to the DadosBasico of an Origem found through OrigemSingleton.
 */
package br.com.melrator.motivo;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.motivo.bo.MotivoBO;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Motivo;
import br.com.melrator.odonto.entity.Origem;
import br.com.melrator.origem.OrigemSingleton;

import java.io.Serializable;

public class MotivoSingleton extends SingletonController<MotivoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static MotivoSingleton INSTANCE;

	public MotivoSingleton() {
		this.setClazz(MotivoBO.class);
	}

	public static MotivoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MotivoSingleton();
		}
		return INSTANCE;
	}
	
	/**
	 * First calls findUltimoMotivoByDadosBasicos with the given record. If that returns null, it
	 * finds an Origem by the record's name and idEmpresa and retries with that origem's
	 * DadosBasico. The result is null when no origem matches or both lookups find nothing.
	 */
	public Motivo findMotivoByDadosBasicos(DadosBasico dadosBasicos, long idEmpresa) {
		Motivo m = this.getBo().findUltimoMotivoByDadosBasicos(dadosBasicos);
		if (m == null) {
			Origem o = OrigemSingleton.getInstance().getBo().findByNomeDadosBasicos(dadosBasicos.getNome(), idEmpresa);
			if (o != null) {
				m = this.getBo().findUltimoMotivoByDadosBasicos(o.getDadosBasico());
			}
		}
		return m;
	}

}
