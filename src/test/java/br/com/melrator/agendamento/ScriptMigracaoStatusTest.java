/*
 * Makes two appointments, one without statusNovo and one with it, and checks that listMigracao
 * returns only the first. It then runs ScriptMigracaoStatus.main in a child JVM that uses the same
 * classpath and database URL, and writes the output to a temporary file. The run passes when the
 * child ends within two minutes with exit code 0 and its output has no listMigracao error.
 */
package br.com.melrator.agendamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.common.util.StatusAgendamentoUtil;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * A5: listMigracao gives the appointments with no statusNovo, and ScriptMigracaoStatus.main, run as
 * a program of its own on the test database, goes over them and ends.
 */
public class ScriptMigracaoStatusTest {

	@Test
	public void listsTheAppointmentsToMigrateAndEnds() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional profissional = TestData.profissional(empresa);
		// The fixture leaves statusNovo null, so this appointment still needs migrating.
		Agendamento aMigrar = TestData.agendamento(TestData.paciente(empresa), profissional);
		Agendamento migrado = TestData.agendamento(TestData.paciente(empresa), profissional);
		migrado.setStatusNovo(StatusAgendamentoUtil.ATENDIDO.getSigla());
		AgendamentoSingleton.getInstance().getBo().persist(migrado);

		// The list is matched by id, and other rows in the database may appear in it too.
		List<Long> ids = AgendamentoSingleton.getInstance().getBo().listMigracao().stream().map(Agendamento::getId)
				.collect(Collectors.toList());
		assertTrue(ids.contains(aMigrar.getId()));
		assertFalse(ids.contains(migrado.getId()));

		// main closes the persistence unit, so it runs in a JVM of its own
		File saida = File.createTempFile("migracao", ".log");
		// The child gets this JVM's java binary, classpath and odonto.db.url, so it runs against
		// the same test database.
		Process programa = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Dodonto.db.url=" + System.getProperty("odonto.db.url"),
				ScriptMigracaoStatus.class.getName()).redirectErrorStream(true).redirectOutput(saida).start();
		boolean acabou = programa.waitFor(2, TimeUnit.MINUTES);
		// The process is killed in every case so a hung program does not outlive the test. If it
		// had not ended, the next assertion fails before exitValue is read.
		programa.destroyForcibly();
		assertTrue("the program did not end", acabou);
		String log = new String(Files.readAllBytes(saida.toPath()));
		saida.delete();
		// The captured output is used as the failure message.
		assertEquals(log, 0, programa.exitValue());
		assertFalse(log, log.contains("Erro no listMigracao"));
	}
}
