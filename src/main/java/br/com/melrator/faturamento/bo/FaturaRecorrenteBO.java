/*
 * Reads recurring-invoice rows from FATURA_RECORRENTE with native SQL mapped to FaturaRecorrente,
 * looked up by recurrence reference or by invoice id. Each method binds one positional parameter
 * and calls the inherited list twice, once to test for rows and once to return them. When there
 * are no rows, or any exception occurs, the method prints the stack trace where applicable and
 * returns null.
 */
package br.com.melrator.faturamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.FaturaRecorrente;

import java.util.List;

import javax.persistence.Query;

/**
 * Regras de negócio para faturas recorrentes.
 *
 */
public class FaturaRecorrenteBO extends BO<FaturaRecorrente>  {
	
	private static final long serialVersionUID = 1L;
	
	public FaturaRecorrenteBO(){
		super("Odonto");
		setClazz(FaturaRecorrente.class);
	}
	
	/**
	 * Takes the row with the highest id among those with this reference as the latest.
	 */
	public FaturaRecorrente findUltimaFaturaPorReferencia(long referencia) {
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append("* ");
			sb.append("FROM FATURA_RECORRENTE ");
			sb.append("WHERE ");
			sb.append("REFERENCIA_RECORRENCIA = ?1 ");
			sb.append("ORDER BY id DESC LIMIT 1 ");
			
			final Query q = getDao().createNativeQuery(sb.toString(), FaturaRecorrente.class);
			q.setParameter(1, referencia);
			
			// Each list(q) call runs the query, so it executes twice when a row exists.
			if (super.list(q).size() == 0) 
				return null;
			
			return super.list(q).get(0);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns every row for the reference, or null rather than an empty list when there are none.
	 */
	public List<FaturaRecorrente> listAllPorReferencia(long referencia){
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append("* ");
			sb.append("FROM FATURA_RECORRENTE ");
			sb.append("WHERE ");
			sb.append("REFERENCIA_RECORRENCIA = ?1 ");
			
			final Query q = getDao().createNativeQuery(sb.toString(), FaturaRecorrente.class);
			q.setParameter(1, referencia);
			
			if (super.list(q).size() == 0) 
				return null;
			
			return super.list(q);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * If several rows point to the same invoice, the one with the highest id is returned.
	 */
	public FaturaRecorrente findByFaturaId(long idFatura){
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("SELECT ");
			sb.append("* ");
			sb.append("FROM FATURA_RECORRENTE ");
			sb.append("WHERE ");
			sb.append("FATURA_ID = ?1 ");
			sb.append("ORDER BY id DESC LIMIT 1 ");
			
			final Query q = getDao().createNativeQuery(sb.toString(), FaturaRecorrente.class);
			q.setParameter(1, idFatura);
			
			if (super.list(q).size() == 0) 
				return null;
			
			return super.list(q).get(0);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
