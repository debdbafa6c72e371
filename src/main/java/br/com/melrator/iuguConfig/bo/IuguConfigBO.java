/*
 * Data-access object for the Iugu configuration that reads the stored configuration and refuses
 * writes. persist and remove always throw, so configuration rows must be created or deleted
 * outside this class; getIuguConfig fetches at most one row, logs any failure and rethrows it.
 */
package br.com.melrator.iuguConfig.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.IuguConfig;

import javax.persistence.Query;

public class IuguConfigBO extends BO<IuguConfig> {

	private static final long serialVersionUID = 1L;

	public IuguConfigBO() {
		super("Odonto");
		this.setClazz(IuguConfig.class);
	}
	
	
	public boolean persist(IuguConfig entity) throws Exception {
		throw new Exception("Não é possível salvar uma nova configuração do Iugu. Faça isso manualmente!");
	}
	
	public boolean remove(IuguConfig entity) throws Exception {
		throw new Exception("Não é possível remover uma configuração do Iugu. Faça isso manualmente!");
	}
	
	/**
	 * Busca a primeira configuração do Iugu cadastrada.
	 * @return Configuração do Iugu
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public IuguConfig getIuguConfig() throws Exception {

		try {

			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT ");
			sb.append("  ig ");
			sb.append(" FROM IuguConfig ig ");

			// With no ORDER BY, which row setMaxResults(1) picks when several exist is up to the
			// database.
			Query query = getDao().createQuery(sb.toString())
					.setMaxResults(1);
			
			// On an empty table JPA's getSingleResult throws NoResultException, which reaches the
			// catch below.
			if (query.getSingleResult() == null){
				throw new Exception("Configuração do IUGU não criada!");
			}
			
			// Executes the query a second time to return the entity.
			return (IuguConfig) query.getSingleResult();

		} catch (Exception e) {
			// Every failure, including the one thrown above, is logged and then rethrown
			// unchanged.
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getIuguConfig", e);
			throw e;

		}

	}

}
