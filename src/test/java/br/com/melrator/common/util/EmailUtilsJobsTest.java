/*
 * Tests EmailUtils' HTML building and TooltipHelper's table. The template location comes from the
 * email.template.url system property, which a test points at src/main/webapp or at a missing
 * folder. @After clears the property so later tests in the same JVM see no leftover value. The
 * assertions check that placeholder words are replaced and that cell styles match exactly.
 */
package br.com.melrator.common.util;

import static org.junit.Assert.*;

import br.com.melrator.odonto.entity.RelatorioUsuario;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

/** I8: HTML e-mail body from the application's template; I11: tooltip table. */
public class EmailUtilsJobsTest {

	@After
	public void limpa() {
		System.clearProperty("email.template.url");
	}

	/**
	 * File.toURI ends an existing directory's URI with a slash; the regex strips that one trailing
	 * slash.
	 */
	static void templateDaAplicacao() {
		// the web application's own resources, read from disk as the server would serve them
		System.setProperty("email.template.url", new File("src/main/webapp").toURI().toString().replaceAll("/$", ""));
	}

	@Test
	public void montaOCorpoNoTemplateDaAplicacao() {
		templateDaAplicacao();
		String html = EmailUtils.getInstance().makeTemplate("Bem-vindo", "<p>texto</p>");
		assertTrue(html.contains(">Bem-vindo</h2>"));
		assertTrue(html.contains("<div><p>texto</p></div>"));
		// Neither placeholder word, HEADER or MESSAGE, may remain in the result.
		assertFalse(html.contains("HEADER") || html.contains("MESSAGE"));

		RelatorioUsuario ru = new RelatorioUsuario();
		ru.setEmpStrNme("Clinica Norte");
		ru.setAdmin("Ana");
		ru.setEmpDtmCriacao(new Date());
		ru.setEmail("ana@norte.test");
		// Last access is set to the epoch, unlike the scheduling date, so the last-column check
		// below can tell the two apart.
		ru.setUltacesso(new Date(0));
		ru.setUltagendamento(new Date());
		String relatorio = EmailUtils.getInstance().generateRelatorioUsuario(Collections.singletonList(ru));
		assertTrue(relatorio.contains(">Olá</h2>"));
		assertTrue(relatorio.contains("<table style=\"width: 100%; text-align: center; border-collapse: collapse;\"><tr>"));
		assertTrue(relatorio.contains(">EMPRESA</td>"));
		assertTrue(relatorio.contains(">Clinica Norte</td>"));
		assertTrue(relatorio.contains("padding: 5px;\">ana@norte.test</td>"));
		// the last column is the last scheduling date, not the last access
		assertTrue(relatorio.contains("padding: 5px;\">" + ru.getUltagendamentoStr() + "</td></tr>"));
	}

	@Test
	public void linhaDaTabelaSoSemBordaDireitaNaUltimaCelulaETemplateAusente() {
		// Each cell has a bottom and a right border except the last, which has no right border.
		// Every cell is preceded by three spaces.
		assertEquals("<tr>   <td style=\"border-bottom: 1px solid #ddd; border-right: 1px solid #ddd; padding: 5px;\">a</td>"
				+ "   <td style=\"border-bottom: 1px solid #ddd; padding: 5px;\">b</td></tr>",
				EmailUtils.getInstance().mountRow(Arrays.asList("a", "b")));
		// With a template URL that doesn't exist, makeTemplate returns an empty string instead of
		// throwing.
		System.setProperty("email.template.url", new File("nao-existe").toURI().toString());
		assertEquals("", EmailUtils.getInstance().makeTemplate("h", "m"));
	}

	@Test
	public void tooltipMontaCabecalhoELinhas() {
		// Two header names and two rows of two cells. The output keeps the input order, and the
		// ROWS placeholder must be gone.
		String html = TooltipHelper.getInstance().montaTabela(new String[] { "Data", "Valor" },
				Arrays.asList(new String[] { "01/02", "10" }, new String[] { "03/04", "20" }));
		assertTrue(html.startsWith("<table style=\"max-width: 500px; max-height: 600px;\">   <tr>"));
		assertTrue(html.indexOf(">Data</th>") < html.indexOf(">Valor</th>"));
		assertTrue(html.contains("<tr>   <td style=\"padding-left: 5px; padding-right: 5px;\">01/02</td>"
				+ "   <td style=\"padding-left: 5px; padding-right: 5px;\">10</td></tr>"));
		assertTrue(html.indexOf(">10</td>") < html.indexOf(">20</td>"));
		assertFalse(html.contains("ROWS"));
		assertTrue(html.endsWith("</tr></table>"));
	}
}
