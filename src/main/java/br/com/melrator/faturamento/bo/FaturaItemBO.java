/*
 * Queries invoice items (FaturaItem) through the inherited DAO and routes their removal to
 * FaturaItemSingleton. The one-argument remove always throws, so removal has to go through the
 * overload that takes a professional id. The three public PTP lookups share one private query
 * builder, each passing its own int selector, and return only the first match. The two date
 * listings append optional JPQL filters and then bind each parameter under the same null checks,
 * so both blocks must change together. The lookup methods log errors and return null, while the
 * date listings let exceptions reach the caller.
 */
package br.com.melrator.faturamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.Origem;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;

import java.util.Date;
import java.util.List;

import javax.mail.MethodNotSupportedException;
import javax.persistence.Query;

public class FaturaItemBO extends BO<FaturaItem> {

	private static final long serialVersionUID = -5926693238487107720L;

	public FaturaItemBO() {
		super("Odonto");
		setClazz(FaturaItem.class);
	}
	
	/**
	 * Blocks the base removal so no item is removed without a professional id.
	 */
	@Override
	public boolean remove(FaturaItem entity) throws Exception {
		throw new MethodNotSupportedException("Necessário informar identificação do profissional.");
	}
	
	@SuppressWarnings("unchecked")
	public boolean remove(FaturaItem faturaItem, Long idProfissional) throws Exception {
		
		// Removal is delegated to inativaFaturaItem, and its boolean result is returned unchanged.
		return FaturaItemSingleton.getInstance().inativaFaturaItem(faturaItem, idProfissional);
	}

	@SuppressWarnings("unchecked")
	public List<FaturaItem> faturaItensFromOrcamento(Orcamento orcamento) {
		try {
			// cria SQL
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  fi ");
			// FROM
			sb.append(" FROM FaturaItem fi");
			// WHERE
			sb.append(" WHERE fi.origemOrcamento.orcamentoItem.orcamento = ?1 ");
			sb.append("   AND fi.ativo = 'S' ");

			// cria query
			Query query = getDao().createQuery(sb.toString());
			query.setParameter(1, orcamento);

			// retorna lista
			return super.castCollection(query.getResultList(),
					 FaturaItem.class);
			
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no faturaItensFromOrcamento", e);
			// On any error the caller gets null, not an empty list.
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public FaturaItem faturaItensRepasseFromPTP(PlanoTratamentoProcedimento procedimento) {
		// Selector 1 matches through repasse entries, -1 through the item's own budget origin, and
		// 0 through either.
		return faturaItensFromPTP(procedimento, 1);

	}

	public FaturaItem faturaItensOrigemFromPTP(PlanoTratamentoProcedimento procedimento) {
		return faturaItensFromPTP(procedimento, -1);

	}

	public FaturaItem faturaItensFromPTP(PlanoTratamentoProcedimento procedimento) {
		return faturaItensFromPTP(procedimento, 0);
	}
	
	@SuppressWarnings("unchecked")
	private FaturaItem faturaItensFromPTP(PlanoTratamentoProcedimento procedimento, int tipo) {
		try {
			// cria SQL
			StringBuffer sb = new StringBuffer();
			
			sb.append(" SELECT DISTINCT ");
			sb.append("  fi ");
			// FROM
			sb.append(" FROM FaturaItem fi ");
			// The LEFT JOIN keeps items without repasse rows for selectors 0 and -1. For positive
			// selectors the WHERE tests ri fields, which drops those items anyway.
			sb.append(" LEFT JOIN fi.repasseItensRepasse ri ");
			
			// WHERE
			if (tipo == 0) {
				// Both paths as LEFT JOINs (a path in the WHERE is an inner join, which would drop
				// the items of the other branch).
				sb.append(" LEFT JOIN fi.origemOrcamento fo LEFT JOIN fo.orcamentoItem foi LEFT JOIN foi.origemProcedimento fop ");
				// Second branch: repasse entry, then its source item, then that item's budget item
				// and procedure.
				sb.append(" LEFT JOIN ri.faturaItemOrigem rfo LEFT JOIN rfo.origemOrcamento rfoo LEFT JOIN rfoo.orcamentoItem rfoi LEFT JOIN rfoi.origemProcedimento rfop ");
				sb.append(" WHERE ((fop.planoTratamentoProcedimento = ?1 ");
				sb.append(" AND   fi.ativo = 'S') ");
				sb.append("    OR (rfop.planoTratamentoProcedimento = ?1 ");
				sb.append("  AND fi.ativo = 'S')) ");
			} else if (tipo < 0) {
				// Negative selector: only items whose own budget item comes from the procedure,
				// with both the item and its budget active.
				sb.append(" WHERE (fi.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento = ?1 ");
					sb.append(" AND   fi.ativo = 'S' AND fi.origemOrcamento.orcamentoItem.orcamento.ativo = 'S') ");
			} else {
				// Positive selector: matches repasse entries whose source item comes from the
				// procedure. The active check is on ri.faturaItemRepasse, not on fi.
				sb.append(" WHERE (ri.faturaItemOrigem.origemOrcamento.orcamentoItem.origemProcedimento.planoTratamentoProcedimento = ?1 ");
				sb.append("  AND ri.faturaItemRepasse.ativo = 'S') ");
			}

			// cria query
			Query query = getDao().createQuery(sb.toString());
			query.setParameter(1, procedimento);

			List<FaturaItem> itens = super.castCollection(query.getResultList(),
					 FaturaItem.class);
			
			// No matches returns null. The query has no ORDER BY, so with several matches the
			// database decides which item is first.
			if (itens == null || itens.isEmpty()) {
				return null;
			}
			
			return itens.get(0);

		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no faturaItensFromPTP", e);
			return null;
		}
	}

	/**
	 * Lists items of company idEmpresa's invoices that have a supplier, origin or professional.
	 * Each non-null argument adds one filter, and results are ordered by creation date.
	 */
	public List<FaturaItem> faturasItensFromDataAndFornecedor(final Date dataInicio, final Date dataFim, final Fornecedor fornecedor,
			Origem origem, Profissional profissional, Profissional profissionalCriacao, long idEmpresa) throws Exception {

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT faturaItem ");
		sb.append("FROM FaturaItem AS faturaItem, Fatura AS fatura ");
		sb.append("WHERE fatura.idEmpresa = :idEmpresa ");
		sb.append("AND faturaItem.fatura.id = fatura.id ");
		sb.append("AND (fatura.fornecedor IS NOT NULL or fatura.origem IS NOT NULL or fatura.profissional IS NOT NULL) ");

		// With both dates the range is inclusive. With only the start date the filter is >=, and
		// with only the end date it is <=. With neither date there is no date filter. Example:
		// dataInicio alone appends ">= :dataInicio" and only dataInicio is bound below.
		if (dataInicio != null || dataFim != null) {
			if (dataInicio != null && dataFim != null) {
				sb.append("AND (faturaItem.dataCriacao between :dataInicio and :dataFim OR faturaItem.dataCriacao between :dataInicio and :dataFim) ");
			} else if (dataInicio != null) {
				sb.append("AND (faturaItem.dataCriacao >= :dataInicio) ");
			} else {
				sb.append("AND (faturaItem.dataCriacao <= :dataFim) ");
			}
		}

		if (fornecedor != null) {
			sb.append("AND fatura.fornecedor.id = :idFornecedor ");
		}
		
		if (origem != null) {
			sb.append("AND fatura.origem.id = :idOrigem ");
		}
		
		if (profissional != null) {
			sb.append("AND fatura.profissional.id = :idProfissional ");
		}
		
		if (profissionalCriacao != null) {
			sb.append("AND fatura.criadoPor.id = :idProfissionalCriacao ");
		}

		sb.append("ORDER BY faturaItem.dataCriacao ");

		Query q = getDao().createQuery(sb.toString());
		q.setParameter("idEmpresa", idEmpresa);

		// Each setParameter mirrors an append above. Binding a name the query lacks, or leaving a
		// used one unbound, makes the query fail.
		if (dataInicio != null) {
			q.setParameter("dataInicio", dataInicio);
		}

		if (dataFim != null) {
			q.setParameter("dataFim", dataFim);
		}

		if (fornecedor != null) {
			q.setParameter("idFornecedor", fornecedor.getId());
		}
		
		if (origem != null) {
			q.setParameter("idOrigem", origem.getId());
		}
		
		if (profissional != null) {
			q.setParameter("idProfissional", profissional.getId());
		}
		
		if (profissionalCriacao != null) {
			q.setParameter("idProfissionalCriacao", profissionalCriacao.getId());
		}
		
		// Runs the query through the inherited list helper. Exceptions propagate.
		return list(q);

	}

	/**
	 * Same scheme as the supplier listing, but limited to invoices with a patient and optionally
	 * to one patient.
	 */
	public List<FaturaItem> faturasItensFromDataAndPaciente(final Date dataInicio, final Date dataFim, final Paciente paciente,
			Profissional profissionalCriacao, long idEmpresa) throws Exception {

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT faturaItem ");
		sb.append("FROM FaturaItem AS faturaItem, Fatura AS fatura ");
		sb.append("WHERE fatura.idEmpresa = :idEmpresa ");
		sb.append("AND faturaItem.fatura.id = fatura.id ");
		sb.append("AND fatura.paciente IS NOT NULL ");

		if (dataInicio != null || dataFim != null) {
			if (dataInicio != null && dataFim != null) {
				sb.append("AND (faturaItem.dataCriacao between :dataInicio and :dataFim OR faturaItem.dataCriacao between :dataInicio and :dataFim) ");
			} else if (dataInicio != null) {
				sb.append("AND (faturaItem.dataCriacao >= :dataInicio) ");
			} else {
				sb.append("AND (faturaItem.dataCriacao <= :dataFim) ");
			}
		}

		if (paciente != null) {
			sb.append("AND fatura.paciente.id = :idPaciente ");
		}

		if (profissionalCriacao != null) {
			sb.append("AND fatura.criadoPor.id = :idProfissionalCriacao ");
		}

		sb.append("ORDER BY faturaItem.dataCriacao ");

		Query q = getDao().createQuery(sb.toString());
		q.setParameter("idEmpresa", idEmpresa);

		// Bindings follow the same null checks as the appends above.
		if (dataInicio != null) {
			q.setParameter("dataInicio", dataInicio);
		}

		if (dataFim != null) {
			q.setParameter("dataFim", dataFim);
		}

		if (paciente != null) {
			q.setParameter("idPaciente", paciente.getId());
		}

		if (profissionalCriacao != null) {
			q.setParameter("idProfissionalCriacao", profissionalCriacao.getId());
		}

		return list(q);

	}
	
	
	@SuppressWarnings("unchecked")
	public List<FaturaItem> faturaItensRepasseAtivo() {
		try {
			// cria SQL
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT DISTINCT ");
			sb.append("  fi ");
			// FROM
			sb.append(" FROM FaturaItem fi ");
			sb.append(" LEFT JOIN fi.repasseItensRepasse ri ");
			// WHERE
			sb.append(" WHERE fi.fatura.tipoFatura = 'PP' ");
			sb.append("   AND fi.fatura.ativo = 'S' ");
			sb.append("   AND fi.ativo = 'S' ");
			sb.append("   AND ri.repasseFaturas.tipoCalculo = 'POR' ");
			
			// cria query
			Query query = getDao().createQuery(sb.toString());

			// retorna lista
			return super.castCollection(query.getResultList(),
					 FaturaItem.class);
			
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no faturaItensFromOrcamento", e);
			return null;
		}
	}

}
