/*
 * Checks AgendamentoSingleton and related BOs on a live database. One test covers a patient's
 * previous and next appointments, the next return, and looking up a status by its description. The
 * other test checks interval overlap in memory, with no rows saved. Times come from a single clock
 * reading, so every case sits in a fixed position relative to now.
 */
package br.com.melrator.agendamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.common.util.StatusAgendamentoUtil;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.Retorno;
import br.com.melrator.odonto.entity.StatusAgendamento;
import br.com.melrator.retorno.RetornoSingleton;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.statusAgendamento.bo.StatusAgendamentoBO;

import java.util.Date;

import org.junit.Test;

/**
 * E16: a patient's previous and next appointments and next return; slot conflicts; status by description.
 */
public class AgendamentoJobsTest {

	/**
	 * One minute and one hour in milliseconds, used to place appointments relative to now.
	 */
	static final long MINUTO = 60000L, HORA = 60 * MINUTO;
	final AgendamentoSingleton singleton = AgendamentoSingleton.getInstance();

	/**
	 * Saves an appointment from the shared fixture again, this time with the given times and
	 * exclusion flag.
	 */
	Agendamento agendamento(Paciente paciente, Profissional profissional, long inicio, long fim, String excluido) throws Exception {
		Agendamento a = TestData.agendamento(paciente, profissional);
		a.setInicio(new Date(inicio));
		a.setFim(new Date(fim));
		a.setExcluido(excluido);
		singleton.getBo().persist(a);
		return a;
	}

	@Test
	public void e16PreviousAndNext() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional profissional = TestData.profissional(empresa);
		Paciente paciente = TestData.paciente(empresa);
		// A new patient with no appointments gets null in both directions.
		assertNull(singleton.agendamentoAnteriorPaciente(paciente));
		assertNull(singleton.proximoAgendamentoPaciente(paciente));
		long agora = System.currentTimeMillis();
		// Appointments sit at -48h, -24h, -2h (excluded) and +24h, +48h. The previous one is
		// expected to be yesterday's: the excluded one at -2h is nearer but is skipped, and the
		// one at -48h is older. The next one is tomorrow's, not the one two days ahead.
		agendamento(paciente, profissional, agora - 48 * HORA, agora - 47 * HORA, "N");
		Agendamento ontem = agendamento(paciente, profissional, agora - 24 * HORA, agora - 23 * HORA, "N");
		agendamento(paciente, profissional, agora - 2 * HORA, agora - HORA, "S");
		Agendamento amanha = agendamento(paciente, profissional, agora + 24 * HORA, agora + 25 * HORA, "N");
		agendamento(paciente, profissional, agora + 48 * HORA, agora + 49 * HORA, "N");
		assertEquals(ontem, singleton.agendamentoAnteriorPaciente(paciente));
		assertEquals(amanha, singleton.proximoAgendamentoPaciente(paciente));

		// Returns fall 1 day ago, 3 days ahead and 1 day ahead. The expected next return is the
		// one a day ahead: the past one is ignored and the nearest future one wins.
		for (long dias : new long[] { -1, 3, 1 }) {
			Retorno retorno = new Retorno();
			retorno.setPaciente(paciente);
			retorno.setDataRetorno(new Date(agora + dias * 24 * HORA));
			RetornoSingleton.getInstance().getBo().persist(retorno);
		}
		// The date is compared to the exact millisecond, so it must come back as it was stored.
		assertEquals(new Date(agora + 24 * HORA), RetornoSingleton.getInstance().proximoRetornoPaciente(paciente).getDataRetorno());

		StatusAgendamentoBO statusBO = new StatusAgendamentoBO();
		StatusAgendamento confirmado = new StatusAgendamento();
		confirmado.setDescricao(TestData.unico("Confirmado"));
		statusBO.persist(confirmado);
		assertEquals(confirmado, statusBO.findByDescricao(confirmado.getDescricao()));
		// An unknown description gives null and does not throw.
		assertNull(statusBO.findByDescricao(TestData.unico("Nenhum")));
	}

	/** Booked 9:00-10:00; each test slot in minutes with whether it conflicts (touching ends do not). */
	@Test
	public void e16SlotConflicts() throws Exception {
		// Minutes are counted from the epoch, so 540 to 600 is 9:00 to 10:00.
		Agendamento agendado = new Agendamento();
		agendado.setInicio(new Date(540 * MINUTO));
		agendado.setFim(new Date(600 * MINUTO));
		// Each case holds a start minute, an end minute and 1 if a conflict is expected. For
		// example, 600-660 only touches the 10:00 end and 480-540 only touches the 9:00 start, so
		// neither conflicts, while 570-660 overlaps half an hour and does.
		long[][] casos = { { 540, 600, 1 }, { 480, 660, 1 }, { 480, 600, 1 }, { 540, 660, 1 }, { 555, 585, 1 },
				{ 570, 660, 1 }, { 510, 570, 1 }, { 600, 660, 0 }, { 480, 540, 0 } };
		for (long[] c : casos)
			assertEquals(c[0] + "-" + c[1], c[2] == 1, singleton.isConflictingAg(agendado, new Date(c[0] * MINUTO), new Date(c[1] * MINUTO)));
		Agendamento teste = new Agendamento();
		teste.setInicio(new Date(510 * MINUTO));
		teste.setFim(new Date(570 * MINUTO));
		// The overload that takes an Agendamento gives the same answer as passing its start and
		// end, here 8:30-9:30.
		assertTrue(singleton.isConflictingAg(agendado, teste));
		agendado.setStatusNovo(StatusAgendamentoUtil.CANCELADO.getSigla());
		// A cancelled booking no longer blocks the same slot.
		assertFalse(singleton.isConflictingAg(agendado, teste));
	}
}
