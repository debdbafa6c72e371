/*
 * Tests issuing documents. A Documento template is saved for a company, and
 * DocumentoSingleton.emitirDocumento renders it, or a custom text, to a PDF file.
 * DocumentoEmitidoBO then lists the issued record by company, recipient and filters. The PDF is
 * read back with PdfReader and PdfTextExtractor to check its text and page count. Files go to a
 * temporary folder given by a system property that is set before any test runs.
 */
package br.com.melrator.documento;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.documentoEmitido.DocumentoEmitidoSingleton;
import br.com.melrator.documentoEmitido.bo.DocumentoEmitidoBO;
import br.com.melrator.odonto.entity.Documento;
import br.com.melrator.odonto.entity.DocumentoEmitido;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** I3: issue a document as PDF and list the issued documents. */
public class DocumentoJobsTest {

	/**
	 * Runs once before every test in the class, so "odonto.documentos.dir" points to a fresh
	 * temporary directory before any PDF is written.
	 */
	@BeforeClass
	public static void pasta() throws Exception {
		System.setProperty("odonto.documentos.dir", Files.createTempDirectory("documentos").toString());
	}

	/**
	 * Saves a template for the company with description "Atestado"; that description appears in
	 * the file name checked below.
	 */
	static Documento modelo(Empresa empresa, String texto) throws Exception {
		Documento modelo = new Documento();
		modelo.setDescricao("Atestado");
		modelo.setModelo(texto);
		modelo.setIdEmpresa(empresa.getEmpIntCod());
		DocumentoSingleton.getInstance().getBo().persist(modelo);
		return modelo;
	}

	@Test
	public void emiteOPdfEListaOsDocumentosEmitidos() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional emissor = TestData.profissional(empresa);
		Paciente paciente = TestData.paciente(empresa);
		Documento modelo = modelo(empresa, "Declaro que o paciente compareceu");
		// Start of the filter window, one second in the past so the issue date falls after it.
		Date antes = new Date(System.currentTimeMillis() - 1000);

		// With null as the custom text, the PDF carries the template's text, as the extractor
		// check below shows.
		File pdf = DocumentoSingleton.getInstance().emitirDocumento(modelo, null, emissor, null, paciente, empresa);
		assertTrue(pdf.isFile());
		// The file name ends with "_Atestado-" plus the patient id, e.g. "_Atestado-42.pdf" for
		// patient 42.
		assertTrue(pdf.getName().endsWith("_Atestado-" + paciente.getId() + ".pdf"));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Declaro que o paciente compareceu"));

		DocumentoEmitidoBO bo = DocumentoEmitidoSingleton.getInstance().getBo();
		List<DocumentoEmitido> daEmpresa = bo.listByEmpresa(empresa.getEmpIntCod().longValue());
		assertEquals(1, daEmpresa.size());
		// Both sides go through File.getPath, so the stored path and the returned file are
		// compared in the same form.
		assertEquals(pdf.getPath(), new File(daEmpresa.get(0).getPathDocumento()).getPath());
		assertEquals(daEmpresa, bo.listByEmitidoPara(paciente));
		assertEquals(daEmpresa, bo.listByFiltros(antes, new Date(), emissor, paciente, null, empresa.getEmpIntCod()));
		// A window that ends at "antes", before the issue, lists nothing for the company.
		assertTrue(bo.listByFiltros(null, antes, null, null, null, empresa.getEmpIntCod()).isEmpty());
		// Every receipt listed must have document type id 238; the loop also passes when there are
		// no receipts.
		for (DocumentoEmitido recibo : bo.listByEmitidoRecibo())
			assertEquals(238L, recibo.getTipoDoc().getId().longValue());
	}

	@Test
	public void textoPersonalizadoComQuebraDePaginaEPastaForaDaBase() throws Exception {
		Empresa empresa = TestData.empresa();
		Documento modelo = modelo(empresa, "nao usado");
		// The marker "|new-page|" splits the custom text, so "Primeira folha" and "Segunda folha"
		// land on pages 1 and 2.
		File pdf = DocumentoSingleton.getInstance().emitirDocumento(modelo, "Primeira folha|new-page|Segunda folha",
				TestData.profissional(empresa), null, null, empresa);
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).contains("Segunda folha"));

		// A company name with a parent-directory segment makes emitirDocumento throw
		// IllegalArgumentException.
		empresa.setEmpStrNme("../fora");
		try {
			DocumentoSingleton.getInstance().emitirDocumento(modelo, null, null, null, null, empresa);
			fail();
		} catch (IllegalArgumentException esperado) {
		}
	}
}
