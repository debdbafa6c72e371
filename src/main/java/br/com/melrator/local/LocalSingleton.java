/*
 * Builds and saves the default stock locations for a company. criaLocalDefault fills a new Local
 * with fixed flag values, and createLocaisDefault persists eight of them through the BO of the
 * shared instance that getInstance returns.
 */
package br.com.melrator.local;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.local.bo.LocalBO;
import br.com.melrator.odonto.entity.Local;

import java.io.Serializable;

public class LocalSingleton extends SingletonController<LocalBO> implements
		Serializable {
	private static final long serialVersionUID = 7651100449565415591L;
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static LocalSingleton INSTANCE;

	public LocalSingleton() {
		this.setClazz(LocalBO.class);
	}

	public static LocalSingleton getInstance() {

		if (LocalSingleton.INSTANCE == null) {
			LocalSingleton.INSTANCE = new LocalSingleton();
		}
		return LocalSingleton.INSTANCE;
	}

	/**
	 * Only builds the object in memory and saves nothing; only the company id, the description and
	 * desconsideraDoEstoque change between calls.
	 */
	public Local criaLocalDefault(final Long idEmpresa,
			final String descricao, final String desconsideraDoEstoque) {
		final Local local = new Local();
		local.setExcluido("N");
		local.setTipo("SI");
		local.setIdEmpresa(idEmpresa);
		local.setDescricao(descricao);
		local.setPassivelEmprestimo("N");
		local.setDisponivelParaUso("S");
		local.setDesconsideraDoEstoque(desconsideraDoEstoque);
		local.setDisponivelRetornoEsterilizacao("S");
		return local;
	}

	/**
	 * Persists the locations in order; if one persist throws, the exception propagates and the
	 * later locations are not saved. The first three pass S for desconsideraDoEstoque, the last
	 * five pass N.
	 */
	public void createLocaisDefault(final Long idEmpresa) throws Exception {
		LocalSingleton.getInstance().getBo()
				.persist(this.criaLocalDefault(idEmpresa, "COMPRA", "S"));
		LocalSingleton.getInstance().getBo()
				.persist(this.criaLocalDefault(idEmpresa, "Material Devolvido", "S"));
		LocalSingleton.getInstance().getBo()
				.persist(this.criaLocalDefault(idEmpresa, "Descartado", "S"));
		LocalSingleton.getInstance().getBo()
				.persist(this.criaLocalDefault(idEmpresa, "Para Lavar", "N"));
		LocalSingleton.getInstance().getBo()
				.persist(this.criaLocalDefault(idEmpresa, "Em Lavagem", "N"));
		LocalSingleton.getInstance().getBo()
				.persist(this.criaLocalDefault(idEmpresa, "Para Esterilizar", "N"));
		LocalSingleton.getInstance().getBo()
				.persist(this.criaLocalDefault(idEmpresa, "Em Esterilização", "N"));
		LocalSingleton.getInstance().getBo()
				.persist(this.criaLocalDefault(idEmpresa, "Empacotado", "N"));
	}
}
