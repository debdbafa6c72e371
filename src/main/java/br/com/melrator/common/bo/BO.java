package br.com.melrator.common.bo;

import br.com.melrator.odonto.entity.Profissional;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.Persistence;
import javax.persistence.Query;

import org.hibernate.Session;

/**
 * Base of every BO: a generic DAO over one persistence unit.
 *
 * getDao() hands out one EntityManager per thread and persistence unit, kept open until the
 * thread's work (a web request, a work thread) ends: getBo() makes a new BO on every call,
 * callers persist on getDao() with no transaction of their own, detach objects on a fresh BO and
 * read lazy lists after the BO that loaded them is gone, so the persistence context must outlive any single BO.
 */
public abstract class BO<E> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Map<String, EntityManagerFactory> FACTORIES = new HashMap<>();
	private static final ThreadLocal<Map<String, EntityManager>> MANAGERS = ThreadLocal.withInitial(HashMap::new);

	public static final String FILTRO_GENERICO_QUERY = "FILTRO_GENERICO_QUERY";

	private final String persistenceUnit;
	private Class<E> clazz;

	public BO(String persistenceUnit) {
		this.persistenceUnit = persistenceUnit;
	}

	/**
	 * Connection settings come from the system properties odonto.db.url, odonto.db.user and
	 * odonto.db.password, or the environment ODONTO_DB_URL, ODONTO_DB_USER and ODONTO_DB_PASSWORD;
	 * persistence.xml holds the defaults.
	 */
	private static synchronized EntityManagerFactory getFactory(String unit) {
		EntityManagerFactory factory = FACTORIES.get(unit);
		if (factory == null) {
			Map<String, String> settings = new HashMap<>();
			putSetting(settings, "javax.persistence.jdbc.url", "odonto.db.url");
			putSetting(settings, "javax.persistence.jdbc.user", "odonto.db.user");
			putSetting(settings, "javax.persistence.jdbc.password", "odonto.db.password");
			factory = Persistence.createEntityManagerFactory(unit, settings);
			runScripts(factory);
			FACTORIES.put(unit, factory);
		}
		return factory;
	}

	/**
	 * Once the tables exist, creates or replaces the database functions and adds the reference rows
	 * that the code expects (scripts in sql/ of the classpath).
	 */
	private static void runScripts(EntityManagerFactory factory) {
		EntityManager em = factory.createEntityManager();
		try {
			for (String script : new String[] { "sql/functions.sql", "sql/data.sql" }) {
				InputStream in = BO.class.getClassLoader().getResourceAsStream(script);
				if (in != null) {
					String sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					em.unwrap(Session.class).doWork(connection -> {
						try (Statement statement = connection.createStatement()) {
							statement.execute(sql);
						}
					});
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			em.close();
		}
	}

	private static void putSetting(Map<String, String> settings, String key, String name) {
		String value = System.getProperty(name, System.getenv(name.toUpperCase().replace('.', '_')));
		if (value != null) {
			settings.put(key, value);
		}
	}

	public EntityManager getDao() {
		EntityManager em = MANAGERS.get().get(persistenceUnit);
		if (em == null || !em.isOpen()) {
			em = getFactory(persistenceUnit).createEntityManager();
			MANAGERS.get().put(persistenceUnit, em);
		}
		return em;
	}

	/**
	 * Closes the current thread's EntityManagers, giving back their connections; for the work
	 * threads that the Singletons start and for each web request, at their end.
	 */
	public static void closeThreadManagers() {
		for (EntityManager em : MANAGERS.get().values()) {
			if (em.isOpen()) {
				em.close();
			}
		}
		MANAGERS.get().clear();
	}

	public Class<E> getClazz() {
		return clazz;
	}

	public void setClazz(Class<E> clazz) {
		this.clazz = clazz;
	}

	private interface Work {
		void run(EntityManager em) throws Exception;
	}

	/**
	 * Runs the work in a transaction of its own, or inside the caller's when one is already open.
	 */
	private void inTransaction(Work work) throws Exception {
		EntityManager em = getDao();
		EntityTransaction tx = em.getTransaction();
		boolean own = !tx.isActive();
		if (own) {
			tx.begin();
		}
		try {
			work.run(em);
			if (own) {
				tx.commit();
			}
		} catch (Exception e) {
			if (own && tx.isActive()) {
				tx.rollback();
			}
			throw e;
		}
	}

	private boolean isNew(Object entity) {
		Object id = getDao().getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(entity);
		return id == null || (id instanceof Number && ((Number) id).longValue() == 0L);
	}

	private void save(EntityManager em, E entity) {
		if (isNew(entity)) {
			// an object whose id was set back to 0 is saved as a new row
			if (em.contains(entity)) {
				em.detach(entity);
			}
			em.persist(entity);
		} else if (!em.contains(entity)) {
			em.merge(entity);
		}
	}

	/**
	 * Inserts a new object (its new id is left on it) or saves the changes of an existing one.
	 */
	public boolean persist(E entity) throws Exception {
		inTransaction(em -> save(em, entity));
		return true;
	}

	public boolean persistBatch(List<E> entities) throws Exception {
		inTransaction(em -> {
			for (E entity : entities) {
				save(em, entity);
			}
		});
		return true;
	}

	public E merge(E entity) throws Exception {
		List<E> merged = new ArrayList<>();
		inTransaction(em -> merged.add(em.merge(entity)));
		return merged.get(0);
	}

	public void mergeBatch(List<E> entities) throws Exception {
		inTransaction(em -> {
			for (E entity : entities) {
				em.merge(entity);
			}
		});
	}

	public boolean remove(E entity) throws Exception {
		inTransaction(em -> em.remove(em.contains(entity) ? entity : em.merge(entity)));
		return true;
	}

	/**
	 * Entities with an active flag are inactivated in the name of the professional; others are
	 * deleted.
	 */
	public boolean remove(E entity, Long idProfissional) throws Exception {
		if (entity instanceof IControleInteracao) {
			IControleInteracao controle = (IControleInteracao) entity;
			controle.setAtivo(false);
			controle.setDataAlteracaoStatus(Calendar.getInstance().getTime());
			if (idProfissional != null) {
				controle.setAlteradoPor(getDao().find(Profissional.class, idProfissional));
			}
			return persist(entity);
		}
		return remove(entity);
	}

	/**
	 * Finds by id, or by the id of the entity given.
	 */
	@SuppressWarnings("unchecked")
	public E find(Object key) {
		if (key == null) {
			return null;
		}
		if (clazz.isInstance(key)) {
			key = getDao().getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(key);
		} else if (key instanceof Number) {
			key = ((Number) key).longValue();
		}
		return key == null ? null : (E) getDao().find(clazz, key);
	}

	public void detach(Object entity) {
		if (entity != null && getDao().contains(entity)) {
			getDao().detach(entity);
		}
	}

	@SuppressWarnings("unchecked")
	public List<E> list(Query query) {
		return query.getResultList();
	}

	public <T> List<T> castCollection(Collection<?> collection, Class<T> type) {
		List<T> result = new ArrayList<>();
		if (collection != null) {
			for (Object o : collection) {
				result.add(type.cast(o));
			}
		}
		return result;
	}

	public List<E> listAll() throws Exception {
		return list(getDao().createQuery("select o from " + clazz.getSimpleName() + " o"));
	}

	public List<E> listAll(Long idEmpresa) throws Exception {
		return listByEmpresa(idEmpresa);
	}

	public List<E> listByEmpresa(Long idEmpresa) throws Exception {
		Map<String, Object> parametros = new HashMap<>();
		parametros.put("idEmpresa", idEmpresa);
		return listByFields(parametros);
	}

	public List<E> listByFields(Map<String, Object> fields) throws Exception {
		return listByFields(fields, null);
	}

	/**
	 * Equality on each attribute path of the map under the alias o (a null value matches null);
	 * a key whose value is FILTRO_GENERICO_QUERY is itself a JPQL condition. Ordered by the given
	 * "path [asc|desc]" items.
	 */
	public List<E> listByFields(Map<String, Object> fields, String[] orderBy) throws Exception {
		StringBuilder jpql = new StringBuilder("select o from " + clazz.getSimpleName() + " o where 1 = 1");
		Map<String, Object> values = new HashMap<>();
		int i = 0;
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			if (FILTRO_GENERICO_QUERY.equals(field.getValue())) {
				jpql.append(" and ").append(field.getKey());
			} else if (field.getValue() == null) {
				jpql.append(" and o.").append(field.getKey()).append(" is null");
			} else {
				jpql.append(" and o.").append(field.getKey()).append(" = :p").append(i);
				values.put("p" + i, field.getValue());
				i++;
			}
		}
		if (orderBy != null && orderBy.length > 0) {
			jpql.append(" order by ");
			for (int k = 0; k < orderBy.length; k++) {
				jpql.append(k > 0 ? ", o." : "o.").append(orderBy[k]);
			}
		}
		Query query = getDao().createQuery(jpql.toString());
		for (Map.Entry<String, Object> value : values.entrySet()) {
			query.setParameter(value.getKey(), value.getValue());
		}
		return list(query);
	}

	public E findByFields(Map<String, Object> fields) throws Exception {
		List<E> list = listByFields(fields);
		return list.isEmpty() ? null : list.get(0);
	}
}
