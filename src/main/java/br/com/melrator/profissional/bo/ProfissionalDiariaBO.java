/*
 * Reads the daily-pay records (ProfissionalDiaria) of professionals through the DAO inherited from
 * BO, using the "Odonto" unit. checkDiariaByProfAndDate finds the record with the highest id on
 * one day. checkDiariaInReciboByDiaria tells whether a record is linked to an active receipt.
 * listByFields lists the active records that no active receipt holds yet. Each method builds a
 * JPQL string with numbered parameters, binds only the parameters it used, and after logging turns
 * any failure into null or false.
 */
package br.com.melrator.profissional.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.util.Utils;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.ProfissionalDiaria;
import br.com.melrator.security.entity.Empresa;

import java.util.Date;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.log4j.Logger;

public class ProfissionalDiariaBO extends BO<ProfissionalDiaria> {

	private static final long serialVersionUID = 1L;

	private Logger log = Logger.getLogger(ProfissionalDiariaBO.class);

	/**
	 * Construtor
	 */
	public ProfissionalDiariaBO() {
		// The unit name and the entity class set here are what the inherited getDao and
		// castCollection calls in this class work against.
		super("Odonto");
		this.setClazz(ProfissionalDiaria.class);
	}

	/**
	 * Verifica se no dia do profissional ja existe uma diaria
	 * @param profissional
	 * @param data
	 * @return a diaria mais recente do dia, ou null se nao houver
	 */
	public ProfissionalDiaria checkDiariaByProfAndDate(Profissional profissional, Date data) {
		// If either argument is null, no query runs and the result is null, the same as when no
		// record is found.
		if (profissional != null && data != null) {
			try {
				StringBuilder sb = new StringBuilder();
				sb.append("	SELECT ");
				sb.append(" 	pd ");
				sb.append("	FROM ProfissionalDiaria pd ");
				sb.append("	WHERE pd.profissional = ?1 ");
				// Both bounds come from the one date, through Utils.formataComecoDia and
				// Utils.formataFimDia, so only records from the range those helpers give for that
				// date match.
				sb.append("	  AND pd.dataPonto BETWEEN ?2 AND ?3 ");
				sb.append("ORDER BY pd.id DESC ");
	
				// Sorting by id descending and keeping one row returns the record with the highest
				// id. It also keeps getSingleResult from failing when a day has several records.
				Query q = getDao()
						.createQuery(sb.toString())
						.setMaxResults(1);
				q.setParameter("1", profissional);
				q.setParameter("2", Utils.formataComecoDia(data));
				q.setParameter("3", Utils.formataFimDia(data));
	
				return ProfissionalDiaria.class.cast(q.getSingleResult());
			}catch (NoResultException e) {
				return null;
			}catch (Exception e) {
				log.error("Erro no checkDiariaByProfAndDate", e);
				return null;
			}
		}else {
			return null;
		}
	}

	/**
	 * Verifica se a diaria ja esta em algum recibo ativo
	 * @param diaria
	 * @return true se a diaria estiver em um recibo ativo
	 */
	public boolean checkDiariaInReciboByDiaria(ProfissionalDiaria diaria) {
		if (diaria == null) {
			return false;
		}
		
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("	SELECT ");
			sb.append(" 	rrpd.diaria ");
			sb.append("	FROM ReciboRepasseProfissionalDiaria rrpd ");
			sb.append("	WHERE rrpd.diaria = ?1 ");
			// Only receipts marked ativo = 'S' count, so a record linked only to inactive receipts
			// gives false.
			sb.append("	  AND rrpd.recibo.ativo = 'S' ");
			sb.append("	ORDER BY rrpd.diaria.id DESC ");

			Query q = getDao()
					.createQuery(sb.toString())
					.setMaxResults(1);
			q.setParameter("1", diaria);

			// A missing link does not reach this test; it comes in as the NoResultException
			// handled below.
			if (ProfissionalDiaria.class.cast(q.getSingleResult()) != null) {
				return true;
			}else {
				return false;
			}
		}catch (NoResultException e) {
			return false;
		}catch (Exception e) {
			log.error("Erro no checkDiariaInReciboByDiaria", e);
			return false;
		}
	}
	
	/**
	 * Lista as diarias ativas que ainda nao estao em recibo ativo,
	 * do profissional ou, sem profissional, dos profissionais da empresa pagos por dia
	 * @param empresa
	 * @param profissional
	 * @param dataInicio
	 * @param dataFim
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<ProfissionalDiaria> listByFields(Empresa empresa, Profissional profissional, Date dataInicio, Date dataFim) throws Exception {
		// The method declares Exception but catches everything, so on failure callers get null,
		// not an exception and not an empty list.
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("	SELECT ");
			sb.append(" 	distinct pd ");
			sb.append("	FROM ProfissionalDiaria pd ");
			// Each linked receipt adds a row to the join, and the distinct above folds these back
			// into one record each.
			sb.append("	LEFT JOIN pd.recibosDiaria rd ");
			sb.append("	WHERE pd.ativo = 'S' ");
			// Leaves out every record that already belongs to an active receipt, whatever the
			// state of its other links.
			sb.append("	  AND NOT EXISTS ( ");
			sb.append("	  	SELECT 1 ");
			sb.append("	  	FROM ReciboRepasseProfissionalDiaria rrpd ");
			sb.append("	  	WHERE rrpd.diaria = pd ");
			sb.append("	  	  AND rrpd.recibo.ativo = 'S' ");
			sb.append("	  ) ");
			// With a professional given, the company is not used. Without one, the company must be
			// set: a null company makes getEmpIntCod throw, and the catch below returns null.
			if (profissional != null) {
				sb.append("	  AND pd.profissional = ?1 ");
			}else {
				sb.append("	  AND pd.profissional.idEmpresa = ?2 ");
				// In company mode, only professionals whose tipoRemuneracao is 'DIA' are included.
				sb.append("	  AND pd.profissional.tipoRemuneracao = 'DIA' ");
			}
			// A null start or end date leaves that side of the range open. Parameters ?3 and ?4
			// are bound further down under the same null tests, so clause and binding always
			// match.
			if (dataInicio != null) {
				sb.append("	  AND pd.dataPonto >= ?3 ");
			}
			if (dataFim != null) {
				sb.append("	  AND pd.dataPonto <= ?4 ");
			}
			sb.append("ORDER BY pd.dataPonto ASC ");

			Query q = getDao()
					.createQuery(sb.toString());
			
			if (profissional != null) {
				q.setParameter("1", profissional);
			}else {
				// The company filter compares idEmpresa with the company's empIntCod, converted to
				// Long.
				q.setParameter("2", Long.valueOf(empresa.getEmpIntCod()));
			}
			
			if (dataInicio != null) {
				q.setParameter("3", Utils.formataComecoDia(dataInicio));
			}
			if (dataFim != null) {
				q.setParameter("4", Utils.formataFimDia(dataFim));
			}

			return super.castCollection(q.getResultList(), ProfissionalDiaria.class);

		}catch (Exception e) {
			log.error("Erro no listByFields", e);
			return null;
		}
	}	
}
