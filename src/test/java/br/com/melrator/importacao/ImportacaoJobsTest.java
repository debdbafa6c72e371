/*
 * Imports patients with Importacao.carregarImportacao from a spreadsheet built in memory or from
 * plain text, then checks the patients, the import log and its errors. Since the load finishes in
 * the background, the tests poll: aguarda retries a read up to 300 times at 100 ms, clearing the
 * EntityManager before each try, and paciente and logComErros use it to wait for a patient by name
 * or for an exact error count. Every import uses the four-column TEMPLATE. Names come from
 * TestData.unico, so the queries by name match only the rows this test made.
 */
package br.com.melrator.importacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.melrator.TestData;
import br.com.melrator.importacao.Importacao.CampoImportacao;
import br.com.melrator.importacao.Importacao.TipoImportacao;
import br.com.melrator.logImportacao.LogImportacaoSingleton;
import br.com.melrator.odonto.entity.LogErroImportacao;
import br.com.melrator.odonto.entity.LogImportacao;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.persistence.EntityManager;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/**
 * G1: patients imported from a spreadsheet or a text file in the background; the log, its errors
 * and the import history.
 */
public class ImportacaoJobsTest {

	/**
	 * Column order for every import; the log stores it as
	 * "nome;dataNascimento;documento;nomeMae;".
	 */
	private static final List<CampoImportacao> TEMPLATE = Arrays.asList(CampoImportacao.NOME, CampoImportacao.DATA_NASCIMENTO,
			CampoImportacao.CPF, CampoImportacao.NOME_MAE);

	private Empresa empresa;
	private Profissional profissional;

	@Before
	public void dados() throws Exception {
		empresa = TestData.empresa();
		profissional = TestData.profissional(empresa);
	}

	/**
	 * The log business object's DAO, used here as an EntityManager for direct finds and queries.
	 */
	private EntityManager em() {
		return LogImportacaoSingleton.getInstance().getBo().getDao();
	}

	/** Waits for the background load, reading the database afresh each time. */
	private <T> T aguarda(Supplier<T> leitura) throws Exception {
		// At most 300 × 100 ms, about 30 seconds; a null read means the result is not ready yet.
		for (int i = 0; i < 300; i++) {
			// Clearing drops cached entities so rows written by the background load are read
			// fresh.
			em().clear();
			T valor = leitura.get();
			if (valor != null) {
				return valor;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("importação não terminou");
	}

	private LogImportacao logComErros(LogImportacao log, int erros) throws Exception {
		return aguarda(() -> {
			LogImportacao lido = em().find(LogImportacao.class, log.getId());
			// Returns null until the log holds exactly the expected number of errors.
			return lido.getErrosImportacao().size() == erros ? lido : null;
		});
	}

	private Paciente paciente(String nome) throws Exception {
		return aguarda(() -> {
			List<?> l = em().createQuery("select p from Paciente p where p.dadosBasico.nome = :nome").setParameter("nome", nome).getResultList();
			return l.isEmpty() ? null : (Paciente) l.get(0);
		});
	}

	private Object documento(String nome) {
		// getSingleResult needs exactly one basic-data row with this name, which the unique names
		// provide.
		return em().createQuery("select d.documento from DadosBasico d where d.nome = :nome").setParameter("nome", nome).getSingleResult();
	}

	private InputStream planilha(Object[]... linhas) throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet();
			for (int i = 0; i < linhas.length; i++) {
				if (linhas[i] == null) {
					continue; // an empty row: the sheet has no row there
				}
				// The row index follows the array position, so a skipped null leaves a gap and
				// later rows keep their sheet row numbers.
				Row row = sheet.createRow(i);
				for (int k = 0; k < linhas[i].length; k++) {
					Object v = linhas[i][k];
					// Numbers are written as numeric cells, such as the 11-digit document; other
					// non-null values must be Strings, and a null leaves the cell absent.
					if (v instanceof Number) {
						row.createCell(k).setCellValue(((Number) v).doubleValue());
					} else if (v != null) {
						row.createCell(k).setCellValue((String) v);
					}
				}
			}
			workbook.write(out);
			// The workbook is written to memory and returned as a stream for the import.
			return new ByteArrayInputStream(out.toByteArray());
		}
	}

	private LogImportacao importa(InputStream stream, String tipoArquivo, TipoImportacao tipo) throws Exception {
		LogImportacao log = Importacao.carregarImportacao(profissional, empresa, stream, tipoArquivo, TEMPLATE, tipo);
		assertNotNull(log);
		return log;
	}

	@Test
	public void planilhaDePacientes() throws Exception {
		String ana = TestData.unico("Ana");
		String bruno = TestData.unico("Bruno");
		// a date-formatted numeric cell comes as a serial number: 32937 is 05/03/1990; an empty row between them is skipped
		LogImportacao log = importa(planilha(new Object[] { ana, 32937, 12345678901L, "Maria" }, null,
				new Object[] { bruno, "05/03/1990", "987", null }), "xlsx", TipoImportacao.PACIENTE);
		// The log's template lists the TEMPLATE fields in order, each followed by ";".
		assertEquals("nome;dataNascimento;documento;nomeMae;", log.getTemplate());

		Paciente pacienteAna = paciente(ana);
		Paciente pacienteBruno = paciente(bruno);
		SimpleDateFormat dia = new SimpleDateFormat("dd/MM/yyyy");
		assertEquals("05/03/1990", dia.format(pacienteAna.getDadosBasico().getDataNascimento()));
		assertEquals("05/03/1990", dia.format(pacienteBruno.getDadosBasico().getDataNascimento()));
		// The numeric document cell is stored as digits with no decimal part.
		assertEquals("12345678901", documento(ana));
		assertEquals("Maria", pacienteAna.getNomeMae());
		assertEquals(empresa.getEmpIntCod(), pacienteBruno.getIdEmpresa());
		assertEquals(log.getId(), pacienteBruno.getLogImportacao().getId());

		// Waits until the log has its count of imported records set.
		LogImportacao lido = aguarda(() -> {
			LogImportacao l = em().find(LogImportacao.class, log.getId());
			return l.getRegistrosImportados() != null ? l : null;
		});
		assertEquals(2, lido.getRegistrosImportados().intValue());
		assertEquals("Paciente", lido.getTipoImportacao());
		assertEquals(profissional.getId(), lido.getProfissionalResponsavel().getId());
		List<LogImportacao> historico = LogImportacaoSingleton.getInstance().getBo().listaByEmpresa(empresa.getEmpIntCod());
		// The company is new, so its history holds only this import.
		assertEquals(1, historico.size());
		assertEquals(log.getId(), historico.get(0).getId());
	}

	/** A row that fails (a bad date, no name) keeps every patient of the spreadsheet out; the log keeps the errors. */
	@Test
	public void planilhaComErro() throws Exception {
		String boa = TestData.unico("Carla");
		LogImportacao log = importa(planilha(new Object[] { boa, "01/02/2000" }, new Object[] { "Davi", "1990-12-31" },
				new Object[] { null, "01/01/1990" }), "xlsx", TipoImportacao.PACIENTE);
		List<LogErroImportacao> erros = logComErros(log, 2).getErrosImportacao();
		// Sorted by line number so the checks do not depend on the order in which the log returns
		// its errors.
		erros.sort((a, b) -> a.getNumeroLinha().compareTo(b.getNumeroLinha()));
		assertEquals(2, erros.get(0).getNumeroLinha().intValue());
		assertEquals(3, erros.get(1).getNumeroLinha().intValue());
		assertEquals("O nome é obrigatório.", erros.get(1).getErro());
		// No patient of this import was saved, not even the valid first row.
		assertEquals(0L, em().createQuery("select count(p) from Paciente p where p.logImportacao.id = :id").setParameter("id", log.getId())
				.getSingleResult());
	}

	/** The good lines are saved; a short line is logged and not saved, and the patient search still works. */
	@Test
	public void textoDePacientes() throws Exception {
		String elisa = TestData.unico("Elisa");
		// Four lines: a valid one with spaces around its fields, one with no separator, a name
		// with empty fields, and one of too few fields starting with a date.
		String texto = elisa + " ; 20/10/1985 ; 111 ; Rosa ;\n" + "sem separador\n" + TestData.unico("Fabio") + ";;;;\n" + "20/10/1985;;\n";
		LogImportacao log = importa(new ByteArrayInputStream(texto.getBytes(StandardCharsets.UTF_8)), "text/plain", TipoImportacao.PACIENTE);

		Paciente paciente = paciente(elisa);
		assertEquals("20/10/1985", new SimpleDateFormat("dd/MM/yyyy").format(paciente.getDadosBasico().getDataNascimento()));
		assertEquals("111", documento(elisa));
		assertEquals("Rosa", paciente.getNomeMae());
		assertEquals(2, paciente.getLogImportacao().getRegistrosImportados().intValue());
		for (LogErroImportacao erro : logComErros(log, 2).getErrosImportacao()) {
			assertEquals(4, erro.getNumeroLinha().intValue()); // "Faltam campos..." and the name
		}
		assertEquals(2L, em().createQuery("select count(p) from Paciente p where p.logImportacao.id = :id").setParameter("id", log.getId())
				.getSingleResult());
		// The new patient is the first suggestion when searching by its unique name.
		assertEquals(paciente.getId(), PacienteSingleton.getInstance().listSugestoesComplete(elisa, empresa.getEmpIntCod()).get(0).getId());
	}

	/** A line that cannot be read (a date not in dd/MM/yyyy) stops the import; the log keeps its error. */
	@Test
	public void textoComDataInvalida() throws Exception {
		String texto = TestData.unico("Gil") + ";1990-12-31;1;Rosa;\n";
		LogImportacao log = importa(new ByteArrayInputStream(texto.getBytes(StandardCharsets.UTF_8)), "text/plain", TipoImportacao.PACIENTE);
		assertEquals(1, logComErros(log, 1).getErrosImportacao().get(0).getNumeroLinha().intValue());
	}
}
