/*
 * Runs patient queries on the Odonto persistence unit: lookup by basic data, listing by company
 * and status or by titular, and a duplicate check. Each method catches its own query exceptions
 * and logs them, falling back to null or an empty list; validaDuplicado then returns quietly and
 * throws BusinessException only when a duplicate is found.
 */
package br.com.melrator.paciente.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.exception.business.BusinessException;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Paciente;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;

public class PacienteBO extends BO<Paciente> {

	private static final long serialVersionUID = 1L;

	public PacienteBO() {
		super("Odonto");
		setClazz(Paciente.class);
	}

	/**
	 * Paciente ligado aos dados básicos informados; null se não houver (ou se os dados básicos
	 * ainda não foram gravados).
	 */
	public Paciente findByDadosBasicos(DadosBasico dadosBasico) {
		try {
			if (dadosBasico == null) {
				return null;
			}
			Object idDadosBasico = getDao().getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(dadosBasico);
			// A null id or a numeric 0 counts as unsaved and returns null without querying; an id
			// such as 12 goes on to the query.
			if (idDadosBasico == null || (idDadosBasico instanceof Number && ((Number) idDadosBasico).longValue() == 0L)) {
				return null;
			}
			Query q = getDao().createQuery("select p from Paciente p where p.dadosBasico.id = :idDadosBasico order by p.id");
			q.setParameter("idDadosBasico", idDadosBasico);
			// With order by p.id and one result, several patients on the same basic data resolve
			// to the one with the lowest id.
			q.setMaxResults(1);
			List<Paciente> l = list(q);
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByDadosBasicos", e);
		}
		return null;
	}

	/**
	 * Pacientes não excluídos da empresa com o status informado ('A' ativo, 'I' inativo), em ordem
	 * de nome; lista vazia se não houver.
	 */
	public List<Paciente> listByEmpresaEStatus(Long idEmpresa, String status) {
		try {
			StringBuilder sb = new StringBuilder();
			// join fetch loads each patient's basic data in the same query, which the ordering by
			// db.nome needs and which leaves names readable without further selects.
			sb.append("select p from Paciente p join fetch p.dadosBasico db ");
			sb.append("where p.idEmpresa = :idEmpresa ");
			sb.append("and p.status = :status ");
			// A null excluido counts as not deleted, the same as 'N'.
			sb.append("and (p.excluido = 'N' or p.excluido is null) ");
			sb.append("order by db.nome");
			Query q = getDao().createQuery(sb.toString());
			q.setParameter("idEmpresa", idEmpresa);
			q.setParameter("status", status);
			return list(q);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByEmpresaEStatus", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Dependentes não excluídos do paciente titular, na empresa; lista vazia se não houver.
	 */
	public List<Paciente> listByTitular(Paciente titular, Long idEmpresa) {
		try {
			// A titular with a null or 0 id is unsaved and can have no dependents, so an empty
			// list returns without querying.
			if (titular == null || titular.getId() == null || titular.getId() == 0L) {
				return new ArrayList<>();
			}
			StringBuilder sb = new StringBuilder();
			sb.append("select p from Paciente p ");
			sb.append("where p.titular.id = :idTitular ");
			sb.append("and p.idEmpresa = :idEmpresa ");
			sb.append("and (p.excluido = 'N' or p.excluido is null) ");
			sb.append("order by p.id");
			Query q = getDao().createQuery(sb.toString());
			q.setParameter("idTitular", titular.getId());
			q.setParameter("idEmpresa", idEmpresa);
			return list(q);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listByTitular", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Lança BusinessException quando outro paciente não excluído da mesma empresa tem o mesmo nome
	 * (sem diferenciar maiúsculas) e a mesma data de nascimento. Sem paciente ou nome, nada a
	 * validar.
	 */
	public void validaDuplicado(Paciente paciente) throws BusinessException {
		if (paciente == null || paciente.getDadosBasico() == null || paciente.getDadosBasico().getNome() == null) {
			return;
		}
		List<Paciente> duplicados;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select p from Paciente p ");
			sb.append("where p.idEmpresa = :idEmpresa ");
			sb.append("and (p.excluido = 'N' or p.excluido is null) ");
			sb.append("and p.id <> :id ");
			sb.append("and lower(p.dadosBasico.nome) = lower(:nome) ");
			// The date filter is added only when the patient has one, so without a birth date any
			// patient of the company with the same name counts as a duplicate, whatever its date.
			if (paciente.getDadosBasico().getDataNascimento() != null) {
				sb.append("and p.dadosBasico.dataNascimento = :dataNascimento ");
			}
			Query q = getDao().createQuery(sb.toString());
			q.setParameter("idEmpresa", paciente.getIdEmpresa());
			q.setParameter("id", paciente.getId() == null ? 0L : paciente.getId());
			// The input is trimmed and both sides lowered, so " Ana Souza" matches a stored "ana
			// souza"; spaces kept in the stored name are not removed.
			q.setParameter("nome", paciente.getDadosBasico().getNome().trim());
			if (paciente.getDadosBasico().getDataNascimento() != null) {
				q.setParameter("dataNascimento", paciente.getDadosBasico().getDataNascimento());
			}
			// Only existence matters, so one row is enough.
			q.setMaxResults(1);
			duplicados = list(q);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no validaDuplicado", e);
			// A failed query is logged and the check ends without throwing, so the patient passes
			// as not duplicated.
			return;
		}
		if (!duplicados.isEmpty()) {
			throw new BusinessException("Paciente já cadastrado: " + paciente.getDadosBasico().getNome());
		}
	}
}
