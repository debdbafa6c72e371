/*
 * JPA entity for PACIENTE holding one patient of a company: a DadosBasico record saved together
 * with it, an optional Convenio, an optional titular that is another Paciente, status and deletion
 * flags kept as one-letter strings, audit fields and a link to the import log. getConta is the
 * only derived value. It is looked up through ContaSingleton with this patient and is returned
 * only once the patient has a database id. getConta and getLogImportacao carry @JsonIgnore, so
 * Jackson leaves both out of JSON output, and serializing a patient never starts the account
 * lookup.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.conta.ContaSingleton;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Paciente de uma empresa. Status 'A' ativo / 'I' inativo; excluido 'S'/'N'. Os dependentes
 * apontam para o paciente titular.
 */
@Entity
@Table(name = "PACIENTE")
public class Paciente implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	// gravado junto com o paciente (importação e cadastro)
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "ID_DADOS_BASICOS")
	private DadosBasico dadosBasico;

	@ManyToOne
	@JoinColumn(name = "ID_CONVENIO")
	private Convenio convenio;

	@ManyToOne
	@JoinColumn(name = "ID_TITULAR")
	private Paciente titular;

	// nomes de atributo usados pela importação (Importacao.CampoImportacao)
	@Column(name = "NOME_MAE")
	private String nomeMae;

	@Column(name = "CODIGO")
	private String codigo;

	/**
	 * New instances start as active ('A') and not deleted ('N'); only an explicit setter call
	 * changes them.
	 */
	@Column(name = "STATUS")
	private String status = "A";

	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	@Column(name = "PRE_CADASTRO")
	private String preCadastro;

	@Column(name = "DATA_CRIACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCriacao;

	/**
	 * criadoPor and alteradoPor are plain Long ids, not relations, and this class declares no
	 * lifecycle callback, so the audit dates and ids are filled in only by whoever calls the
	 * setters.
	 */
	@Column(name = "CRIADO_POR")
	private Long criadoPor;

	@Column(name = "DATA_ULTIMA_ALTERACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataUltimaAlteracao;

	@Column(name = "ALTERADO_POR")
	private Long alteradoPor;

	@ManyToOne
	@JoinColumn(name = "ID_JUSTIFICATIVA")
	private Dominio justificativa;

	@ManyToOne
	@JoinColumn(name = "ID_MOTIVO_INATIVACAO")
	private MotivoInativacaoPaciente motivoInativacao;

	@Column(name = "MOTIVO_INATIVACAO_DESCRITIVO")
	private String motivoInativacaoDescritivo;

	@ManyToOne
	@JoinColumn(name = "ID_LOG_IMPORTACAO")
	private LogImportacao logImportacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public DadosBasico getDadosBasico() {
		return dadosBasico;
	}

	public void setDadosBasico(DadosBasico dadosBasico) {
		this.dadosBasico = dadosBasico;
	}

	public Convenio getConvenio() {
		return convenio;
	}

	public void setConvenio(Convenio convenio) {
		this.convenio = convenio;
	}

	public Paciente getTitular() {
		return titular;
	}

	public void setTitular(Paciente titular) {
		this.titular = titular;
	}

	/**
	 * Conta ativa do paciente (a conta aponta para o paciente); null se não houver ou se o
	 * paciente ainda não foi gravado.
	 */
	@JsonIgnore
	public Conta getConta() {
		// An unsaved patient (id null or still 0L) gets null at once, without calling the
		// singleton.
		if (id == null || id == 0L) {
			return null;
		}
		try {
			// Runs the lookup on every call; nothing is cached in the entity, so repeated calls
			// repeat the work.
			return ContaSingleton.getInstance().getContaFromOrigem(this);
		} catch (Exception e) {
			// Any Exception from getInstance or the lookup becomes null, so here null means either
			// no account or a lookup that threw.
			return null;
		}
	}

	public String getNomeMae() {
		return nomeMae;
	}

	public void setNomeMae(String nomeMae) {
		this.nomeMae = nomeMae;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	public String getPreCadastro() {
		return preCadastro;
	}

	public void setPreCadastro(String preCadastro) {
		this.preCadastro = preCadastro;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public Long getCriadoPor() {
		return criadoPor;
	}

	public void setCriadoPor(Long criadoPor) {
		this.criadoPor = criadoPor;
	}

	public Date getDataUltimaAlteracao() {
		return dataUltimaAlteracao;
	}

	public void setDataUltimaAlteracao(Date dataUltimaAlteracao) {
		this.dataUltimaAlteracao = dataUltimaAlteracao;
	}

	public Long getAlteradoPor() {
		return alteradoPor;
	}

	public void setAlteradoPor(Long alteradoPor) {
		this.alteradoPor = alteradoPor;
	}

	public Dominio getJustificativa() {
		return justificativa;
	}

	public void setJustificativa(Dominio justificativa) {
		this.justificativa = justificativa;
	}

	public MotivoInativacaoPaciente getMotivoInativacao() {
		return motivoInativacao;
	}

	public void setMotivoInativacao(MotivoInativacaoPaciente motivoInativacao) {
		this.motivoInativacao = motivoInativacao;
	}

	public String getMotivoInativacaoDescritivo() {
		return motivoInativacaoDescritivo;
	}

	public void setMotivoInativacaoDescritivo(String motivoInativacaoDescritivo) {
		this.motivoInativacaoDescritivo = motivoInativacaoDescritivo;
	}

	@JsonIgnore
	public LogImportacao getLogImportacao() {
		// Still readable from Java code; only JSON output skips it.
		return logImportacao;
	}

	public void setLogImportacao(LogImportacao logImportacao) {
		this.logImportacao = logImportacao;
	}
}
