package org.fenrenor.jpa;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

/**
 * Stand-in for the outside framework's persistence access, handing on to the JPA provider: one
 * EntityManager a thread, opened with a transaction on first use, on the persistence unit "junit"
 * unless another is set. A default schema applies to the managers opened after it is set.
 */
public class XPersistence {

	private static final String DEFAULT_PERSISTENCE_UNIT = "junit";
	private static final Map<String, EntityManagerFactory> factories = new ConcurrentHashMap<>();
	private static final ThreadLocal<EntityManager> manager = new ThreadLocal<>();
	private static final ThreadLocal<String> persistenceUnit = ThreadLocal.withInitial(() -> DEFAULT_PERSISTENCE_UNIT);
	private static final ThreadLocal<String> defaultSchema = new ThreadLocal<>();

	public static EntityManager getManager() {
		EntityManager entityManager = manager.get();
		if (entityManager == null) {
			entityManager = getFactory().createEntityManager();
			entityManager.getTransaction().begin();
			manager.set(entityManager);
		}
		return entityManager;
	}

	/**
	 * Commits the pending work of this thread's manager and closes it.
	 */
	public static void commit() {
		EntityManager entityManager = manager.get();
		if (entityManager == null) return;
		manager.remove();
		try {
			if (entityManager.getTransaction().isActive()) entityManager.getTransaction().commit();
		}
		finally {
			entityManager.close();
		}
	}

	/**
	 * Drops this thread's manager, with its pending work, and the unit and schema set.
	 */
	public static void reset() {
		EntityManager entityManager = manager.get();
		manager.remove();
		persistenceUnit.remove();
		defaultSchema.remove();
		if (entityManager == null) return;
		if (entityManager.getTransaction().isActive()) entityManager.getTransaction().rollback();
		entityManager.close();
	}

	public static void setPersistenceUnit(String name) {
		persistenceUnit.set(name);
	}

	public static void setDefaultSchema(String schema) {
		defaultSchema.set(schema);
	}

	private static EntityManagerFactory getFactory() {
		String unit = persistenceUnit.get();
		String schema = defaultSchema.get();
		return factories.computeIfAbsent(schema == null ? unit : unit + "/" + schema, key ->
			Persistence.createEntityManagerFactory(unit,
				schema == null ? Map.of() : Map.of("hibernate.default_schema", schema)));
	}

}
