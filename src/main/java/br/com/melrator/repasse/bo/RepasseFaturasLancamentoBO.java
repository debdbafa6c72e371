/*
 * Read-only JPQL lookups over RepasseFaturasLancamento links, which pair a lancamento of origem
 * with a lancamento of repasse under a RepasseFaturas header and can also point at a FaturaItem.
 * Most methods share one shape: build the query, bind ?1, run it through getDao() from BO, cast
 * with castCollection, then return the first row or the whole list. In those methods an empty
 * result and a logged exception both become null. They differ in which lancamento must be active,
 * and one selects only inactive repasse lancamentos. listByDataAndProfissionalAndPaciente
 * assembles its filters at run time with named parameters and prints failures instead of logging
 * them.
 */
package br.com.melrator.repasse.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;
import br.com.melrator.odonto.entity.RepasseFaturasLancamento;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

public class RepasseFaturasLancamentoBO extends BO<RepasseFaturasLancamento> {

	private static final long serialVersionUID = 1L;

	public RepasseFaturasLancamentoBO() {
		super("Odonto");
		setClazz(RepasseFaturasLancamento.class);
	}

	/**
	 * Looks up by the repasse lancamento but filters on the origem lancamento, when there is one
	 * (links made without a receipt have none), being active. The sibling ...Destino method
	 * filters on the repasse side instead.
	 */
	public RepasseFaturasLancamento getFaturaRepasseLancamentoFromLancamentoRepasse(Lancamento lancamento) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfl ");
			// The explicit LEFT JOIN is what lets lo IS NULL match. Writing
			// rfl.lancamentoOrigem.ativo instead would be an inner join and drop every link with
			// no origem lancamento.
			sb.append(" FROM RepasseFaturasLancamento rfl LEFT JOIN rfl.lancamentoOrigem lo ");
			sb.append(" WHERE rfl.lancamentoRepasse = ?1 ");
			sb.append("   AND (lo IS NULL OR lo.ativo = 'S') ");

			// Capped at one row with no ORDER BY, so when several links share the lancamento, the
			// database decides which one is returned.
			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

			query.setParameter(1, lancamento);

			List<RepasseFaturasLancamento> repasseFaturasLancamentos = super.castCollection(query.getResultList(),
					RepasseFaturasLancamento.class);

			if (repasseFaturasLancamentos == null || repasseFaturasLancamentos.isEmpty())
				return null;

			return repasseFaturasLancamentos.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseLancamentoFromLancamentoRepasse", e);
		}

		return null;
	}
	
	
	/**
	 * Keyed on the header: returns one of its links whose repasse lancamento is active, ignoring
	 * the origem side.
	 */
	public RepasseFaturasLancamento getFaturaRepasseFromRepasseFaturas(RepasseFaturas repasseFaturas) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfl ");
			sb.append(" FROM RepasseFaturasLancamento rfl ");
			sb.append(" WHERE rfl.repasseFaturas = ?1 ");
			sb.append("   AND rfl.lancamentoRepasse.ativo = 'S' ");

			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

			query.setParameter(1, repasseFaturas);

			List<RepasseFaturasLancamento> repasseFaturasLancamentos = super.castCollection(query.getResultList(),
					RepasseFaturasLancamento.class);

			if (repasseFaturasLancamentos == null || repasseFaturasLancamentos.isEmpty())
				return null;

			return repasseFaturasLancamentos.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseLancamentoFromLancamentoRepasse", e);
		}

		return null;
	}


	/**
	 * Same key as getFaturaRepasseLancamentoFromLancamentoRepasse, but only the repasse lancamento
	 * must be active. The origem is never referenced, so links with or without an origem
	 * lancamento both qualify.
	 */
	public RepasseFaturasLancamento getFaturaRepasseLancamentoFromLancamentoRepasseDestino(Lancamento lancamento) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfl ");
			sb.append(" FROM RepasseFaturasLancamento rfl ");
			sb.append(" WHERE rfl.lancamentoRepasse = ?1 ");
			sb.append("   AND rfl.lancamentoRepasse.ativo = 'S' ");

			Query query = getDao().createQuery(sb.toString()).setMaxResults(1);

			query.setParameter(1, lancamento);

			List<RepasseFaturasLancamento> repasseFaturasLancamentos = super.castCollection(query.getResultList(),
					RepasseFaturasLancamento.class);

			if (repasseFaturasLancamentos == null || repasseFaturasLancamentos.isEmpty())
				return null;

			return repasseFaturasLancamentos.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseLancamentoFromLancamentoRepasse", e);
		}

		return null;
	}

	public List<RepasseFaturasLancamento> getFaturaRepasseLancamentoFromLancamentoOrigem(Lancamento lancamento) {
		return getFaturaRepasseLancamentoFromLancamentoOrigem(lancamento, true);
	}

	/**
	 * Returns every link from the given origem lancamento whose repasse lancamento is active, with
	 * no row cap. An empty result becomes null, so callers must test for null rather than for
	 * emptiness.
	 */
	public List<RepasseFaturasLancamento> getFaturaRepasseLancamentoFromLancamentoOrigem(Lancamento lancamento,
			boolean ativo) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfl ");
			sb.append(" FROM RepasseFaturasLancamento rfl ");
			sb.append(" WHERE rfl.lancamentoOrigem = ?1 ");
			sb.append("   AND rfl.lancamentoRepasse.ativo = 'S' ");

			Query query = getDao().createQuery(sb.toString());

			query.setParameter(1, lancamento);

			List<RepasseFaturasLancamento> repasseFaturasLancamentos = super.castCollection(query.getResultList(),
					RepasseFaturasLancamento.class);

			if (repasseFaturasLancamentos == null || repasseFaturasLancamentos.isEmpty())
				return null;

			return repasseFaturasLancamentos;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseLancamentoFromLancamentoOrigem", e);
		}

		return null;
	}

	/**
	 * Counterpart of the lookup above that keeps only links whose repasse lancamento is inactive
	 * ('N').
	 */
	public List<RepasseFaturasLancamento> getRepassesCanceladosFromLancamentoOrigem(Lancamento lancamento) {
		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfl ");
			sb.append(" FROM RepasseFaturasLancamento rfl ");
			sb.append(" WHERE rfl.lancamentoOrigem = ?1 ");
			sb.append("   AND rfl.lancamentoRepasse.ativo = 'N' ");

			Query query = getDao().createQuery(sb.toString());

			query.setParameter(1, lancamento);

			List<RepasseFaturasLancamento> repasseFaturasLancamentos = super.castCollection(query.getResultList(),
					RepasseFaturasLancamento.class);

			if (repasseFaturasLancamentos == null || repasseFaturasLancamentos.isEmpty())
				return null;

			// Orders the links by id ascending, so rows with ids 12, 5 and 9 come back as 5, 9,
			// 12.
			repasseFaturasLancamentos.sort(new Comparator<RepasseFaturasLancamento>() {
				@Override
				public int compare(RepasseFaturasLancamento o1, RepasseFaturasLancamento o2) {
					return Long.compare(o1.getId(), o2.getId());
				}
			});

			return repasseFaturasLancamentos;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseLancamentoFromLancamentoOrigem", e);
		}

		return null;
	}
	

	/**
	 * Links of the repasse that holds the given repasse item (through its RepasseFaturasItem), so
	 * links made without a receipt or an origin item are found too.
	 */
	public List<RepasseFaturasLancamento> getFaturaRepasseLancamentoFromItemRepasse(FaturaItem item) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfl ");
			sb.append(" FROM RepasseFaturasLancamento rfl, RepasseFaturasItem repasseOrigem ");
			sb.append(" WHERE rfl.lancamentoRepasse.ativo = 'S' ");
			sb.append("   AND repasseOrigem.faturaItemRepasse = ?1 ");
			// A theta join on the shared RepasseFaturas header. If two RepasseFaturasItem rows in
			// the same header both name the item, every link of that header pairs with each of
			// them and appears twice until DISTINCT collapses it to one.
			sb.append("   AND repasseOrigem.repasseFaturas = rfl.repasseFaturas ");

			Query query = getDao().createQuery(sb.toString());

			query.setParameter(1, item);

			List<RepasseFaturasLancamento> repasseFaturasLancamentos = super.castCollection(query.getResultList(),
					RepasseFaturasLancamento.class);

			if (repasseFaturasLancamentos == null || repasseFaturasLancamentos.isEmpty())
				return null;

			return repasseFaturasLancamentos;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseLancamentoFromItem", e);
		}

		return null;
	}
	
	
	/**
	 * Keyed directly on rfl.faturaItem, with both lancamentos active. The path
	 * rfl.lancamentoOrigem.ativo is an inner join, so links without an origem lancamento are
	 * excluded here, unlike the LEFT JOIN lookup at the top.
	 */
	public List<RepasseFaturasLancamento> getFaturaRepasseLancamentoFromItemOrigem(FaturaItem item) {

		try {
			StringBuffer sb = new StringBuffer();

			sb.append(" SELECT DISTINCT ");
			sb.append("  rfl ");
			sb.append(" FROM RepasseFaturasLancamento rfl ");
			sb.append(" WHERE rfl.lancamentoRepasse.ativo = 'S' ");
			sb.append("   AND rfl.lancamentoOrigem.ativo = 'S' ");
			sb.append("   AND rfl.faturaItem = ?1 ");
			
			Query query = getDao().createQuery(sb.toString());

			query.setParameter(1, item);

			List<RepasseFaturasLancamento> repasseFaturasLancamentos = super.castCollection(query.getResultList(),
					RepasseFaturasLancamento.class);

			if (repasseFaturasLancamentos == null || repasseFaturasLancamentos.isEmpty())
				return null;

			return repasseFaturasLancamentos;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getFaturaRepasseLancamentoFromItem", e);
		}

		return null;
	}

	/**
	 * Report query for links under 'PP' type repasse faturas whose paciente.idEmpresa matches the
	 * argument, with both the repasse fatura and the repasse lancamento active. It is narrowed by
	 * whichever optional filters are non-null and ordered by the repasse lancamento's creation
	 * date.
	 */
	public List<RepasseFaturasLancamento> listByDataAndProfissionalAndPaciente(Date dataInicial, Date dataFinal, 
			Date dataInicialPagamento, Date dataFinalPagamento, Profissional profissional, 
			Paciente paciente, Long idEmpresa) {
		try {			
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT rfl FROM RepasseFaturas rf, RepasseFaturasLancamento rfl ");
			sb.append("WHERE rf.planoTratamentoProcedimento.planoTratamento.paciente.idEmpresa = :idEmpresa ");
			sb.append("AND rf.id = rfl.repasseFaturas.id ");
			sb.append("AND rf.faturaRepasse.ativo = 'S' ");
			sb.append("AND rfl.lancamentoRepasse.ativo = 'S' ");
			sb.append("AND rf.faturaRepasse.tipoFatura = 'PP' ");
			
			// Each date pair yields at most one clause. Both set gives an inclusive BETWEEN, only
			// the start gives >=, only the end gives <=, and neither adds nothing. For example,
			// dataInicial set with dataFinal null appends '>= :dataInicial' and binds only
			// dataInicial.
			if (dataInicial != null || dataFinal != null) {
				if (dataInicial != null && dataFinal != null) {
					sb.append("AND (rfl.lancamentoRepasse.dataCriacao between :dataInicial and :dataFinal) ");
				} else if (dataInicial != null) {
					sb.append("AND (rfl.lancamentoRepasse.dataCriacao >= :dataInicial) ");
				} else {
					sb.append("AND (rfl.lancamentoRepasse.dataCriacao <= :dataFinal) ");
				}
			}		
			
			// Same three-way choice, applied to the repasse lancamento's dataPagamento.
			if (dataInicialPagamento != null || dataFinalPagamento != null) {
				if (dataInicialPagamento != null && dataFinalPagamento != null) {
					sb.append("AND (rfl.lancamentoRepasse.dataPagamento between :dataInicialPagamento and :dataFinalPagamento) ");
				} else if (dataInicialPagamento != null) {
					sb.append("AND (rfl.lancamentoRepasse.dataPagamento >= :dataInicialPagamento) ");
				} else {
					sb.append("AND (rfl.lancamentoRepasse.dataPagamento <= :dataFinalPagamento) ");
				}
			}		
		
			// Compared by id: the entity's getId() is bound below, not the entity itself.
			if (profissional != null) {
				sb.append("AND rf.faturaRepasse.profissional.id = :profissional ");
			}
			
			if (paciente != null) {
				sb.append("AND rf.planoTratamentoProcedimento.planoTratamento.paciente.id = :paciente ");
			}
			
			sb.append("ORDER BY rfl.lancamentoRepasse.dataCriacao asc ");
			
			Query q = getDao().createQuery(sb.toString());
			// Each named parameter is bound under exactly the condition that appended its clause.
			// JPA rejects setting a name the query does not contain, so the two blocks must change
			// together.
			q.setParameter("idEmpresa", idEmpresa);
			if (dataInicial != null) q.setParameter("dataInicial", dataInicial);
			if (dataFinal != null)  q.setParameter("dataFinal", dataFinal);
			if (dataInicialPagamento != null) q.setParameter("dataInicialPagamento", dataInicialPagamento);
			if (dataFinalPagamento != null)  q.setParameter("dataFinalPagamento", dataFinalPagamento);
			if (profissional != null) q.setParameter("profissional", profissional.getId());
			if (paciente != null) q.setParameter("paciente", paciente.getId());
			
			// The raw result list is returned as is, so an empty match stays an empty list rather
			// than null. A caught exception is printed to standard error and yields null.
			return q.getResultList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
