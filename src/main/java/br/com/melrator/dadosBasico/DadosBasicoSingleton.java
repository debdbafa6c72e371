/*
 * Shared controller for DadosBasicoBO that also classifies a basic-data record by the kind of
 * entity that references it. One instance is created lazily and reused through getInstance.
 */
package br.com.melrator.dadosBasico;

import br.com.melrator.common.bo.IEnumController;
import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.dadosBasico.bo.DadosBasicoBO;
import br.com.melrator.fornecedor.FornecedorSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;

import java.io.Serializable;

public class DadosBasicoSingleton extends
		SingletonController<DadosBasicoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static DadosBasicoSingleton INSTANCE;

	public DadosBasicoSingleton() {
		setClazz(DadosBasicoBO.class);
	}

	public static DadosBasicoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DadosBasicoSingleton();
		}
		return INSTANCE;
	}
	
	/**
	 * Each constant carries a three-letter label returned by getRotulo. ORIGEM is never produced
	 * by getTipoPessoa.
	 */
	public static enum TipoPessoa implements IEnumController {
		PROFISSIONAL("PRO"), PACIENTE("PAC"), FORNECEDOR("FOR"), ORIGEM("ORI");

		private String rotulo;

		private TipoPessoa(String rotulo) {
			this.rotulo = rotulo;
		}

		@Override
		public String getRotulo() {
			return rotulo;
		}
	}
	
	/**
	 * Runs up to three lookups in a fixed order, and the first match wins. A record referenced by
	 * both a professional and a patient reports PROFISSIONAL. A null argument, or a record with no
	 * match, yields null.
	 */
	public static TipoPessoa getTipoPessoa(DadosBasico db) throws Exception {
		if (db != null) {
			if (ProfissionalSingleton.getInstance().getBo().findByDadosBasicos(db) != null) {
				return TipoPessoa.PROFISSIONAL;
			}
			if (PacienteSingleton.getInstance().getBo().findByDadosBasicos(db) != null) {
				return TipoPessoa.PACIENTE;
			}
			if (FornecedorSingleton.getInstance().getBo().findByDadosBasicos(db) != null) {
				return TipoPessoa.FORNECEDOR;
			} 
		}
		
		return null;
	}
}
