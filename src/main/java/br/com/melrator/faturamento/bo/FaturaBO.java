/*
 * Looks up invoices (Fatura) for the rest of the program, mostly by building JPQL or native SQL
 * text piece by piece and then running it through the DAO from the base BO. Each query method
 * follows the same pattern. It appends a filter clause only when its argument is present, then
 * binds parameters under exactly the same conditions, so every placeholder in the text gets a
 * value. Results are cast with castCollection or list from the base class. Nearly every method
 * catches any exception, logs it through LogIntelidenteSingleton and returns null, so null means
 * failure, while an empty list means no match. Removal is handed to FaturaSingleton together with
 * a professional id.
 */
package br.com.melrator.faturamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.bo.EnumController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.Utils;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Fatura.StatusFatura;
import br.com.melrator.odonto.entity.Fatura.SubStatusFatura;
import br.com.melrator.odonto.entity.Fatura.TipoFatura;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.Origem;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.repasse.RepasseFaturasSingleton;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.MethodNotSupportedException;
import javax.persistence.Query;

/**
 * Data-access class for Fatura, built on the generic BO base, which supplies getDao, listByFields,
 * findByFields, list and castCollection.
 */
public class FaturaBO extends BO<Fatura> {

	private static final long serialVersionUID = 3446396992517527567L;

	/**
	 * Passes "Odonto" to the base constructor and sets the entity class, which the generic base
	 * lookups (listByFields, findByFields) use.
	 */
	public FaturaBO() {
		super("Odonto");
		this.setClazz(Fatura.class);
	}

	/**
	 * The one-argument remove always throws, so callers must go through remove(Fatura, Long),
	 * which carries the professional id.
	 */
	@Override
	public boolean remove(Fatura entity) throws Exception {
		throw new MethodNotSupportedException("Necessário informar identificação do profissional.");
	}

	/**
	 * The return value is whatever FaturaSingleton.inativaFatura reports for this invoice and
	 * professional.
	 */
	public boolean remove(Fatura fatura, Long idProfissional) throws Exception {
		return FaturaSingleton.getInstance().inativaFatura(fatura, idProfissional);
	}

	public List<Fatura> listAllByStatusAndCredito(Date dataCredito, Fatura.StatusFatura status, List<Fatura.SubStatusFatura> subStatus) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.subStatus fss ");
			sb.append(" LEFT JOIN f.lancamentos l ");
			// "1 = 1" lets every optional condition below start with AND, whichever ones are
			// appended.
			sb.append(" WHERE 1 = 1 ");
			sb.append("   AND f.ativo = 'S' ");

			if (status != null && !status.equals(StatusFatura.TODOS)) {
				sb.append(" AND f.statusFatura = ?1 ");
			}

			if (subStatus != null && !subStatus.isEmpty()) {
				sb.append(" AND fss.subStatusFaturaRotulo IN ?2 ");
			}

			if (dataCredito != null) {
				// DATE() drops the time part, so any lancamento credited on the same calendar day
				// as dataCredito does not match. Because lancamentos are joined row by row, one
				// qualifying lancamento is enough, and DISTINCT collapses the repeated invoice
				// rows.
				sb.append("   AND DATE(l.dataCredito) < DATE(?3) ");
			}

			sb.append("	ORDER BY f.dataCriacao DESC");

			Query query = this.getDao().createQuery(sb.toString());

			if (status != null && !status.equals(StatusFatura.TODOS)) {
				query.setParameter(1, status.getRotulo());
			}

			if (subStatus != null && !subStatus.isEmpty()) {
				// The enum list goes through EnumController.listInWhereFromEnum before binding,
				// instead of being bound as enum values.
				query.setParameter(2, EnumController.listInWhereFromEnum(SubStatusFatura.class, subStatus));
			}

			if (dataCredito != null) {
				query.setParameter(3, dataCredito);
			}

			return super.castCollection(query.getResultList(), Fatura.class);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listAllByStatusAndCredito", e);
			return null;
		}
	}

	/**
	 * Company-scoped invoice search with optional type, party, origin, creation-date, status and
	 * sub-status filters. The placeholders are fixed: ?1 company, ?2 patient, ?3 professional, ?4
	 * supplier, ?5 origin, ?6/?7 dates, ?8 status, ?9 sub-status.
	 */
	public List<Fatura> listAllByFilter(Empresa empresa, String tipo, Date dataInicio, Date dataFim, Paciente paciente, Profissional profissional, Fornecedor fornecedor,
			Origem origem, Fatura.StatusFatura status, List<Fatura.SubStatusFatura> subStatus) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.subStatus fss ");
			sb.append(" WHERE 1 = 1 ");
			sb.append("   AND f.ativo = 'S' ");
			// ?1 is in every query built here, so empresa must be non-null for this placeholder to
			// receive a value.
			sb.append("   AND f.idEmpresa = ?1 ");

			// The tipo codes map as follows. "RP" and "FR" both select RP or FR invoices. "PP"
			// selects PP or FP invoices that have a professional. "PF" selects FP invoices that
			// have a supplier. Any other non-empty code adds no type filter.
			if (tipo != null && !tipo.isEmpty()) {
				if (tipo.equals("RP") || tipo.equals("FR")) {
					sb.append(" AND (f.tipoFatura = 'RP' OR f.tipoFatura = 'FR') ");
				} else if (tipo.equals("PP")) {
					sb.append(" AND ((f.tipoFatura = 'PP' OR f.tipoFatura = 'FP') AND f.profissional IS NOT NULL) ");
				} else if (tipo.equals("PF")) {
					sb.append(" AND (f.tipoFatura = 'FP' AND f.fornecedor IS NOT NULL) ");
				}
			}

			if (paciente != null) {
				sb.append(" AND f.paciente = ?2 ");
				// The CASE falls back to the patient's company when the invoice's own idEmpresa is
				// null. The professional, supplier and origin blocks below do the same with their
				// own entity.
				sb.append(" AND ((CASE WHEN f.idEmpresa IS NULL THEN f.paciente.idEmpresa ELSE f.idEmpresa END) = ?1 ) ");
			}

			if (profissional != null) {
				sb.append(" AND f.profissional = ?3 ");
				sb.append(" AND ((CASE WHEN f.idEmpresa IS NULL THEN f.profissional.idEmpresa ELSE f.idEmpresa END) = ?1 ) ");
			}

			if (fornecedor != null) {
				sb.append(" AND f.fornecedor = ?4");
				sb.append(" AND ((CASE WHEN f.idEmpresa IS NULL THEN f.fornecedor.idEmpresa ELSE f.idEmpresa END) = ?1 ) ");
			}

			if (origem != null) {
				sb.append(" AND f.origem = ?5");
				sb.append(" AND ((CASE WHEN f.idEmpresa IS NULL THEN f.origem.idEmpresa ELSE f.idEmpresa END) = ?1 ) ");
			}

			// With both dates the range is inclusive (BETWEEN). With only one date it is open on
			// the other side. ?6 and ?7 are bound separately below, which matches because each
			// appears only when its date is non-null.
			if (dataInicio != null || dataFim != null) {
				if (dataInicio != null && dataFim != null) {
					sb.append(" AND f.dataCriacao BETWEEN ?6 AND ?7 ");
				} else if (dataInicio != null) {
					sb.append(" AND f.dataCriacao >= ?6 ");
				} else {
					sb.append(" AND f.dataCriacao <= ?7 ");
				}
			}

			if (status != null && !status.equals(StatusFatura.TODOS)) {
				sb.append(" AND f.statusFatura = ?8 ");
			}

			if (subStatus != null && !subStatus.isEmpty()) {
				sb.append(" AND fss.subStatusFaturaRotulo IN ?9 ");
			}

			sb.append("	ORDER BY f.dataCriacao DESC");

			Query query = this.getDao().createQuery(sb.toString());

			if (empresa != null) {
				query.setParameter(1, empresa.getEmpIntCod());
			}

			if (paciente != null) {
				query.setParameter(2, paciente);
			}

			if (profissional != null) {
				query.setParameter(3, profissional);
			}

			if (fornecedor != null) {
				query.setParameter(4, fornecedor);
			}

			if (origem != null) {
				query.setParameter(5, origem);
			}

			if (dataInicio != null) {
				query.setParameter(6, dataInicio);
			}

			if (dataFim != null) {
				query.setParameter(7, dataFim);
			}

			if (status != null && !status.equals(StatusFatura.TODOS)) {
				query.setParameter(8, status.getRotulo());
			}

			if (subStatus != null && !subStatus.isEmpty()) {
				query.setParameter(9, EnumController.listInWhereFromEnum(SubStatusFatura.class, subStatus));
			}

			return super.castCollection(query.getResultList(), Fatura.class);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listAllByFilter", e);
			return null;
		}
	}

	/**
	 * Active invoices of one company, selected through the base listByFields with an equality map
	 * on idEmpresa and ativo "S".
	 */
	public List<Fatura> listByEmpresa(Long idEmpresa) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();

			parametros.put("idEmpresa", idEmpresa);
			parametros.put("ativo", "S");

			return listByFields(parametros);
		} catch (Exception e) {
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByEmpresa", e);
			return null;
		}
	}

	/**
	 * Native SQL whose company check goes through the joined party. RECEBIMENTO_PACIENTE joins
	 * PACIENTE and PAGAMENTO_PROFISSIONAL joins PROFISSIONAL, both under the alias P, so the
	 * shared P.ID_EMPRESA condition works for either. Any other type adds no join and leaves P
	 * undefined, so the query fails and null is returned. A null tipoFatura also ends in null,
	 * through the caught exception. Results are oldest first.
	 */
	public List<Fatura> listByEmpresa(Long idEmpresa, TipoFatura tipoFatura) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append("SELECT F.* FROM FATURA F ");

			if (tipoFatura.equals(TipoFatura.RECEBIMENTO_PACIENTE)) {
				sb.append("	INNER JOIN PACIENTE P ON P.ID = F.PACIENTE_ID ");
			} else if (tipoFatura.equals(TipoFatura.PAGAMENTO_PROFISSIONAL)) {
				sb.append("	INNER JOIN PROFISSIONAL P ON P.ID = F.PROFISSIONAL_ID ");
			}

			sb.append("WHERE F.ATIVO = 'S' AND P.ID_EMPRESA = ?1 ");

			sb.append("AND F.ID > 24119 ");
			sb.append("ORDER BY F.DATA_CRIACAO ASC ");

			Query q = this.getDao().createNativeQuery(sb.toString(), Fatura.class);
			q.setParameter(1, idEmpresa);

			// The native query was created with Fatura.class, so the raw result list holds Fatura
			// entities and is returned without castCollection.
			return q.getResultList();

		} catch (Exception e) {
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByEmpresa", e);
			return null;
		}
	}

	/**
	 * Native report query over patient invoices whose patient belongs to the company. The
	 * creation-date range applies only when both dates are given. It compares DATE(F.DATA_CRIACAO)
	 * with yyyy-MM-dd text, so the whole end day is included: 2 to 5 covers every time on day 5.
	 */
	public List<Fatura> filtraRelatorio(Date dataCriacaoInicio, Date dataCriacaoFim, String tipoFatura, Long idEmpresa, Paciente paciente, Profissional profissional) {
		try {
			StringBuffer sb = new StringBuffer();

			sb.append("SELECT ");
			sb.append("F.* ");
			sb.append("FROM ");
			sb.append("FATURA F, PACIENTE P ");
			sb.append("WHERE ");
			sb.append("F.ATIVO = 'S' AND ");
			sb.append("F.PACIENTE_ID = P.ID AND ");
			sb.append("P.ID_EMPRESA = ?1 ");

			if (dataCriacaoInicio != null && dataCriacaoFim != null) {
				sb.append(" AND DATE(F.DATA_CRIACAO) BETWEEN '" + Utils.dateToString(dataCriacaoInicio, "yyyy-MM-dd") + "' AND '" + Utils.dateToString(dataCriacaoFim, "yyyy-MM-dd")
						+ "' ");
			}

			// Patient and professional ids are written into the SQL text as numbers, and only when
			// the entity and its id are non-null. A missing id therefore drops the filter rather
			// than failing.
			if (paciente != null && paciente.getId() != null) {
				sb.append(" AND F.PACIENTE_ID = " + paciente.getId());
			}

			if (profissional != null && profissional.getId() != null) {
				sb.append(" AND F.PROFISSIONAL_ID = " + profissional.getId());
			}

			// An empty string counts as no type filter, the same as null.
			if (tipoFatura != null && !"".equals(tipoFatura))
				sb.append(" AND F.TIPO_FATURA = ?2 ");

			sb.append(" ORDER BY F.DATA_CRIACAO DESC ");

			Query query = this.getDao().createNativeQuery(sb.toString(), Fatura.class);
			query.setParameter(1, idEmpresa);

			if (tipoFatura != null && !"".equals(tipoFatura))
				query.setParameter(2, tipoFatura);

			// Runs through the base list(query) instead of castCollection.
			return list(query);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no filtraRelatorio", e);
			return null;
		}
	}

	/**
	 * Same selection as listByEmpresa(Long): active invoices of the company, through listByFields.
	 */
	public List<Fatura> listRelatorio(Long idEmpresa) throws Exception {
		try {
			Map<String, Object> parametros = new HashMap<String, Object>();

			parametros.put("idEmpresa", idEmpresa);
			parametros.put("ativo", "S");

			return listByFields(parametros);
		} catch (Exception e) {

			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByEmpresa", e);
			return null;
		}
	}

	/**
	 * Defaults statusRepasse to DISPONIVEL.
	 */
	public List<Fatura> findFaturasRepasseFilter(Empresa empresa, Profissional profissional, Paciente paciente, List<PlanoTratamento> pts, int mes, boolean mesesAnteriores)
			throws Exception {
		return findFaturasRepasseFilter(empresa, profissional, paciente, pts, mes, mesesAnteriores, RepasseFaturasSingleton.StatusRepasse.DISPONIVEL);
	}

	/**
	 * Turns a 1-based month number into the first and last day of that month in the current year.
	 * Calendar.MONTH is 0-based, hence mes - 1.
	 */
	public List<Fatura> findFaturasRepasseFilter(Empresa empresa, Profissional profissional, Paciente paciente, List<PlanoTratamento> pts, int mes, boolean mesesAnteriores,
			RepasseFaturasSingleton.StatusRepasse statusRepasse) throws Exception {
		// Only month and day are set, so both dates keep the current year and the current time of
		// day. For mes = 2 the range is 1 February to 28 February, or 29 in a leap year.
		Calendar inicio = Calendar.getInstance();
		inicio.set(Calendar.MONTH, mes - 1);
		inicio.set(Calendar.DAY_OF_MONTH, 1);

		Calendar fim = Calendar.getInstance();
		fim.set(Calendar.DAY_OF_MONTH, 1);
		fim.set(Calendar.MONTH, mes - 1);
		// getActualMaximum is read after the month is set from day 1 (so a day 31 does not roll
		// into the next month), so fim lands on that month's last day (28, 29, 30 or 31).
		fim.set(Calendar.DAY_OF_MONTH, fim.getActualMaximum(Calendar.DAY_OF_MONTH));

		return findFaturasRepasseFilter(empresa, profissional, paciente, pts, inicio.getTime(), fim.getTime(), mesesAnteriores, statusRepasse);
	}

	/**
	 * Lists PAGAMENTO_PROFISSIONAL invoices that are active and belong to the company's
	 * professionals. Origin invoices are reached through repassesOriginamEstaFatura, and their
	 * lancamentos and items are joined for the patient, plan and availability filters. empresa
	 * must be non-null, since its flags and id are read unconditionally.
	 */
	public List<Fatura> findFaturasRepasseFilter(Empresa empresa, Profissional profissional, Paciente paciente, List<PlanoTratamento> pts, Date inicio, Date fim,
			boolean consideraRetroativo, RepasseFaturasSingleton.StatusRepasse statusRepasse) {
		try {

			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			// These are LEFT JOINs, but any WHERE condition on rf, lorg or fiorg drops rows where
			// they are null. DISTINCT removes the repeated rows one invoice gets per origin
			// lancamento and item.
			sb.append(" LEFT JOIN f.repassesOriginamEstaFatura rf ");
			sb.append(" LEFT JOIN rf.faturaOrigem.lancamentos lorg ");
			sb.append(" LEFT JOIN rf.faturaOrigem.itens fiorg ");
			sb.append(" WHERE 1 = 1 ");

			if (paciente != null) {
				sb.append("   AND rf.faturaOrigem.paciente = :paciente ");
			}
			if (pts != null && !pts.isEmpty()) {
				sb.append("   AND fiorg.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento.planoTratamento IN :pts ");
			}
			if (profissional != null) {
				sb.append("   AND f.profissional = :profissional ");
			}
			// consideraRetroativo picks one of two date modes, and both need inicio and fim to be
			// non-null. false gives the inclusive range. true takes everything created before fim,
			// which is bound to :data, and inicio is not bound.
			if (inicio != null && fim != null && !consideraRetroativo) {
				sb.append("   AND f.dataCriacao BETWEEN :inicio AND :fim ");
			}
			if (inicio != null && fim != null && consideraRetroativo) {
				sb.append("   AND f.dataCriacao < :data ");
			}
			if (statusRepasse != null) {
				// DISPONIVEL applies the company's validation switches: the origin lancamento must
				// be validated and/or the origin procedure finished ('F'). Interrupted faturas
				// (CANCELADO, 'C') are always excluded.
				if (statusRepasse == RepasseFaturasSingleton.StatusRepasse.DISPONIVEL) {
					if (empresa.getValidarRepasseLancamentoOrigemValidadoBool()) {
						sb.append("   AND lorg.validado = 'S' ");
					}
					if (empresa.getValidarRepasseProcedimentoFinalizadoBool()) {
						sb.append("   AND fiorg.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento.status = 'F' ");
					}
					sb.append("   AND f.statusFatura <> 'C' ");
				}
				// "1 = 0" seeds an OR group, so each enabled switch can start with OR. If neither
				// company switch is on, the group stays false and nothing is returned. With the
				// lancamento switch on, an origin matches when it has an active unvalidated
				// lancamento or no lancamentos at all.
				if (statusRepasse == RepasseFaturasSingleton.StatusRepasse.NAO_DISPONIVEL) {
					sb.append("   AND ( 1 = 0 ");
					if (empresa.getValidarRepasseLancamentoOrigemValidadoBool()) {
						sb.append("   OR ((size(rf.faturaOrigem.lancamentos) > 0 ");
						sb.append("   	AND lorg.validado != 'S' AND lorg.ativo = 'S' ");
						sb.append("	  ) OR (size(rf.faturaOrigem.lancamentos) = 0)) ");
					}
					if (empresa.getValidarRepasseProcedimentoFinalizadoBool()) {
						// A procedure counts as pending when it is neither finished ('F') nor 'C'.
						sb.append("  OR (fiorg.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento.status != 'F' ");
						sb.append("  AND fiorg.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento.status != 'C') ");
					}
					sb.append("   ) ");
					sb.append("   AND f.statusFatura <> 'C' ");
				}
				// INTERROMPIDO lists only faturas interrupted (CANCELADO). A null statusRepasse
				// applies no status condition at all.
				if (statusRepasse == RepasseFaturasSingleton.StatusRepasse.INTERROMPIDO) {
					sb.append("   AND f.statusFatura = 'C' ");
				}
			}
			// These conditions are always added: professional-payment type, active invoice and the
			// company of the invoice's professional.
			sb.append("     AND f.tipoFatura = :tipo ");
			sb.append("     AND f.ativo = 'S' ");
			sb.append("     AND f.profissional.idEmpresa = :empresa ");
			sb.append("   ORDER BY f.dataCriacao DESC ");

			// Named parameters here, in contrast to the positional ones used elsewhere. Each is
			// bound under the same condition that added it to the text.
			Query query = getDao().createQuery(sb.toString());

			if (profissional != null) {
				query.setParameter("profissional", profissional);
			}

			if (paciente != null) {
				query.setParameter("paciente", paciente);
			}

			if (pts != null && !pts.isEmpty()) {
				query.setParameter("pts", pts);
			}

			if (inicio != null && fim != null && consideraRetroativo) {
				query.setParameter("data", fim);
			}

			if (inicio != null && fim != null && !consideraRetroativo) {
				query.setParameter("inicio", inicio);
				query.setParameter("fim", fim);
			}

			query.setParameter("empresa", empresa.getEmpIntCod());
			query.setParameter("tipo", Fatura.TipoFatura.PAGAMENTO_PROFISSIONAL.getRotulo());

			return super.castCollection(query.getResultList(), Fatura.class);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findFaturasFilter", e);
			return null;
		}
	}

	/**
	 * Professional-payment invoices for the company, split by lancamento state. IN(f.lancamentos)
	 * is an inner join, so invoices without lancamentos never appear. "Pagas" needs some
	 * lancamento that is both validated and payment-checked. "A pagar" needs some lancamento whose
	 * validado is 'N' or null. Any other status adds no lancamento filter. Since the test is per
	 * lancamento, one invoice can appear under both statuses.
	 */
	public List<Fatura> listFaturasRepasse(Empresa empresa, Profissional profissional, Date inicio, Date fim, String status) throws Exception {
		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" , IN(f.lancamentos) l ");
			sb.append(" WHERE 1 = 1 ");

			if (profissional != null) {
				sb.append("   AND f.profissional = :profissional ");
			}

			if (status != null && status.equals("Pagas")) {
				sb.append(" AND l.validado = 'S' AND l.pagamentoConferido = 'S' ");
			} else if (status != null && status.equals("A pagar")) {
				sb.append(" AND (l.validado = 'N' OR l.validado is null)  ");
			}

			sb.append("     AND f.tipoFatura = :tipo ");
			sb.append("     AND f.profissional.idEmpresa = :empresa ");
			sb.append("   ORDER BY f.dataCriacao DESC ");

			Query query = this.getDao().createQuery(sb.toString());

			if (profissional != null) {
				query.setParameter("profissional", profissional);
			}

			query.setParameter("empresa", empresa.getEmpIntCod());
			query.setParameter("tipo", Fatura.TipoFatura.PAGAMENTO_PROFISSIONAL.getRotulo());

			return super.castCollection(query.getResultList(), Fatura.class);

		} catch (Exception e) {
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listFaturasRepasse", e);
			return null;
		}
	}

	/**
	 * Patient-receipt invoices of the company, matched on the invoice's own idEmpresa, with
	 * optional patient, date range, status and sub-status. The positional placeholders ?1 and ?2
	 * are always bound, and ?3 to ?7 only when their filters were added.
	 */
	public List<Fatura> findFaturasOrigemFilter(Empresa empresa, Paciente paciente, Date inicio, Date fim, Fatura.StatusFatura status, List<Fatura.SubStatusFatura> subStatus)
			throws Exception {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.subStatus fss ");
			sb.append(" WHERE 1 = 1 ");
			sb.append("   AND f.ativo = 'S' ");
			sb.append("   AND f.tipoFatura = ?1 ");
			sb.append("   AND f.idEmpresa = ?2 ");

			if (paciente != null) {
				sb.append("   AND f.paciente = ?3 ");
			}
			if (inicio != null || fim != null) {
				if (inicio != null && fim != null) {
					sb.append(" AND f.dataCriacao BETWEEN ?4 AND ?5 ");
				} else if (inicio != null) {
					sb.append(" AND f.dataCriacao >= ?4 ");
				} else {
					sb.append(" AND f.dataCriacao <= ?5 ");
				}
			}

			if (status != null && !status.equals(StatusFatura.TODOS)) {
				sb.append(" AND f.statusFatura = ?6 ");
			}

			if (subStatus != null && !subStatus.isEmpty()) {
				sb.append(" AND fss.subStatusFaturaRotulo IN ?7 ");
			}

			sb.append("	ORDER BY f.dataCriacao DESC");

			Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, TipoFatura.RECEBIMENTO_PACIENTE.getRotulo());
			query.setParameter(2, empresa.getEmpIntCod());

			if (paciente != null) {
				query.setParameter(3, paciente);
			}
			if (inicio != null) {
				query.setParameter(4, inicio);
			}
			if (fim != null) {
				query.setParameter(5, fim);
			}

			if (status != null && !status.equals(StatusFatura.TODOS)) {
				query.setParameter(6, status.getRotulo());
			}
			if (subStatus != null && !subStatus.isEmpty()) {
				query.setParameter(7, EnumController.listInWhereFromEnum(SubStatusFatura.class, subStatus));
			}

			return super.castCollection(query.getResultList(), Fatura.class);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findFaturasFilter", e);
			return null;
		}
	}

	/**
	 * Patient-receipt invoices of the company, matched on the patient's idEmpresa, optionally
	 * limited to items that come from the given treatment plans. Unlike the other overload, the
	 * date filter applies only when both dates are present. GROUP BY f.id keeps one row per
	 * invoice, on top of DISTINCT.
	 */
	public List<Fatura> findFaturasOrigemFilter(Empresa empresa, Paciente paciente, List<PlanoTratamento> planoTratamento, Date inicio, Date fim, Fatura.StatusFatura status,
			List<Fatura.SubStatusFatura> subStatus) throws Exception {
		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.itens i ");
			sb.append(" LEFT JOIN f.subStatus fss ");
			sb.append(" WHERE 1 = 1 ");

			if (paciente != null) {
				sb.append("   AND f.paciente = :paciente ");
			}
			if (inicio != null && fim != null) {
				sb.append("   AND f.dataCriacao BETWEEN :inicio AND :fim ");
			}

			if (planoTratamento != null && planoTratamento.size() > 0) {
				sb.append("   AND i.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento.planoTratamento in :listPt ");
			}

			sb.append("     AND f.tipoFatura = :tipo ");
			sb.append("     AND f.ativo = 'S' ");
			sb.append("     AND f.paciente.idEmpresa = :empresa ");

			if (status != null && !status.equals(StatusFatura.TODOS)) {
				sb.append("	AND f.statusFatura = :statusFatura ");
			}
			if (subStatus != null && !subStatus.isEmpty()) {
				sb.append("	AND fss.subStatusFaturaRotulo IN :subStatus ");
			}

			sb.append("	GROUP BY f.id ");
			sb.append(" ORDER BY f.dataCriacao DESC ");

			Query query = this.getDao().createQuery(sb.toString());

			if (paciente != null) {
				query.setParameter("paciente", paciente);
			}
			if (inicio != null && fim != null) {
				query.setParameter("inicio", inicio);
				query.setParameter("fim", fim);
			}

			if (planoTratamento != null && planoTratamento.size() > 0) {
				query.setParameter("listPt", planoTratamento);
			}

			query.setParameter("empresa", empresa.getEmpIntCod());
			query.setParameter("tipo", TipoFatura.RECEBIMENTO_PACIENTE.getRotulo());

			if (status != null && !status.equals(StatusFatura.TODOS)) {
				query.setParameter("statusFatura", status.getRotulo());
			}
			if (subStatus != null && !subStatus.isEmpty()) {
				query.setParameter("subStatus", EnumController.listInWhereFromEnum(SubStatusFatura.class, subStatus));
			}

			return super.castCollection(query.getResultList(), Fatura.class);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findFaturasFilter", e);
			return null;
		}
	}

	/**
	 * Every invoice with at least one item that traces back to the given orcamento, newest first.
	 * No ativo flag is checked, so inactive invoices and items match too.
	 */
	public List<Fatura> findFaturaByOrcamento(Orcamento orcamento) throws Exception {
		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.itens i ");
			sb.append(" WHERE i.origemOrcamento.orcamentoItem.orcamento = ?1 ");
			sb.append("   ORDER BY f.dataCriacao DESC ");

			Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, orcamento);
			return super.castCollection(query.getResultList(), Fatura.class);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findFaturaByOrcamento", e);
			return null;
		}
	}

	/** Total of the fatura's active lancamentos, apart from the item join so that neither sum is repeated. */
	private static final String SOMA_LANCAMENTOS = "(SELECT SUM(l.valor) FROM Lancamento l WHERE l.fatura = f AND l.ativo = 'S') ";

	/**
	 * Defaults the type to RECEBIMENTO_PACIENTE.
	 */
	public BigDecimal findFaturaIrregularValor(int mes) throws Exception {
		return findFaturaIrregularValor(TipoFatura.RECEBIMENTO_PACIENTE, mes);
	}

	/**
	 * mes -1 turns off the creation-date cutoff, because the cutoff is applied only when mes >= 0.
	 */
	public BigDecimal findFaturaIrregularByPacienteValor(TipoFatura tipo, Paciente paciente) throws Exception {
		return findFaturaIrregularValor(tipo, paciente, -1);
	}

	public BigDecimal findFaturaIrregularValor(TipoFatura tipo, int mes) throws Exception {
		return findFaturaIrregularValor(tipo, null, mes);
	}

	/**
	 * Selects, per invoice, the discounted total of its active items minus its active lancamento
	 * total, and returns the value from the first row (the newest invoice). Example: items 100 and
	 * 50 and lancamentos 120 give 150 - 120 = 30, and 150 != 120 passes HAVING. An invoice with no
	 * active lancamentos gets a null subquery sum, so the HAVING comparison is not true and it is
	 * left out.
	 */
	private BigDecimal findFaturaIrregularValor(TipoFatura tipo, Paciente paciente, int mes) throws Exception {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT ");
			sb.append("  (SUM(i.valorComDesconto) - " + SOMA_LANCAMENTOS + ") ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.itens i ");
			sb.append(" WHERE f.tipoFatura = ?1 AND i.ativo = 'S' ");

			if (paciente != null) {
				sb.append("   AND f.paciente = ?2 ");
			}

			if (mes >= 0) {
				sb.append("   AND f.dataCriacao <= ?3 ");
			}

			sb.append(" GROUP BY f.id ");
			// A fatura is irregular when its discounted item total differs from its lancamento
			// total (active items and lancamentos).
			sb.append(" HAVING SUM(i.valorComDesconto) != " + SOMA_LANCAMENTOS);
			sb.append(" ORDER BY f.dataCriacao DESC ");

			Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, tipo.getRotulo());

			if (paciente != null) {
				query.setParameter(2, paciente);
			}

			if (mes >= 0) {
				// The cutoff is the last millisecond of month mes in the current year, so invoices
				// created at any time on the last day count. mes = 4 gives 30 April 23:59:59.999.
				// mes = 0 sets MONTH to -1, which the lenient Calendar reads as December of the
				// previous year.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.MONTH, mes - 1);
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				cal.set(Calendar.MILLISECOND, 999);

				query.setParameter(3, cal.getTime());
			}

			// null is returned both when no invoice is irregular and on failure.
			List<BigDecimal> result = super.castCollection(query.getResultList(), BigDecimal.class);

			if (result != null && result.size() > 0 && result.get(0) != null) {
				return result.get(0);
			}
			return null;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findFaturaByOrcamento", e);
			return null;
		}
	}

	public List<Fatura> findFaturaIrregular(int mes) throws Exception {
		return findFaturaIrregular(TipoFatura.RECEBIMENTO_PACIENTE, mes);
	}

	public List<Fatura> findFaturaIrregularByPaciente(TipoFatura tipo, Paciente paciente) throws Exception {
		return findFaturaIrregular(tipo, paciente, -1);
	}

	public List<Fatura> findFaturaIrregular(TipoFatura tipo, int mes) throws Exception {
		return findFaturaIrregular(tipo, null, mes);
	}

	/**
	 * Returns the irregular invoices themselves, using the same type, patient, cutoff and HAVING
	 * rules as the value query above.
	 */
	private List<Fatura> findFaturaIrregular(TipoFatura tipo, Paciente paciente, int mes) throws Exception {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.itens i ");
			sb.append(" WHERE f.tipoFatura = ?1 AND i.ativo = 'S' ");

			if (paciente != null) {
				sb.append("   AND f.paciente = ?2 ");
			}

			if (mes >= 0) {
				sb.append("   AND f.dataCriacao <= ?3 ");
			}

			sb.append(" GROUP BY f.id ");
			sb.append(" HAVING SUM(i.valorComDesconto) != " + SOMA_LANCAMENTOS);
			sb.append(" ORDER BY f.dataCriacao DESC ");

			Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, tipo.getRotulo());

			if (paciente != null) {
				query.setParameter(2, paciente);
			}

			if (mes >= 0) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.MONTH, mes - 1);
				cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				cal.set(Calendar.MILLISECOND, 999);

				query.setParameter(3, cal.getTime());
			}

			return super.castCollection(query.getResultList(), Fatura.class);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findFaturaByOrcamento", e);
			return null;
		}
	}

	/**
	 * Asks for at most one result. The query has no ORDER BY, so when several invoices match,
	 * which one comes back is not fixed.
	 */
	public Fatura getFaturaFromPT(PlanoTratamento pt) throws Exception {

		List<Fatura> faturas = this.getFaturaFromPT(pt, 1);

		if (faturas != null && !faturas.isEmpty()) {
			return faturas.get(0);
		} else {
			return null;
		}
	}

	public List<Fatura> getFaturasFromPT(PlanoTratamento pt) throws Exception {

		return this.getFaturaFromPT(pt, null);
	}

	/**
	 * Invoices tied to the treatment plan through active items, included active orcamento items,
	 * and active approved orcamentos. The procedure status is tested for IS NULL explicitly,
	 * because != 'C' alone would drop procedures with no status.
	 */
	private List<Fatura> getFaturaFromPT(PlanoTratamento pt, Integer maxResults) throws Exception {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.itens i ");
			sb.append(" WHERE i.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento.planoTratamento = ?1 ");
			sb.append("   AND f.ativo = 'S' ");
			sb.append("   AND i.ativo = 'S' ");
			sb.append("   AND i.origemOrcamento.orcamentoItem.ativo = 'S' ");
			sb.append("   AND i.origemOrcamento.orcamentoItem.incluso = 'S' ");
			sb.append("   AND i.origemOrcamento.orcamentoItem.orcamento.ativo = 'S' ");
			sb.append("   AND i.origemOrcamento.orcamentoItem.orcamento.aprovado = 'S' ");
			sb.append("   AND ( ");
			sb.append("		i.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento.status IS NULL OR ");
			sb.append("		i.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento.status != 'C' ");
			sb.append("	  )");

			Query query = this.getDao().createQuery(sb.toString());

			if (maxResults != null) {
				// A null maxResults leaves the query unlimited. That is the path getFaturasFromPT
				// uses.
				query = query.setMaxResults(maxResults);
			}
			query.setParameter(1, pt);

			return super.castCollection(query.getResultList(), Fatura.class);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaFromPT", e);
			return null;
		}
	}

	/**
	 * The inner joins to items and repasseItensRepasse mean only invoices whose items have repasse
	 * entries appear. The professional and patient filters compare ids, so the ids are what get
	 * bound. Results are oldest first.
	 */
	public List<Fatura> findFaturaByDataAndPacienteAndProfissional(Date inicio, Date fim, Profissional profissional, Paciente paciente, Long idEmpresa) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append("SELECT DISTINCT ");
			sb.append("fatura ");
			sb.append("FROM Fatura fatura JOIN fatura.itens itens JOIN itens.repasseItensRepasse repasse ");
			sb.append("WHERE fatura.profissional.idEmpresa = :idEmpresa ");
			sb.append("AND fatura.ativo = 'S' ");

			if (inicio != null || fim != null) {
				if (inicio != null && fim != null) {
					sb.append("AND (fatura.dataCriacao between :inicio and :fim) ");
				} else if (inicio != null) {
					sb.append("AND (fatura.dataCriacao >= :inicio) ");
				} else {
					sb.append("AND (fatura.dataCriacao <= :fim) ");
				}
			}

			if (profissional != null) {
				sb.append("AND (fatura.profissional.id = :profissional) ");
			}

			if (paciente != null) {
				sb.append("AND (repasse.faturaItemOrigem.origemOrcamento.orcamentoItem.orcamento.paciente.id = :paciente) ");
			}

			sb.append("ORDER BY fatura.dataCriacao asc");

			Query query = this.getDao().createQuery(sb.toString());

			if (inicio != null) {
				query.setParameter("inicio", inicio);
			}

			if (fim != null) {
				query.setParameter("fim", fim);
			}

			if (profissional != null) {
				query.setParameter("profissional", profissional.getId());
			}

			if (paciente != null) {
				query.setParameter("paciente", paciente.getId());
			}

			query.setParameter("idEmpresa", idEmpresa);

			return this.list(query);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findFaturaByDataAndPacienteAndProfissional", e);
			return null;
		}
	}

	/**
	 * Builds an OR chain of literal rotulo equalities. Two sub-statuses A and B give "(
	 * fss.subStatusFaturaRotulo = 'A' OR fss.subStatusFaturaRotulo = 'B' )". A null or empty list
	 * returns every invoice of the patient, including those with no sub-status, because of the
	 * LEFT JOIN.
	 */
	public List<Fatura> getFaturasFromPacienteByOrSubStatus(Paciente paciente, List<SubStatusFatura> subStatusFatura) throws Exception {
		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  f ");
			sb.append(" FROM Fatura f ");
			sb.append(" LEFT JOIN f.subStatus fss ");
			sb.append(" WHERE f.paciente = ?1 ");

			if (subStatusFatura != null && subStatusFatura.size() > 0) {
				sb.append(" AND ( ");
				for (int subStatusIdx = 0; subStatusIdx < subStatusFatura.size(); subStatusIdx++) {
					sb.append(" fss.subStatusFaturaRotulo = '" + subStatusFatura.get(subStatusIdx).getRotulo() + "' ");
					if (subStatusIdx < subStatusFatura.size() - 1) {
						sb.append(" OR ");
					}
				}
				sb.append(" ) ");
			}

			Query query = this.getDao().createQuery(sb.toString());
			query.setParameter(1, paciente);
			return super.castCollection(query.getResultList(), Fatura.class);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaFromPT", e);
			return null;
		}
	}

	/**
	 * Native path from an invoice through its active items and orcamento items to the procedure
	 * ?2, limited to patients of company ?1. getSingleResult throws when there is no row or more
	 * than one row, and either case is logged and turned into null.
	 */
	public Fatura getFaturaOrigemFromPTP(PlanoTratamentoProcedimento ptp, Long idEmpresa) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append("SELECT F.* ");
			sb.append("FROM FATURA F ");
			sb.append("	INNER JOIN FATURA_ITEM FI ON FI.FATURA_ID = F.ID AND FI.ATIVO = 'S' ");
			sb.append("	INNER JOIN FATURA_ITEM_ORCAMENTO_ITEM FIOI ON FIOI.FATURA_ITEM_ID = FI.ID ");
			sb.append("	INNER JOIN ORCAMENTO_ITEM OI ON FIOI.ORCAMENTO_ITEM_ID = OI.ID ");
			sb.append(" INNER JOIN ORCAMENTO_PROCEDIMENTO OP ON OP.ORCAMENTO_ITEM_ID = OI.ID AND OP.PLANO_TRATAMENTO_PROCEDIMENTO_ID = ?2 ");
			sb.append("	INNER JOIN PACIENTE PA ON PA.ID = F.PACIENTE_ID ");
			sb.append("WHERE PA.ID_EMPRESA = ?1 ");

			Query query = this.getDao().createNativeQuery(sb.toString(), Fatura.class);
			query.setParameter(1, idEmpresa);
			query.setParameter(2, ptp.getId());

			return (Fatura) query.getSingleResult();
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaOrigemFromPTP", e);
			return null;
		}
	}

	/**
	 * Same joins as above, but returns every row. There is no DISTINCT, so an invoice appears once
	 * per matching item row.
	 */
	public List<Fatura> getFaturasOrigemFromPTP(PlanoTratamentoProcedimento ptp, Long idEmpresa) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append("SELECT F.* ");
			sb.append("FROM FATURA F ");
			sb.append("	INNER JOIN FATURA_ITEM FI ON FI.FATURA_ID = F.ID AND FI.ATIVO = 'S' ");
			sb.append("	INNER JOIN FATURA_ITEM_ORCAMENTO_ITEM FIOI ON FIOI.FATURA_ITEM_ID = FI.ID ");
			sb.append("	INNER JOIN ORCAMENTO_ITEM OI ON FIOI.ORCAMENTO_ITEM_ID = OI.ID ");
			sb.append(" INNER JOIN ORCAMENTO_PROCEDIMENTO OP ON OP.ORCAMENTO_ITEM_ID = OI.ID AND OP.PLANO_TRATAMENTO_PROCEDIMENTO_ID = ?2 ");
			sb.append("	INNER JOIN PACIENTE PA ON PA.ID = F.PACIENTE_ID ");
			sb.append("WHERE PA.ID_EMPRESA = ?1 ");

			Query query = this.getDao().createNativeQuery(sb.toString(), Fatura.class);
			query.setParameter(1, idEmpresa);
			query.setParameter(2, ptp.getId());

			return query.getResultList();
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaOrigemFromPTP", e);
			return null;
		}
	}

	/**
	 * Single lookup by id through the base findByFields.
	 */
	public Fatura findById(Long id) throws Exception {

		Map<String, Object> filtros = new HashMap<String, Object>();

		filtros.put("id", id);
		return super.findByFields(filtros);
	}

}
