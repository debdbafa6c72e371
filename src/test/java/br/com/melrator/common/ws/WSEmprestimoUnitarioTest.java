/*
 * Tests WSEmprestimoUnitario.getEmprestimoUnitario on a loan persisted by emprestimo(), reading
 * the DefaultWSMessage as a Jackson tree to check nested JSON paths. The second test ends requests
 * on this thread with RequestEntityManagersListener.requestDestroyed. It changes the loan on
 * another thread, which closes its own managers. It then checks that the next lookup here sees the
 * change, while a loan object loaded earlier can still read its lazy list.
 */
package br.com.melrator.common.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.common.bo.BO;
import br.com.melrator.emprestimoUnitario.EmprestimoUnitarioSingleton;
import br.com.melrator.odonto.entity.EmprestimoUnitario;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.Date;

import javax.servlet.ServletRequestListener;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A2: GET /abastecimento/find/{id} answers a saved loan in the success wrapper, as JSON with the
 * loan's fields; an unknown or a non-numeric id gives the error wrapper.
 */
public class WSEmprestimoUnitarioTest {

	@Test
	public void findAnswersTheLoanOrTheErrorWrapper() throws Exception {
		EmprestimoUnitario emprestimo = emprestimo();
		WSEmprestimoUnitario ws = new WSEmprestimoUnitario();
		// The id is passed as text, the form a path segment arrives in.
		DefaultWSMessage resposta = (DefaultWSMessage) ws.getEmprestimoUnitario(String.valueOf(emprestimo.getId()));
		assertTrue(resposta.isSuccess());
		// valueToTree turns the response into a tree, so JSON pointers under /data reach the
		// nested profissional, material and agendamento.
		JsonNode json = new ObjectMapper().valueToTree(resposta);
		assertEquals(emprestimo.getId().longValue(), json.at("/data/id").asLong());
		assertEquals("EN", json.at("/data/status").asText());
		assertEquals(2, json.at("/data/quantidade").asInt());
		assertEquals(emprestimo.getProfissional().getId().longValue(), json.at("/data/profissional/id").asLong());
		assertEquals("Espelho", json.at("/data/material/item/descricao").asText());
		assertEquals(emprestimo.getAgendamento().getId().longValue(), json.at("/data/agendamento/id").asLong());

		// Long.MAX_VALUE parses but matches no saved loan, and abc does not parse. Both give
		// success false, the message Falha na busca! and null data.
		for (String id : new String[] { String.valueOf(Long.MAX_VALUE), "abc" }) {
			DefaultWSMessage erro = (DefaultWSMessage) ws.getEmprestimoUnitario(id);
			assertFalse(erro.isSuccess());
			assertEquals("Falha na busca!", erro.getMessage());
			assertNull(erro.getData());
		}
	}

	/**
	 * A1 with web.xml's request listener: a request's thread starts from what the database holds,
	 * and a loan kept from an earlier request still reads its lazy lists.
	 */
	@Test
	public void aRequestSeesWhatAnEarlierRequestOfItsThreadHadLoaded() throws Exception {
		ServletRequestListener fimDoRequest = new RequestEntityManagersListener();
		String id = String.valueOf(emprestimo().getId());
		// Ending the request first means the lookup below begins a new request on this thread.
		fimDoRequest.requestDestroyed(null);
		WSEmprestimoUnitario ws = new WSEmprestimoUnitario();
		EmprestimoUnitario lido = (EmprestimoUnitario) ((DefaultWSMessage) ws.getEmprestimoUnitario(id)).getData();
		assertEquals("EN", lido.getStatus());
		fimDoRequest.requestDestroyed(null);

		// A second thread acts as a separate request: it sets the status to DE and closes that
		// thread's managers in finally, even if the update throws.
		Thread outroRequest = new Thread(() -> {
			try {
				EmprestimoUnitario emprestimo = EmprestimoUnitarioSingleton.getInstance().getBo().find(Long.valueOf(id));
				emprestimo.setStatus("DE");
				EmprestimoUnitarioSingleton.getInstance().getBo().persist(emprestimo);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			} finally {
				BO.closeThreadManagers();
			}
		});
		outroRequest.start();
		// join waits for the update before this thread reads again. An exception in that thread is
		// not rethrown here, but the DE check would then fail.
		outroRequest.join();

		assertEquals("DE", ((EmprestimoUnitario) ((DefaultWSMessage) ws.getEmprestimoUnitario(id)).getData()).getStatus());
		// lido was loaded before the last requestDestroyed, yet its lazy list can still be read,
		// and it is empty.
		assertTrue(lido.getAgendamento().getPlanoTratamentoProcedimentosAgendamento().isEmpty());
	}

	/**
	 * Builds and persists a loan with a new company, professional, a material described as
	 * Espelho, and an appointment. Status EN and quantity 2 are what the first test reads back.
	 */
	private static EmprestimoUnitario emprestimo() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional profissional = TestData.profissional(empresa);
		EmprestimoUnitario emprestimo = new EmprestimoUnitario();
		emprestimo.setIdEmpresa(empresa.getEmpIntCod());
		emprestimo.setProfissional(profissional);
		emprestimo.setMaterial(TestData.material(empresa, "Espelho", "I"));
		emprestimo.setAgendamento(TestData.agendamento(TestData.paciente(empresa), profissional));
		emprestimo.setStatus("EN");
		emprestimo.setQuantidade(new BigDecimal("2"));
		emprestimo.setDataEntrega(new Date());
		EmprestimoUnitarioSingleton.getInstance().getBo().persist(emprestimo);
		return emprestimo;
	}
}
