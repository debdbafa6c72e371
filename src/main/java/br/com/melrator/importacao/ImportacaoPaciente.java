/*
 * Loads patients from an XLSX sheet or from semicolon-separated text, with column order set by the
 * template. The constructor creates and persists a LogImportacao and builds a Bean Validation
 * validator. carregarPacientes then sends the stream to readXLS or readTXT. Each row fills a new
 * DadosBasico and Paciente by reflection, is checked by validarCampos, and is collected if valid.
 * Problems become LogErroImportacao entries on the log through novoErro. At the end persistirLog
 * saves the log, and novoPaciente saves the collected patients with the log in one transaction.
 */
package br.com.melrator.importacao;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.logImportacao.LogImportacaoSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.LogErroImportacao;
import br.com.melrator.odonto.entity.LogImportacao;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityTransaction;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.LineIterator;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ImportacaoPaciente extends Importacao {

	private static final long serialVersionUID = 1L;

	/**
	 * Used by validarCampos, which checks only the DadosBasico of each row.
	 */
	private Validator validator = null;
	
	/**
	 * Collects valid rows until the end of the read, when novoPaciente saves the list in one
	 * batch.
	 */
	private List<Paciente> pacientesCarregados;

	public ImportacaoPaciente(Profissional profissionalLogado, Empresa empresaLogada, InputStream stream, List<CampoImportacao> template) {
		super(profissionalLogado, empresaLogada, stream, template);
		pacientesCarregados = new ArrayList<>();
		
		// A failure while building or saving the log is only printed, so construction still
		// succeeds and the log may be missing or unsaved.
		try {
			LogImportacao novaImportacao = new LogImportacao();
			novaImportacao.setId(0L);
			novaImportacao.setDataImportacao(new Date());
			novaImportacao.setProfissionalResponsavel(profissionalLogado);
			novaImportacao.setTipoImportacao(TipoImportacao.PACIENTE.getDescricao());
			novaImportacao.setTemplate(montaTemplate(template));
			novaImportacao.setIdEmpresa(empresaLogada.getEmpIntCod());

			setLogImportacao(novaImportacao);
			// Replaces the held log with the reloaded entity, which the static loader then hands
			// to its caller.
			persistirLog();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
	    validator = factory.getValidator();
	    factory.close();
	}

	/**
	 * A type containing "xls" anywhere, such as "xlsx", goes to the spreadsheet reader, and
	 * anything else is read as text. A null type throws.
	 */
	public LogImportacao carregarPacientes(String typeArq) throws Exception {
		if (typeArq.contains("xls")) 
			return readXLS();
		else
			return readTXT();
		
	}

	private LogImportacao readXLS() throws Exception {

		// Reads only the first sheet, and rows are taken from index 0, so any header row is
		// treated as data.
		XSSFWorkbook workbook = new XSSFWorkbook(getStream());
		XSSFSheet sheetTabela = workbook.getSheetAt(0);
		int linhas = sheetTabela.getLastRowNum();
		XSSFRow linhaPlanilha = null;
		Cell celula = null;
		
		String line = "";

		DadosBasico db = null;
		Paciente paciente = null;

		Class<?> c = null;
		CampoImportacao campo = null;
		Field field = null;
		Iterator<Cell> it = null;
		
		int j = 1;
		int cont = 0;
		int contCell = 0;
		try {
			// lastRowNum is the last index, hence the inclusive bound. Errors report i+1, the
			// 1-based row number.
			for (int i = 0; i <= linhas; i++) {
				linhaPlanilha = sheetTabela.getRow(i);
				// An empty row between data rows has no row object and is skipped.
				if (linhaPlanilha == null) {
					continue;
				}
				it = linhaPlanilha.cellIterator();

				db = new DadosBasico();
				paciente = new Paciente();
				cont = 0;
				contCell = 0;
				line = "";

				// Column k feeds template entry k, because cont advances once per cell even when
				// the cell is missing. getLastCellNum is one past the last index, so the final
				// pass reads a null cell.
				while (contCell <= linhaPlanilha.getLastCellNum() && cont != getTemplate().size()) {
					celula = linhaPlanilha.getCell(contCell++);
					campo = getTemplate().get(cont);

					// A missing cell leaves the field unset but still uses up its template slot.
					if (celula == null) {
						
					} else {
						c = campo.getClazz();
						c.newInstance();

						// A field name missing from the class throws here, outside the inner try,
						// so the outer catch aborts the whole sheet.
						field = c.getDeclaredField(campo.getAtributo());
						field.setAccessible(true);

						try {
							if (celula.getCellType() == CellType.NUMERIC) {

								if (Number.class.isAssignableFrom(field.getType())) {
									// The target is the Paciente when the constant's class is
									// Paciente; otherwise it is the DadosBasico.
									field.set(campo.getClazz().isAssignableFrom(Paciente.class) ? paciente : db, celula.getNumericCellValue());
									line += String.valueOf(celula.getNumericCellValue()+";");
								} else if (field.getType().isAssignableFrom(Date.class)) {
									field.set(campo.getClazz().isAssignableFrom(Paciente.class) ? paciente : db, celula.getDateCellValue());
									line += String.valueOf(celula.getDateCellValue()+";");
								} else {
									// Numbers going into non-numeric fields are truncated to whole
									// digits, so 12345678901.0 is stored as "12345678901".
									field.set(campo.getClazz().isAssignableFrom(Paciente.class) ? paciente : db, String.format("%d", (long) celula.getNumericCellValue()));
									line += String.valueOf(celula.getNumericCellValue()+";");
								}
							} else {
								String value = celula.getStringCellValue();

								// Blank text cells are skipped and add nothing to the row text.
								if (value == null || value.equals("")) {

								} else {
									if (field.getType().isAssignableFrom(Date.class)) {
										// Dates in text cells must use day/month/year, for example
										// "05/03/1990". Any other format throws and goes to the
										// inner catch.
										SimpleDateFormat simple = new SimpleDateFormat("dd/MM/yyyy");
										field.set(campo.getClazz().isAssignableFrom(Paciente.class) ? paciente : db, simple.parse(value));
										line += celula.getStringCellValue()+";";
									} else {
										field.set(campo.getClazz().isAssignableFrom(Paciente.class) ? paciente : db, value);
										line += celula.getStringCellValue()+";";
									}
								}
							}
						}catch(Exception e) {
							// A failed cell resets the field to 0 for numeric types and to null
							// otherwise. An error is recorded with the row text built so far, and
							// the row continues.
							field.set(campo.getClazz().isAssignableFrom(Paciente.class) ? paciente : db, Number.class.isAssignableFrom(field.getType()) ? 0 : null);
							
							novoErro(e.getMessage(), line, i+1);
							e.printStackTrace();
						} 
					}

					cont++;
					j++;
				}

				// A row that fails validation records its violations and is left out of the save
				// list.
				if(validarCampos(db, line, i+1)) {
					paciente.setIdEmpresa(getEmpresaLogada().getEmpIntCod());
					paciente.setPreCadastro("N");
					paciente.setDadosBasico(db);
					paciente.setDataCriacao(new Date());
					paciente.setCriadoPor(getProfissionalLogado().getId());
					paciente.setLogImportacao(getLogImportacao());
					
					pacientesCarregados.add(paciente);
				}
			}

		} catch (Exception e) {
			// abortaImportacao always throws, so the stream close and final log save below are
			// skipped and the exception reaches the caller.
			LogIntelidenteSingleton.getInstance().makeLog(e);
			e.printStackTrace();
			abortaImportacao();
		} 

		getStream().close();

		// The log is saved with its errors; patients are saved only when no error of any kind has
		// been recorded, so one bad row blocks the whole spreadsheet.
		persistirLog();
		if(getLogImportacao().getErrosImportacao() == null || getLogImportacao().getErrosImportacao().isEmpty()) {
			novoPaciente(pacientesCarregados);
		}
		
		return getLogImportacao();
	}
	
	private LogImportacao readTXT() throws Exception {

		// Decodes the stream as UTF-8, one line at a time.
		LineIterator it = IOUtils.lineIterator(getStream(), "UTF-8");
		
		DadosBasico db = null;
		Paciente paciente = null;
		
		CampoImportacao campoImp = null;
		Field field = null;

		String line = "";
		String campo = "";
		String value;
		List<String> campos = new ArrayList<String>();
		
		int linha = 1;
		int j;

		while(it.hasNext()) {
			line = it.nextLine();
			campos = new ArrayList<String>();

			// A line without a semicolon is skipped, but linha still advances, so later error
			// numbers match file lines.
			if(line.contains(";")) {
				try {
					
					value = "";
					// Only text ending in a semicolon becomes a field, and anything after the last
					// one is dropped. "Ana;123;" gives [Ana, 123], while "Ana;123" gives only
					// [Ana].
					for(j = 0; j < line.length(); j++) {
						
						if(line.charAt(j) == ';') {
							campos.add(value);
							value = "";
						}else {
							value += line.charAt(j);
						}
					}
					
					db = new DadosBasico();
					paciente = new Paciente();

					// Fields are set only when the count equals the template size. With more
					// fields nothing is set and no error is logged, yet validation below still
					// runs on the empty DadosBasico.
					if(campos.size() == getTemplate().size()) {
						for(int i = 0; i < getTemplate().size(); i++) {
							campo = campos.get(i).trim();
							if(campo != null && !campo.equals("")) {
								campoImp = getTemplate().get(i);
								Class<?> c = campoImp.getClazz();
								c.newInstance();

								field = c.getDeclaredField(campoImp.getAtributo());
								field.setAccessible(true);
								// Date fields are parsed as day/month/year, and every other field
								// gets the trimmed string. A field that is not a String throws,
								// and that ends the import.
								field.set(campoImp.getClazz().isAssignableFrom(Paciente.class) ? paciente : db, field.getType().isAssignableFrom(Date.class) ? new SimpleDateFormat("dd/MM/yyyy").parse(campo) : campo);
							}
						}
					}else if(campos.size() < getTemplate().size()) {
						//faltam campos
						novoErro("Faltam campos, mesmo campos vazios deve ser utilizado um ponto e virgula.", line, linha);
					}else {
						//excesso de campos
					}
					
					if(validarCampos(db, line, linha)) {
						paciente.setIdEmpresa(getEmpresaLogada().getEmpIntCod());
						paciente.setPreCadastro("N");
						paciente.setDadosBasico(db);
						paciente.setDataCriacao(new Date());
						paciente.setCriadoPor(getProfissionalLogado().getId());
						paciente.setLogImportacao(getLogImportacao());
						
						pacientesCarregados.add(paciente);
					}
				}catch(Exception e) {
					LogIntelidenteSingleton.getInstance().makeLog(e);
					e.printStackTrace();
					// The line's error is saved on the log before the import stops.
					novoErro(e.getMessage(), line, linha);
					persistirLog();
					abortaImportacao();
				}
			}
			
			linha++;
		}

		it.close();
		getStream().close();

		// Unlike readXLS, patients from valid lines are saved even when other lines recorded
		// errors.
		persistirLog();
		novoPaciente(pacientesCarregados);
		
		return getLogImportacao();
	}

	/**
	 * Throws a bare Exception with no message; callers use it only to leave the read at once.
	 */
	private void abortaImportacao() throws Exception {
		throw new Exception();
	}

	private boolean validarCampos(DadosBasico db, String linha, int numeroLinha) {
		// Each violation adds one error carrying the raw message template rather than the
		// interpolated message, and any violation makes the row invalid.
		Set<ConstraintViolation<DadosBasico>> restricoes = validator.validate(db);
		Iterator<ConstraintViolation<DadosBasico>> it = restricoes.iterator();
		
		if (restricoes != null && !restricoes.isEmpty()) {
			while (it.hasNext()) {
				novoErro(it.next().getMessageTemplate(), linha, numeroLinha);
			}
			return false;
		}
		
		return true;
	}

	
	/**
	 * Creates the log's error list on first use. Each entry points back to the log and holds the
	 * line text and its 1-based number.
	 */
	private void novoErro(String mensagem, String linha, int numeroLinha){
		LogErroImportacao logErro = new LogErroImportacao();
		
		logErro.setId(0L);
		logErro.setLogImportacao(getLogImportacao());
		logErro.setErro(mensagem);
		logErro.setLinha(linha);
		logErro.setNumeroLinha(new BigDecimal(numeroLinha));
		
		if (getLogImportacao().getErrosImportacao() == null)
			getLogImportacao().setErrosImportacao(new ArrayList<>());
		
		getLogImportacao().getErrosImportacao().add(logErro);
	}
	
	/**
	 * The log is merged with the count and the patients are saved in one transaction; an empty list
	 * saves nothing and leaves the count unset. A failure rolls both back and reaches the caller.
	 */
	private void novoPaciente(List<Paciente> pacientes) throws Exception {
		// The transaction comes from the log BO's DAO, and both the merge and the patient batch
		// run between its begin and commit.
		EntityTransaction tx = LogImportacaoSingleton.getInstance().getBo().getDao().getTransaction();
		try {
			if (pacientes != null && !pacientes.isEmpty()) {
				tx.begin();
				getLogImportacao().setRegistrosImportados(new BigDecimal(pacientes.size()));

				LogImportacaoSingleton.getInstance().getBo().merge(getLogImportacao());
				PacienteSingleton.getInstance().getBo().persistBatch(pacientes);
				tx.commit();
			}
		} catch (Exception e) {
			if (tx.isActive()) {
				tx.rollback();
			}
			LogIntelidenteSingleton.getInstance().makeLog(e);
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Persists the log and then swaps in the entity found afterwards, so later errors and the
	 * count go onto the reloaded instance.
	 */
	private void persistirLog() throws Exception {
		LogImportacaoSingleton.getInstance().getBo().persist(getLogImportacao());
		setLogImportacao(LogImportacaoSingleton.getInstance().getBo().find(getLogImportacao()));
	}

	private boolean verificaDuplicidadePaciente() throws Exception {
		PacienteSingleton.getInstance().getBo().validaDuplicado(null);
		
		return false;
	}
}
