/*
 * Imports data from an uploaded stream, guided by a template of fields. The abstract base holds
 * the logged-in professional, the company, the stream, the template and the import log, and
 * subclasses fill these in. The static carregarImportacao picks a subclass by import type and
 * starts its load on a background thread. The two nested enums list the importable fields and the
 * import kinds. montaTemplate turns a template into the text stored on the log.
 */
package br.com.melrator.importacao;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.LogErroImportacao;
import br.com.melrator.odonto.entity.LogImportacao;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the state shared by a concrete import. Subclasses set the log and the errors, and they
 * read the stream and the template through the getters.
 */
public abstract class Importacao implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The setters called by the constructor store each argument exactly as given.
	 */
	private Profissional profissionalLogado;
	private Empresa empresaLogada;
	private List<CampoImportacao> template;
	private InputStream stream;
	/**
	 * No setter call appears in these files, so the value stays 0 unless a subclass sets it.
	 */
	private int quantidadeRegistrosImportados;
	private LogImportacao logImportacao;
	private List<LogErroImportacao> errosImportacao;

	public Importacao(Profissional profissionalLogado, Empresa empresaLogada, InputStream stream, List<CampoImportacao> template) {
		setProfissionalLogado(profissionalLogado);
		setEmpresaLogada(empresaLogada);
		setStream(stream);
		setTemplate(template);
	}

	/**
	 * Returns the log created in the constructor right away; the patient load then runs on the
	 * common pool, so its rows and errors arrive after this returns. The future is completed, or
	 * completed with the load's exception, but never read here.
	 */
	public static LogImportacao carregarImportacao(Profissional profissionalLogado, Empresa empresaLogada, InputStream stream, String arqType, List<CampoImportacao> template, TipoImportacao imp) throws InterruptedException {
		// Only PACIENTE assigns this variable, so PROCEDIMENTO and any other type return null and
		// start no work.
		LogImportacao log = null;
		CompletableFuture<LogImportacao> future = new CompletableFuture<>();
		
		switch (imp) {
		case PACIENTE:
			ImportacaoPaciente importacao = new ImportacaoPaciente(profissionalLogado, empresaLogada, stream, template);
			// The log is read right after construction, before the background task starts. This is
			// the log that ImportacaoPaciente already persisted and reloaded.
			log = importacao.getLogImportacao();
			
			if (importacao != null) {
				// the import runs in the background; the caller gets the log created up front
				CompletableFuture.runAsync(() -> {
					try {
						System.out.println("\nImportação iniciada\n");
						future.complete(importacao.carregarPacientes(arqType));
						System.out.println("Importação finalizada");
					} catch (Exception e) {
						e.printStackTrace();
						future.completeExceptionally(e);
					} finally {
						// Runs in finally on the pool thread, so it happens whether the load
						// succeeds or throws.
						BO.closeThreadManagers();
					}
				});
			}
			break;
		// PROCEDIMENTO has an enum constant but no loader, so the call does nothing.
		case PROCEDIMENTO:
			break;
		default:
			break;
		}

		return log;
	}

	/**
	 * Joins each field's attribute name and a semicolon, leaving a trailing one. For example,
	 * [NOME, CPF] gives "nome;documento;" and an empty list gives "". A null list throws.
	 */
	public String montaTemplate(List<CampoImportacao> template) {
		StringBuilder sb = new StringBuilder();
		for (CampoImportacao campo : template) {
			sb.append(campo.getAtributo() + ";");
		}
		return sb.toString();
	}

	public int getQuantidadeRegistrosImportados() {
		return quantidadeRegistrosImportados;
	}

	public void setQuantidadeRegistrosImportados(int quantidadeRegistrosImportados) {
		this.quantidadeRegistrosImportados = quantidadeRegistrosImportados;
	}

	public List<LogErroImportacao> getErrosImportacao() {
		return errosImportacao;
	}

	public void setErrosImportacao(List<LogErroImportacao> errosImportacao) {
		this.errosImportacao = errosImportacao;
	}

	public LogImportacao getLogImportacao() {
		return logImportacao;
	}

	public void setLogImportacao(LogImportacao logImportacao) {
		this.logImportacao = logImportacao;
	}

	public Profissional getProfissionalLogado() {
		return profissionalLogado;
	}

	public void setProfissionalLogado(Profissional profissionalLogado) {
		this.profissionalLogado = profissionalLogado;
	}

	public Empresa getEmpresaLogada() {
		return empresaLogada;
	}

	public void setEmpresaLogada(Empresa empresaLogada) {
		this.empresaLogada = empresaLogada;
	}

	public List<CampoImportacao> getTemplate() {
		return template;
	}

	public void setTemplate(List<CampoImportacao> template) {
		this.template = template;
	}

	public InputStream getStream() {
		return stream;
	}

	public void setStream(InputStream stream) {
		this.stream = stream;
	}

	/**
	 * Each constant maps a column to three things: the field name that the loaders look up by
	 * reflection, a display label, the entity class that owns the field, and the import kind.
	 */
	public enum CampoImportacao {

		/**
		 * The attribute string must match a field declared directly on the given class, or
		 * getDeclaredField fails during the load.
		 */
		NOME("nome", "Nome", DadosBasico.class, TipoImportacao.PACIENTE), DATA_NASCIMENTO("dataNascimento", "Data de nascimento", DadosBasico.class, TipoImportacao.PACIENTE),
		SEXO("sexo", "Gênero", DadosBasico.class, TipoImportacao.PACIENTE), CELULAR("celular", "Celular", DadosBasico.class, TipoImportacao.PACIENTE),
		EMAIL("email", "Email", DadosBasico.class, TipoImportacao.PACIENTE), TELEFONE("telefone", "Telefone", DadosBasico.class, TipoImportacao.PACIENTE),
		CPF("documento", "CPF", DadosBasico.class, TipoImportacao.PACIENTE), RG("rg", "RG", DadosBasico.class, TipoImportacao.PACIENTE),
		CEP("cep", "CEP", DadosBasico.class, TipoImportacao.PACIENTE), ENDERECO("endereco", "Endereço", DadosBasico.class, TipoImportacao.PACIENTE),
		NUMERO("numero", "Numero", DadosBasico.class, TipoImportacao.PACIENTE), BAIRRO("bairro", "Bairro", DadosBasico.class, TipoImportacao.PACIENTE),
		COMPLEMENTO("complemento", "Complemento", DadosBasico.class, TipoImportacao.PACIENTE), CIDADE("cidade", "Cidade", DadosBasico.class, TipoImportacao.PACIENTE),
		UF("uf", "UF", DadosBasico.class, TipoImportacao.PACIENTE), PROFISSAO("profissao", "Profissão", DadosBasico.class, TipoImportacao.PACIENTE),
		NOME_RESPONSAVEL("responsavel", "Nome responsável", DadosBasico.class, TipoImportacao.PACIENTE),
		CPF_RESPONSAVEL("cpfresponsavel", "CPF responsável", DadosBasico.class, TipoImportacao.PACIENTE),
		TELEFONE_RESPONSAVEL("telefoneResponsavel", "Telefone responsável", DadosBasico.class, TipoImportacao.PACIENTE),
		/**
		 * NOME_MAE and CODIGO are the only constants aimed at Paciente; every other field is set
		 * on DadosBasico.
		 */
		NOME_MAE("nomeMae", "Nome da mãe", Paciente.class, TipoImportacao.PACIENTE), ESTADO_CIVIL("estadoCivil", "Estado Civil", DadosBasico.class, TipoImportacao.PACIENTE),
		CODIGO("codigo", "Código", Paciente.class, TipoImportacao.PACIENTE);

		CampoImportacao(String atributo, String campo, Class<?> clazz, TipoImportacao tipo) {
			this.atributo = atributo;
			this.campo = campo;
			this.clazz = clazz;
			this.tipoImportacao = tipo;
		}

		private String atributo;
		private String campo;
		private Class<?> clazz;
		private TipoImportacao tipoImportacao;

		public String getAtributo() {
			return atributo;
		}

		public String getCampo() {
			return campo;
		}

		public Class<?> getClazz() {
			return clazz;
		}

		public TipoImportacao getTipoImportacao() {
			return tipoImportacao;
		}

	}

	/**
	 * descricao is the text written to the log's tipoImportacao field, for example "Paciente".
	 */
	public enum TipoImportacao {
		PACIENTE("Paciente"), PROCEDIMENTO("Procedimento");

		TipoImportacao(String descricao) {
			this.descricao = descricao;
		}

		private String descricao;

		public String getDescricao() {
			return descricao;
		}

	}

}
