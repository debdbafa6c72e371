/*
 * Imports a spreadsheet or a semicolon-separated text file row by row, writing each column into
 * the entity attribute that the CampoImportacao template names at that position, through
 * reflection. The constructor creates and stores a LogImportacao for the run, and
 * carregarPacientes chooses the reader from the file type. The text reader builds a Paciente with
 * its DadosBasico for each line and validates it with Bean Validation. Rejected lines become
 * LogErroImportacao entries on the shared log, and accepted patients are collected in
 * pacientesCarregados. Both readers end by saving the log and then the collected patients, and a
 * failure on any row aborts the whole run by throwing.
 */
package br.com.melrator.importacao;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.logImportacao.LogImportacaoSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.LogErroImportacao;
import br.com.melrator.odonto.entity.LogImportacao;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Procedimento;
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

public class ImportacaoProcedimento extends Importacao {
	private static final long serialVersionUID = 1L;

	/**
	 * Built once in the constructor and reused by validarCampos for every line.
	 */
	private Validator validator = null;
	/**
	 * Filled only by readTXT and saved in one batch by novoPaciente; it is never cleared, so a
	 * second read on the same instance would save the earlier patients again.
	 */
	private List<Paciente> pacientesCarregados = new ArrayList<Paciente>();
	
	public ImportacaoProcedimento(Profissional profissionalLogado, Empresa empresaLogada, InputStream stream,
			List<CampoImportacao> template) {
		super(profissionalLogado, empresaLogada, stream, template);
		try {
			LogImportacao novaImportacao = new LogImportacao();
			// Id 0 is set before persisting, and persistirLog then swaps in the stored instance
			// that later errors and patients point to.
			novaImportacao.setId(0L);
			novaImportacao.setDataImportacao(new Date());
			novaImportacao.setProfissionalResponsavel(profissionalLogado);
			novaImportacao.setTipoImportacao(TipoImportacao.PROCEDIMENTO.getDescricao());
			novaImportacao.setTemplate(this.montaTemplate(template));
			novaImportacao.setIdEmpresa(empresaLogada.getEmpIntCod());
			setLogImportacao(novaImportacao);
			this.persistirLog();
		} catch (Exception e) {
			// A failure here is only printed, so construction still succeeds and the caller is not
			// told.
			e.printStackTrace();
		}
		ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
		validator = factory.getValidator();
		// The factory is closed once the validator has been taken, and the validator stays in the
		// field.
		factory.close();
	}

	
	public LogImportacao carregarPacientes(String typeArq) throws Exception {
		// Any type containing "xls", "xlsx" included, goes to the spreadsheet reader; everything
		// else is read as text.
		if(typeArq.contains("xls"))
			return this.readXLS();
		else
			return this.readTXT();
	}

	private LogImportacao readXLS() throws Exception {
        XSSFWorkbook workbook = new XSSFWorkbook(this.getStream());
        // Only the first sheet is read, and getLastRowNum is zero-based, which is why the loop
        // uses <=: a sheet with 10 rows gives 9, so i runs 0 to 9.
        XSSFSheet sheetTabela = workbook.getSheetAt(0);
        int linhas = sheetTabela.getLastRowNum();
        XSSFRow linhaPlanilha = null;
        Cell celula = null;
    	String line="";
    	Procedimento procedimento = null;
    	Class<?> c = null;
    	CampoImportacao campo = null;
    	Field field = null;
    	Iterator<Cell> it = null;
    	int j = 1;
    	int cont = 0;
        try{
	        for(int i = 0; i <= linhas; i++) {
	        	linhaPlanilha = sheetTabela.getRow(i);
	        	// An empty row between data rows has no row object and is skipped.
	        	if(linhaPlanilha == null) {
	        		continue;
	        	}
	        	it = linhaPlanilha.cellIterator();
	        	procedimento = new Procedimento();
	        	cont = 0;
	        	line="";
	        	// Cells are paired with template entries by their order in the iterator, and
	        	// pairing stops once every template entry is used, so extra cells at the end of a
	        	// row are ignored.
	        	while(it.hasNext() && cont != this.getTemplate().size()) {
	        		celula = it.next();
		        	campo = this.getTemplate().get(cont);
		        	c = campo.getClazz();
					c.newInstance();
					field = c.getDeclaredField(campo.getAtributo());
					field.setAccessible(true);
	        		
	        		if(celula.getCellType().equals(CellType.NUMERIC)) {
	        			// A numeric cell goes into a Number-typed attribute as a double and
	        			// otherwise as its string form, so 12 becomes "12.0".
	        			if(Number.class.isAssignableFrom(field.getType())) {
		        			field.set(procedimento, celula.getNumericCellValue());
		        			line+=String.valueOf(celula.getNumericCellValue()+";");
	        			}else {
	        				field.set(procedimento, String.valueOf(celula.getNumericCellValue()));
	        				line+=String.valueOf(celula.getNumericCellValue()+";");
	        			}
	        			
	        		}else{
	        			String value = celula.getStringCellValue();
	        			// An empty text cell leaves the attribute unset; a Date attribute is
	        			// parsed as dd/MM/yyyy.
	        			if(value != null && !value.equals("")){
		        			if(field.getType().isAssignableFrom(Date.class)) {
		        				SimpleDateFormat simple = new SimpleDateFormat("dd/MM/yyyy");
			        			field.set(procedimento, simple.parse(value));
			        			line+=celula.getStringCellValue()+";";
		        			}else {
			        			field.set(procedimento, value);
			        			line+=celula.getStringCellValue()+";";
		        			}
	        			}
	        		}
	        		cont++;
	        		j++;
	        	}
	        }
        }catch (Exception e) {
        	// Any failure is logged and then rethrown through abortaImportacao, so the stream
        	// closing and saving below do not run for this file.
        	LogIntelidenteSingleton.getInstance().makeLog(e);
			e.printStackTrace();
			this.abortaImportacao();
		}
        this.getStream().close();
        this.persistirLog();
		this.novoPaciente(this.pacientesCarregados);
		return this.getLogImportacao();
	}
	
	private LogImportacao readTXT() throws Exception {
		// Lines are decoded as UTF-8.
		LineIterator it = IOUtils.lineIterator(this.getStream(), "UTF-8");
		DadosBasico db = null;
		Paciente paciente = null;
		CampoImportacao campoImp = null;
		Field field = null;
		String line="", campo = "";
		List<String> campos = new ArrayList<String>();
		int linha = 1;
		while (it.hasNext()) {
			line = it.nextLine();
			campos = new ArrayList<String>();
			// A line without a semicolon is skipped silently but still counted, so reported line
			// numbers match the file's lines.
			if (line.contains(";")) {
				try {
					String value = "";
					// Each ';' closes a field, and text after the last ';' is never added: "a;b;"
					// gives [a, b] but "a;b" gives only [a], so every field must end with a
					// semicolon.
					for (int j = 0; j < line.length(); j++) {
						if (line.charAt(j) == ';') {
							campos.add(value);
							value = "";
						} else {
							value += line.charAt(j);
						}
					}

					db = new DadosBasico();
					paciente = new Paciente();
					// Fields are assigned only when the field count matches the template exactly.
					// With fewer fields nothing is set and an error is logged.
					if(campos.size() == this.getTemplate().size()) {
						for(int i = 0; i < this.getTemplate().size();i++) {
							campo = campos.get(i).trim();
							if(campo != null && !campo.equals("")){
								campoImp = this.getTemplate().get(i);
								Class<?> c = campoImp.getClazz();
								c.newInstance();
								field = c.getDeclaredField(campoImp.getAtributo());
								field.setAccessible(true);
								// A template entry whose class is Paciente writes into the
								// patient. Every other entry writes into the DadosBasico. All
								// values are assigned as trimmed strings (dates as dd/MM/yyyy), and empty
								// fields are skipped, so those attributes stay null.
								field.set(campoImp.getClazz().isAssignableFrom(Paciente.class) ? paciente : db, field.getType().isAssignableFrom(Date.class) ? new SimpleDateFormat("dd/MM/yyyy").parse(campo) : campo);
							}
						}
					}else if(campos.size()<this.getTemplate().size()){
						this.novoErro("Faltam campos, mesmo campos vazios deve ser utilizado um ponto e virgula.", line, linha);
					}
					
					// Validation runs whatever the field count, on a DadosBasico that stays empty
					// when the count did not match; a line with more fields than the template gets
					// no error of its own.
					if (this.validarCampos(db, line, linha)) {
						// An accepted patient gets the company, creator, creation date,
						// pre-registration flag "N" and the link to this run's log, and is only
						// queued; nothing is saved per line.
						paciente.setIdEmpresa(this.getEmpresaLogada().getEmpIntCod());
						paciente.setPreCadastro("N");
						paciente.setDadosBasico(db);
						paciente.setDataCriacao(new Date());
						paciente.setCriadoPor(this.getProfissionalLogado().getId());
						paciente.setLogImportacao(this.getLogImportacao());
						this.pacientesCarregados.add(paciente);
					}
				} catch (Exception e) {
					LogIntelidenteSingleton.getInstance().makeLog(e);
					e.printStackTrace();
					// One failing line aborts the whole file, and patients queued so far are not
					// saved.
					this.abortaImportacao();
				}
			}
			linha++;
		}
		// The iterator and stream are closed only when every line was read without an exception.
		it.close();
		this.getStream().close();
		this.persistirLog();
		this.novoPaciente(this.pacientesCarregados);
		return this.getLogImportacao();
	}

	// Aborts the import by propagating a generic exception to the caller.
	private void abortaImportacao() throws Exception {
		throw new Exception();
	}

	private boolean validarCampos(DadosBasico db, String linha, int numeroLinha) {
		// Adds one error entry per violated constraint, using the raw message template rather than
		// an interpolated message, and returns false if there was any.
		Set<ConstraintViolation<DadosBasico>> restricoes = this.validator.validate(db);
		Iterator<ConstraintViolation<DadosBasico>> it = restricoes.iterator();
		if(restricoes != null && !restricoes.isEmpty()) {
			while(it.hasNext()) {
				this.novoErro(it.next().getMessageTemplate(), linha, numeroLinha);
			}
			return false;
		}
		return true;
	}
	
	private void novoErro(String mensagem, String linha, int numeroLinha) {
		// The entry is kept only on the in-memory log and reaches storage together with the log
		// itself.
		LogErroImportacao logErro = new LogErroImportacao();
		logErro.setId(0L);
		logErro.setLogImportacao(this.getLogImportacao());
		logErro.setErro(mensagem);
		logErro.setLinha(linha);
		logErro.setNumeroLinha(new BigDecimal(numeroLinha));
		// The error list is created lazily when the first error is recorded.
		if(this.getLogImportacao().getErrosImportacao() == null) {
			this.getLogImportacao().setErrosImportacao(new ArrayList<LogErroImportacao>());
		}
		this.getLogImportacao().getErrosImportacao().add(logErro);
	}
	
	private boolean verificaDuplicidadeProcedimento(Procedimento proc) throws Exception{
		return false;
	}
	
	
	private void novoPaciente(List<Paciente> pacientes) throws Exception {
		// The count and the patients are saved in one transaction; a failure rolls both back and
		// reaches the caller.
		EntityTransaction tx = LogImportacaoSingleton.getInstance().getBo().getDao().getTransaction();
		try {
			// With a null or empty list no transaction is opened and the imported count is left
			// untouched.
			if(pacientes != null && !pacientes.isEmpty()) {
				tx.begin();
				// The count is the number of accepted patients, so a file with 5 lines, 3 of them
				// valid, records 3.
				this.getLogImportacao().setRegistrosImportados(new BigDecimal(pacientes.size()));
				LogImportacaoSingleton.getInstance().getBo().merge(this.getLogImportacao());
				PacienteSingleton.getInstance().getBo().persistBatch(pacientes);
				tx.commit();
			}
		} catch (Exception e) {
			if(tx.isActive()) {
				tx.rollback();
			}
			LogIntelidenteSingleton.getInstance().makeLog(e);
			e.printStackTrace();
			throw e;
		}
	}

	private void persistirLog() throws Exception {
		// The held log is replaced by the instance that find returns; the constructor calls this
		// first and each reader calls it again after reading.
		LogImportacaoSingleton.getInstance().getBo().persist(this.getLogImportacao());
		this.setLogImportacao(LogImportacaoSingleton.getInstance().getBo().find(this.getLogImportacao()));
	}
}
