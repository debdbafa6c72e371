package br.com.melrator.agendamento;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.common.util.StatusAgendamentoUtil;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * A5: ScriptMigracaoStatus.main runs over the appointments still to migrate, which listMigracao
 * gives as those with no statusNovo.
 */
public class ScriptMigracaoStatusTest {

	@Test
	public void runsOverTheAppointmentsWithoutNewStatus() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional profissional = TestData.profissional(empresa);
		Agendamento aMigrar = TestData.agendamento(TestData.paciente(empresa), profissional);
		Agendamento migrado = TestData.agendamento(TestData.paciente(empresa), profissional);
		migrado.setStatusNovo(StatusAgendamentoUtil.ATENDIDO.getSigla());
		AgendamentoSingleton.getInstance().getBo().persist(migrado);

		ScriptMigracaoStatus.main(new String[0]);

		List<Long> ids = AgendamentoSingleton.getInstance().getBo().listMigracao().stream().map(Agendamento::getId)
				.collect(Collectors.toList());
		assertTrue(ids.contains(aMigrar.getId()));
		assertFalse(ids.contains(migrado.getId()));
	}
}
