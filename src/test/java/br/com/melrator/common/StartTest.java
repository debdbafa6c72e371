package br.com.melrator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.usuarioAcao.UsuarioAcaoSingleton;

import org.junit.Test;

/**
 * A1: both persistence units boot on the test database, and a row saved through a Singleton's BO
 * is found again through it.
 */
public class StartTest {

	@Test
	public void persistenceUnitsBootAndKeepARow() throws Exception {
		Paciente paciente = new Paciente();
		paciente.setIdEmpresa(1L);
		PacienteSingleton.getInstance().getBo().persist(paciente);
		assertNotEquals(0L, paciente.getId().longValue());

		Paciente achado = PacienteSingleton.getInstance().getBo().find(paciente.getId());
		assertEquals(paciente.getId(), achado.getId());

		assertNotNull(UsuarioAcaoSingleton.getInstance().getBo().getMetodos());
	}
}
