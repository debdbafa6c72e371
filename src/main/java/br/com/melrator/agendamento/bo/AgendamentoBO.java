package br.com.melrator.agendamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.Paciente;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

public class AgendamentoBO extends BO<Agendamento> {

	private static final long serialVersionUID = 1L;

	public AgendamentoBO() {
		super("Odonto");
		setClazz(Agendamento.class);
	}

	/**
	 * Agendamentos ainda sem o status novo (sigla), a migrar pelo ScriptMigracaoStatus.
	 */
	public List<Agendamento> listMigracao() {
		try {
			Query q = getDao().createQuery("select a from Agendamento a where a.statusNovo is null order by a.id");
			return list(q);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no listMigracao", e);
		}
		return new ArrayList<>();
	}

	/**
	 * Último agendamento do paciente que começou antes de agora; null se não houver.
	 */
	public Agendamento findAgendamentoAnteriorPaciente(Paciente paciente) {
		return findAgendamentoPaciente(paciente, "a.inicio < :agora order by a.inicio desc");
	}

	/**
	 * Próximo agendamento do paciente (início a partir de agora); null se não houver.
	 */
	public Agendamento findProximoAgendamentoPaciente(Paciente paciente) {
		return findAgendamentoPaciente(paciente, "a.inicio >= :agora order by a.inicio asc");
	}

	private Agendamento findAgendamentoPaciente(Paciente paciente, String inicioEOrdem) {
		try {
			if (paciente == null) {
				return null;
			}
			Query q = getDao().createQuery("select a from Agendamento a where a.paciente = :paciente and a.excluido = 'N' and " + inicioEOrdem);
			q.setParameter("paciente", paciente);
			q.setParameter("agora", new Date());
			q.setMaxResults(1);
			List<Agendamento> l = list(q);
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findAgendamentoPaciente", e);
		}
		return null;
	}
}
