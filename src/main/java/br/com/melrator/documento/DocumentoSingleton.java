/*
 * Turns a document template into a PDF on disk and records that it was issued. emitirDocumento
 * uses custom text ahead of the template's text, builds a timestamped file name under the
 * configured documents folder plus a subfolder named after the company, and rejects any path whose
 * canonical form leaves that folder. writeDocument then lays the text out with iText and writes
 * the file. Only after that is the DocumentoEmitido record persisted through
 * DocumentoEmitidoSingleton. getInstance creates the shared instance on first use.
 */
package br.com.melrator.documento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.documento.bo.DocumentoBO;
import br.com.melrator.documentoEmitido.DocumentoEmitidoSingleton;
import br.com.melrator.odonto.entity.Documento;
import br.com.melrator.odonto.entity.DocumentoEmitido;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DocumentoSingleton extends SingletonController<DocumentoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static DocumentoSingleton INSTANCE;

	public DocumentoSingleton() {
		this.setClazz(DocumentoBO.class);
	}

	public static DocumentoSingleton getInstance() {
		if(INSTANCE == null)
			INSTANCE = new DocumentoSingleton();			

		return INSTANCE;
	}
	
	public File emitirDocumento(Documento modelo, String htmlCustom, Profissional profissional, Profissional profissionalSelecionado, Paciente paciente, Empresa empresa) throws Exception { 
		
		// The company name becomes a subfolder, for example <base>/<company name>/.
		final String docPath = new StringBuilder().append(pastaDocumentos()).append("/")
				.append(empresa.getEmpStrNme()).append("/").toString();
		// The prefix has one-second resolution and ends with "_"; the template description and the
		// patient id follow it.
		String docName =  new StringBuilder().append(new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date())).append("_").toString();
		// Non-empty custom text wins over the template's text; the chosen text is also stored on
		// the record.
		final String html = htmlCustom != null && !htmlCustom.isEmpty() ? htmlCustom : modelo.getModelo();
		File file = null;
		
		DocumentoEmitido doc = new DocumentoEmitido();
		doc.setDataEmissao(new Date());
		doc.setEmitidoPor(profissional);
		doc.setProfissionalSelecionado(profissionalSelecionado);
		
		if(paciente != null){
			// With a patient the name ends "<descricao>-<patient id>.pdf"; without one it ends
			// "<descricao>.pdf".
			docName = new StringBuilder().append(docName).append(modelo.getDescricao()).append("-").append(paciente.getId()).append(".pdf").toString();
			doc.setEmitidoPara(paciente);
		} else 
			docName = new StringBuilder().append(docName).append(modelo.getDescricao()).append(".pdf").toString();
		
		doc.setPathDocumento(new StringBuilder().append(docPath).append(docName).toString());
		doc.setDocumentoModelo(modelo);
		doc.setModelo(html);
		
		// Canonical paths resolve ".." segments and links, so a company name or description that
		// would lead outside the base folder fails this check before any file is written.
		final File baseDir = new File(pastaDocumentos()).getCanonicalFile();
		final File dirDestino = new File(docPath).getCanonicalFile();
		final File arquivoDestino = new File(docPath, docName).getCanonicalFile();
		if (!dirDestino.toPath().startsWith(baseDir.toPath())
				|| !arquivoDestino.toPath().startsWith(baseDir.toPath())
				|| arquivoDestino.equals(baseDir)) {
			throw new IllegalArgumentException("Caminho de documento inválido: " + docPath + docName);
		}
		
		// The file is written before the record is persisted; if writing throws, nothing is saved,
		// and if persisting throws, the file stays on disk.
		file = writeDocument(html, docPath, docName, modelo.getLayout());
		DocumentoEmitidoSingleton.getInstance().getBo().persist(doc);
		
		return file;
	}
	
	/**
	 * Folder of the issued documents: setting odonto.documentos.dir (or ODONTO_DOCUMENTOS_DIR).
	 */
	private static String pastaDocumentos() {
		// The system property takes precedence over the environment variable, and the fixed path
		// is used only when neither is set.
		return System.getProperty("odonto.documentos.dir", System.getenv().getOrDefault("ODONTO_DOCUMENTOS_DIR", "/app/odonto/documentos"));
	}

	private File writeDocument(String content, String outputPath, String docName, String layout) throws Exception {
		
		// A null or empty layout falls back to A4.
		if (layout == null || layout.isEmpty()){
			layout = "A4";
		}
		
		Document documento = null;
		
		// Each known size is turned to landscape with 30-point margins; any other layout string
		// leaves documento null, so the writer setup below throws.
		switch (layout){
			case "A4":
				documento = new Document(PageSize.A4.rotate(), 30.0f, 30.0f, 30.0f, 30.0f);
				break;
			case "A5":
				documento = new Document(PageSize.A5.rotate(), 30.0f, 30.0f, 30.0f, 30.0f);
				break;
			case "A3":
				documento = new Document(PageSize.A3.rotate(), 30.0f, 30.0f, 30.0f, 30.0f);
				break;
		}
		
		// the writer must be attached before the document is opened, otherwise nothing is written
		ByteArrayOutputStream outputData = new ByteArrayOutputStream();
		PdfWriter.getInstance(documento, outputData);
		
		documento.open();
		documento.newPage();
		// The split pattern matches any text enclosed in pipes, not only the new-page marker:
		// "a|new-page|b" becomes "a" and "b", and each piece gets its own page.
		if(content.contains("|new-page|")){
			String[] paginas = content.split("\\|(.*?)\\|");
			
			for(int i = 0; i < paginas.length; i++){
				documento.add(new Paragraph(paginas[i]));				
				documento.newPage();
			}
		}else{
			// The text is added as one plain paragraph, so markup in it is printed literally.
			documento.add(new Paragraph(content));
		}
		
		// Closing completes the PDF in the byte buffer; only then are the bytes complete enough to
		// copy out.
		documento.close();
		
		File file = new File(outputPath);
		// Creates the company folder and any missing parent folders on first use.
		file.mkdirs();
			
		FileOutputStream out = new FileOutputStream(file + "/" + docName);
		out.write(outputData.toByteArray());
		
		outputData.flush();
		outputData.close();
		out.flush();
		out.close();
		
		return new File(file, docName);
	}
}
