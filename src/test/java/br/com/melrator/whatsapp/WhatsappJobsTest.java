/*
 * Checks the WhatsApp click-to-chat URLs built by WhatsappSingleton: a fixed base with the phone
 * number, followed by the URL-encoded message. For an appointment, the # placeholders in the
 * company's template are filled in. Returns, patients and suppliers get fixed texts, and a null
 * object gives null. A missing or too-short phone, or an object type the singleton does not
 * handle, raises an exception.
 */
package br.com.melrator.whatsapp;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Test;

/** I9: WhatsApp click-to-chat links with the clinic's message filled in. */
public class WhatsappJobsTest {

	/**
	 * The patient's phone "(11) 98765-4321" must appear here as digits only, with 55 in front.
	 */
	static final String BASE = "https://api.whatsapp.com/send?phone=5511987654321&text=";

	/**
	 * Fails if the URL does not start with BASE, then decodes the rest as UTF-8 so expected
	 * messages can be written as plain text.
	 */
	static String texto(String url) {
		assertTrue(url, url.startsWith(BASE));
		return URLDecoder.decode(url.substring(BASE.length()), StandardCharsets.UTF_8);
	}

	/**
	 * Builds unsaved objects that carry only the description shown in #procedimentos.
	 */
	static AgendamentoPlanoTratamentoProcedimento procedimento(String descricao) {
		Procedimento p = new Procedimento();
		p.setDescricao(descricao);
		PlanoTratamentoProcedimento ptp = new PlanoTratamentoProcedimento();
		ptp.setProcedimento(p);
		AgendamentoPlanoTratamentoProcedimento aptp = new AgendamentoPlanoTratamentoProcedimento();
		aptp.setPlanoTratamentoProcedimento(ptp);
		return aptp;
	}

	@Test
	public void linksDeAgendamentoRetornoPacienteEFornecedor() throws Exception {
		Empresa empresa = TestData.empresa();
		empresa.setEmpChaCnpj("12345678000199");
		empresa.setWppMessageAgendamento("#paciente, #clinicadocumento: #datainicio a #datafim com #profissional (#procedimentos)");
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		Paciente paciente = TestData.paciente(empresa);
		paciente.getDadosBasico().setCelular("(11) 98765-4321");
		PacienteSingleton.getInstance().getBo().persist(paciente);
		String nome = paciente.getDadosBasico().getNome();
		Profissional dentista = TestData.profissional(empresa);

		Agendamento ag = new Agendamento();
		ag.setPaciente(paciente);
		ag.setProfissional(dentista);
		// GregorianCalendar months start at zero, so month 2 is March. The message shows the time
		// before the date, as in "14:30 05/03/2030".
		ag.setInicio(new GregorianCalendar(2030, 2, 5, 14, 30).getTime());
		ag.setFim(new GregorianCalendar(2030, 2, 5, 15, 0).getTime());
		ag.setPlanoTratamentoProcedimentosAgendamento(Arrays.asList(procedimento("Limpeza"), procedimento("Restauração")));
		// #clinicadocumento takes the CNPJ exactly as stored, and procedure descriptions are
		// joined with ", " in list order.
		assertEquals(nome + ", 12345678000199: 14:30 05/03/2030 a 15:00 05/03/2030 com " + dentista.getDadosBasico().getNome()
				+ " (Limpeza, Restauração)", texto(WhatsappSingleton.getInstance().getUrlWhatsapp(ag, empresa)));
		ag.setPlanoTratamentoProcedimentosAgendamento(null);
		// With no procedure list, the placeholder gets a fixed notice instead.
		assertTrue(texto(WhatsappSingleton.getInstance().getUrlWhatsapp(ag, empresa)).endsWith("(Sem procedimentos registrados para o agendamento!)"));

		Retorno retorno = new Retorno();
		retorno.setPaciente(paciente);
		retorno.setPlanoTratamento(new PlanoTratamento());
		retorno.getPlanoTratamento().setDescricao("Clareamento");
		// The return has no appointment or professional, so both show "Não definido". The plan
		// description follows "Referente ao P.T." with no space.
		assertEquals("Olá, " + nome + "! Está chegando a hora do seu retorno. Agendamento: Não definido, com Não definido."
				+ " Procedimentos: Referente ao P.T.Clareamento. Responda esta mensagem para confirmar ou marcar um horário.",
				texto(WhatsappSingleton.getInstance().getUrlWhatsapp(retorno, empresa)));
		assertEquals("Olá, " + nome + "! Tudo bem? Aqui é da sua clínica odontológica.",
				texto(WhatsappSingleton.getInstance().getUrlWhatsapp(paciente, empresa)));

		Fornecedor fornecedor = new Fornecedor();
		fornecedor.setDadosBasico(TestData.dadosBasico("Dental Sul"));
		fornecedor.getDadosBasico().setCelular("11987654321");
		// The whole URL is compared: the supplier's bare-digit phone gives the same base, and
		// "Olá!" is sent as UTF-8 percent escapes.
		assertEquals(BASE + "Ol%C3%A1%21", WhatsappSingleton.getInstance().getUrlWhatsapp(fornecedor, empresa));
		assertNull(WhatsappSingleton.getInstance().getUrlWhatsapp(null, empresa));
	}

	@Test
	public void recusaTelefoneAusenteOuInvalidoEObjetoDesconhecido() throws Exception {
		Empresa empresa = new Empresa();
		Paciente paciente = new Paciente();
		paciente.setDadosBasico(TestData.dadosBasico("Sem Fone"));
		// Both a null phone and a five-digit phone must be rejected with a message starting with
		// "Paciente".
		for (String celular : new String[] { null, "12345" }) {
			paciente.getDadosBasico().setCelular(celular);
			try {
				WhatsappSingleton.getInstance().getUrlMessage("oi", paciente);
				fail();
			} catch (Exception esperado) {
				assertTrue(esperado.getMessage().startsWith("Paciente"));
			}
		}
		try {
			// A String is not a supported object type, so the exception must carry this fixed
			// message.
			WhatsappSingleton.getInstance().getUrlWhatsapp("texto", empresa);
			fail();
		} catch (Exception esperado) {
			assertEquals("Objeto informado não reconhecido!", esperado.getMessage());
		}
	}
}
