/*
 * Checks the message queries: listing all messages, listing only those whose date limit has not
 * passed, and listing the messages, reads and user links tied to a given message. It also checks
 * that notices come back ordered by title. Each message's date limit is set relative to the
 * current time, so the results depend on when the test runs.
 */
package br.com.melrator.mensagem;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.avisos.bo.AvisosBO;
import br.com.melrator.mensagemLeitura.MensagemLeituraSingleton;
import br.com.melrator.mensagemUsuario.MensagemUsuarioSingleton;
import br.com.melrator.odonto.entity.Avisos;
import br.com.melrator.odonto.entity.Mensagem;
import br.com.melrator.odonto.entity.MensagemLeitura;
import br.com.melrator.odonto.entity.MensagemUsuario;
import br.com.melrator.security.entity.Empresa;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** I1: messages, their links and notices. */
public class MensagemJobsTest {

	/**
	 * The date limit is now plus deslocamentoMs, so a negative offset gives a message that is
	 * already past its limit.
	 */
	static Mensagem mensagem(long deslocamentoMs) throws Exception {
		Mensagem m = new Mensagem();
		m.setTitulo(TestData.unico("Mensagem"));
		m.setDataLimite(new Date(System.currentTimeMillis() + deslocamentoMs));
		MensagemSingleton.getInstance().getBo().persist(m);
		return m;
	}

	static List<Long> ids(List<Mensagem> l) {
		return l.stream().map(Mensagem::getId).collect(Collectors.toList());
	}

	@Test
	public void listaMensagensPorPrazoELigacoesDaMensagem() throws Exception {
		// 86400000 ms is one day: one message is due tomorrow and one was due yesterday.
		Mensagem vigente = mensagem(86400000L), vencida = mensagem(-86400000L);

		assertTrue(ids(MensagemSingleton.getInstance().getBo().listAll()).containsAll(ids(List.of(vigente, vencida))));
		List<Long> porData = ids(MensagemSingleton.getInstance().getBo().listByDate());
		assertTrue(porData.contains(vigente.getId()));
		// listByDate leaves out messages whose date limit has passed.
		assertFalse(porData.contains(vencida.getId()));
		Mensagem seguinte = mensagem(86400000L);
		seguinte.setMensagem(vigente);
		MensagemSingleton.getInstance().getBo().persist(seguinte);
		// listByMaterial on a message returns the messages linked to it, here only seguinte.
		assertEquals(List.of(seguinte.getId()), ids(MensagemSingleton.getInstance().getBo().listByMaterial(vigente)));

		Empresa empresa = TestData.empresa();
		MensagemLeitura leitura = new MensagemLeitura();
		leitura.setMensagem(vigente);
		leitura.setProfissional(TestData.profissional(empresa));
		leitura.setDataLeitura(new Date());
		MensagemLeituraSingleton.getInstance().getBo().persist(leitura);
		MensagemUsuario usuario = new MensagemUsuario();
		usuario.setMensagem(vigente);
		MensagemUsuarioSingleton.getInstance().getBo().persist(usuario);

		List<MensagemLeitura> leituras = MensagemLeituraSingleton.getInstance().getBo().listByMaterial(vigente);
		assertEquals(1, leituras.size());
		assertEquals(leitura.getId(), leituras.get(0).getId());
		List<MensagemUsuario> usuarios = MensagemUsuarioSingleton.getInstance().getBo().listByMaterial(vigente);
		assertEquals(1, usuarios.size());
		assertEquals(usuario.getId(), usuarios.get(0).getId());
		// The expired message has no user links, so its list is empty.
		assertTrue(MensagemUsuarioSingleton.getInstance().getBo().listByMaterial(vencida).isEmpty());
	}

	@Test
	public void listaAvisosPorTitulo() throws Exception {
		AvisosBO bo = new AvisosBO();
		Avisos b = new Avisos(), a = new Avisos();
		b.setTitulo(TestData.unico("ZZ Aviso"));
		a.setTitulo(TestData.unico("AA Aviso"));
		bo.persist(b);
		bo.persist(a);
		List<Long> ids = bo.listAll().stream().map(Avisos::getId).collect(Collectors.toList());
		// The "AA" notice is saved after the "ZZ" one but must come first, so listAll orders by
		// title and not by save order.
		assertTrue(ids.indexOf(a.getId()) >= 0 && ids.indexOf(a.getId()) < ids.indexOf(b.getId()));
	}
}
