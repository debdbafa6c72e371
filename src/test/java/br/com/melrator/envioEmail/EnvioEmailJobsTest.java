/*
 * Logs one e-mail send with logaEnvioEmail and reads it back by its subject. It checks the reason,
 * port, success flag, stack trace and recipients of the stored record. TestData.unico makes the
 * subject unique, so the lookup finds only this send.
 */
package br.com.melrator.envioEmail;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.EnvioEmail;
import br.com.melrator.odonto.entity.EnvioEmailDestinatario;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** I8: log of an e-mail send with its recipients. */
public class EnvioEmailJobsTest {

	@Test
	public void registraOEnvioEOsDestinatarios() throws Exception {
		String assunto = TestData.unico("Relatorio de usuarios");
		EnvioEmailSingleton.getInstance().logaEnvioEmail(EnvioEmail.MotivoEmail.RELATORIO_USUARIO, "odonto@clinica.test",
				assunto, "<p>corpo</p>", "smtp.clinica.test", 587, false, "recusado",
				new String[] { "a@clinica.test", "b@clinica.test" });

		// Clearing the DAO before the query makes the record load again rather than be taken from
		// memory, so the recipients checked are the stored ones.
		EnvioEmailSingleton.getInstance().getBo().getDao().clear();
		List<EnvioEmail> envios = EnvioEmailSingleton.getInstance().getBo().listByFields(Collections.singletonMap("assunto", assunto));
		assertEquals(1, envios.size());
		EnvioEmail envio = envios.get(0);
		assertEquals("RELATORIO_USUARIO", envio.getMotivo());
		assertEquals(587, envio.getPorta());
		// A send logged with success false and the message "recusado" still stores a stack trace
		// naming the singleton.
		assertFalse(envio.isSucesso());
		assertTrue(envio.getStackTrace().contains("EnvioEmailSingleton"));
		// Recipient e-mails are sorted before comparing, since the order of the collection is not
		// fixed.
		assertEquals(List.of("a@clinica.test", "b@clinica.test"), envio.getEnvioEmailDestinatarios().stream()
				.map(EnvioEmailDestinatario::getEmail).sorted().collect(Collectors.toList()));
	}
}
