/*
 * Looks up payment invoice rows by their external invoice id, using a native query in the "Odonto"
 * unit.
 */
package br.com.melrator.common.bo;

import br.com.melrator.common.iugu.model.FaturasIugu;

import java.io.Serializable;

import javax.persistence.NoResultException;
import javax.persistence.Query;

public class FaturasIuguBO extends BO<FaturasIugu> implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public FaturasIuguBO() {
		super("Odonto");
		setClazz(FaturasIugu.class);
	}
	

	public FaturasIugu findByFaturaId(String id) throws NoResultException{

		try {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * ");
			sb.append("FROM FATURAS_IUGU ");
			sb.append("WHERE ID_FATURA_IUGU = ?1 ");
	
			Query query = getDao().createNativeQuery(sb.toString(), FaturasIugu.class);
			query.setParameter(1, id);
	
			// getSingleResult throws when no row or several rows match; the catch below prints
			// that and the method returns null instead.
			return (FaturasIugu) query.getSingleResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
