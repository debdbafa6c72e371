/*
 * Reads the discount rules for paying a budget in installments (DescontoOrcamento) through the
 * inherited BO helpers. The two list methods build native SQL filtered by company id or by
 * professional id, add a status filter only when it is asked for, and sort by installment count.
 * getMaiorDescontoFromParcela uses JPQL to pick the one largest active discount that still covers
 * a given number of installments. Every method catches any exception, logs it and returns null, so
 * callers must check for null and cannot count on an empty list.
 */
package br.com.melrator.descontoOrcamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.DescontoOrcamento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class DescontoOrcamentoBO extends BO<DescontoOrcamento> {
	
	private static final long serialVersionUID = 1L;
	private Logger log = Logger.getLogger(DescontoOrcamentoBO.class);
	
	
	public DescontoOrcamentoBO(){
		super("Odonto");
		setClazz(DescontoOrcamento.class);
	}
	
	@SuppressWarnings("unchecked")
	public List<DescontoOrcamento> listByClinica(Long idEmpresa, String filtroStatus){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM ");
			sb.append("DESCONTO_ORCAMENTO WHERE ID_EMPRESA = ?1 ");
			// Only "A" or "I" adds a status clause; null, empty or any other value returns rows of
			// every status.
			if(filtroStatus != null && !filtroStatus.isEmpty()){
				if(filtroStatus.equals("A")){
					sb.append("AND STATUS = 'A'");
				} else if (filtroStatus.equals("I")) {
					sb.append("AND STATUS = 'I'");
				}
			}
			sb.append("ORDER BY QUANTIDADE_PARCELAS ");
			
			Query query = this.getDao().createNativeQuery(sb.toString(), DescontoOrcamento.class);
			// The company id is bound to the positional ?1 and is not concatenated into the SQL
			// text.
			query.setParameter(1, idEmpresa);
			
			return this.list(query);
					
		} catch (Exception e) {
			log.error("Erro no listByClinica", e);
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<DescontoOrcamento> listByProfissional(Profissional profissional, String filtroStatus){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT * FROM ");
			sb.append("DESCONTO_ORCAMENTO WHERE ID_PROFISSIONAL = ?1 ");
			if(filtroStatus != null && !filtroStatus.isEmpty()){
				if(filtroStatus.equals("A")){
					sb.append("AND STATUS = 'A'");
				} else if (filtroStatus.equals("I")) {
					sb.append("AND STATUS = 'I'");
				}
			}
			sb.append("ORDER BY QUANTIDADE_PARCELAS ");
			
			Query query = this.getDao().createNativeQuery(sb.toString(), DescontoOrcamento.class);
			// A null profissional throws here, and the catch turns that into a null result.
			query.setParameter(1, profissional.getId());
			
			return this.list(query);
					
		} catch (Exception e) {
			log.error("Erro no listByProfissional", e);
			return null;
		}
	}

	
	public DescontoOrcamento getMaiorDescontoFromParcela(Profissional profissional, Empresa empresa, Integer parcela){
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("\tSELECT d ");
			sb.append("\tFROM DescontoOrcamento d ");
			// A row qualifies if it belongs to the company or to the professional.
			sb.append("\tWHERE (d.idEmpresa = ?1 OR d.profissional = ?2) ");
			// A row covers the request when its quantidadeParcelas is at least the requested
			// count: parcela 3 matches rows of 3, 6 or 12, but not 2.
			sb.append("\t  AND ?3 <= d.quantidadeParcelas ");
			sb.append("\t  AND d.status = 'A' ");
			sb.append("ORDER BY d.desconto DESC ");
			
			// The descending order plus one max result keeps only the largest discount; when
			// nothing matches, getSingleResult throws and the method returns null.
			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);
			query.setParameter(1, Long.valueOf(empresa.getEmpIntCod()));
			query.setParameter(2, profissional);
			query.setParameter(3, new BigDecimal(parcela));
			return (DescontoOrcamento) query.getSingleResult();
			
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return null;
		}
	}
	
	
	
	
}
