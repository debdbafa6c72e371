/*
 * Maps one patient row of the relationship report to the RELATORIO_RELACIONAMENTO_COLUNAS table,
 * scoped to a company. Most fields come in pairs, one for the last scheduling and one for the
 * next, covering status, origin, reason, purpose, scheduler, confirmation and in-service flags,
 * plus the date of the next return. It carries no logic: values are set through setters and read
 * back through getters, and every column name must match its alias in the query that fills the
 * rows.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.util.Date;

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

/**
 * Linha do relatório de relacionamento com o paciente (último e próximo agendamento, próximo
 * retorno), gravada para a empresa. Os nomes das colunas são os apelidos da consulta nativa de
 * RelatorioRelacionamentoColunasBO.filtraRelatorioPacienteAgendamento.
 */
@Entity
@Table(name = "RELATORIO_RELACIONAMENTO_COLUNAS")
public class RelatorioRelacionamentoColunas implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 before insert; the database assigns the real value through its identity column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Company that owns the row, stored as the EMPRESA_ID foreign key, with this entity as the
	 * owning side.
	 */
	@ManyToOne
	@JoinColumn(name = "EMPRESA_ID")
	private Empresa empresa;

	@Column(name = "NOME_PACIENTE")
	private String nomePaciente;

	/**
	 * The patient id is kept as a plain Long rather than a relation, so loading a row never loads
	 * the patient entity.
	 */
	@Column(name = "ID_PACIENTE")
	private Long idPaciente;

	@Column(name = "CONVENIO")
	private String convenio;

	@Column(name = "TELEFONE_PACIENTE")
	private String telefonePaciente;

	/**
	 * Names of people are stored as text, so the report reads them without loading any other
	 * entity.
	 */
	@Column(name = "DENTISTA_ULTIMO_AGENDAMENTO")
	private String dentistaUltimoAgendamento;

	@Column(name = "AGENDADOR_ULTIMO_AGENDAMENTO")
	private String agendadorUltimoAgendamento;

	@Column(name = "AGENDADOR_PROXIMO_AGENDAMENTO")
	private String agendadorProximoAgendamento;

	/**
	 * TIMESTAMP keeps the time of day, so the last and next scheduling dates carry hour and
	 * minute, not only the day.
	 */
	@Column(name = "DATA_ULTIMO_AGENDAMENTO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataUltimoAgendamento;

	@Column(name = "DATA_PROXIMO_AGENDAMENTO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataProximoAgendamento;

	/**
	 * Can be null independently of the next scheduling date, since the two are separate columns
	 * with no rule linking them.
	 */
	@Column(name = "DATA_PROXIMO_RETORNO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataProximoRetorno;

	/**
	 * The column repeats STATUS twice while the field does not; renaming either the column or the
	 * query alias breaks the mapping for this value.
	 */
	@Column(name = "STATUS_STATUS_ULTIMO_AGENDAMENTO")
	private String statusUltimoAgendamento;

	/**
	 * Same doubled STATUS prefix as the last-scheduling status column; keep both in step with the
	 * query aliases.
	 */
	@Column(name = "STATUS_STATUS_PROXIMO_AGENDAMENTO")
	private String statusProximoAgendamento;

	/**
	 * Origin, reason and purpose are free strings; no allowed values are checked here, so any text
	 * from the query is kept.
	 */
	@Column(name = "ORIGEM_ULTIMO_AGENDAMENTO")
	private String origemUltimoAgendamento;

	@Column(name = "ORIGEM_PROXIMO_AGENDAMENTO")
	private String origemProximoAgendamento;

	@Column(name = "MOTIVO_STATUS_ULTIMO_AGENDAMENTO")
	private String motivoStatusUltimoAgendamento;

	@Column(name = "MOTIVO_STATUS_PROXIMO_AGENDAMENTO")
	private String motivoStatusProximoAgendamento;

	@Column(name = "FINALIDADE_ULTIMO_AGENDAMENTO")
	private String finalidadeUltimoAgendamento;

	@Column(name = "FINALIDADE_PROXIMO_AGENDAMENTO")
	private String finalidadeProximoAgendamento;

	/**
	 * Each client-clinic field holds its own string for the last and the next scheduling, so the
	 * two can differ.
	 */
	@Column(name = "CLIENTE_CLINICA_ULTIMO_AGENDAMENTO")
	private String clienteClinicaUltimoAgendamento;

	@Column(name = "CLIENTE_CLINICA_PROXIMO_AGENDAMENTO")
	private String clienteClinicaProximoAgendamento;

	/**
	 * Confirmation is a String flag rather than a boolean, so its exact value is whatever the
	 * query returns.
	 */
	@Column(name = "CONFIRMADO_ULTIMO_AGENDAMENTO")
	private String confirmadoUltimoAgendamento;

	@Column(name = "CONFIRMADO_PROXIMO_AGENDAMENTO")
	private String confirmadoProximoAgendamento;

	/**
	 * In-service state follows the same String convention as the confirmation flags, one for each
	 * scheduling.
	 */
	@Column(name = "EM_ATENDIMENTO_ULTIMO_AGENDAMENTO")
	private String emAtendimentoUltimoAgendamento;

	@Column(name = "EM_ATENDIMENTO_PROXIMO_AGENDAMENTO")
	private String emAtendimentoProximoAgendamento;

	/**
	 * Returns 0 for a row not yet saved, and the identity value after insert.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns the company reference itself; a null here means the row was built without a company.
	 */
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public String getNomePaciente() {
		return nomePaciente;
	}

	public void setNomePaciente(String nomePaciente) {
		this.nomePaciente = nomePaciente;
	}

	public Long getIdPaciente() {
		return idPaciente;
	}

	public void setIdPaciente(Long idPaciente) {
		this.idPaciente = idPaciente;
	}

	public String getConvenio() {
		return convenio;
	}

	public void setConvenio(String convenio) {
		this.convenio = convenio;
	}

	public String getTelefonePaciente() {
		return telefonePaciente;
	}

	public void setTelefonePaciente(String telefonePaciente) {
		this.telefonePaciente = telefonePaciente;
	}

	public String getDentistaUltimoAgendamento() {
		return dentistaUltimoAgendamento;
	}

	public void setDentistaUltimoAgendamento(String dentistaUltimoAgendamento) {
		this.dentistaUltimoAgendamento = dentistaUltimoAgendamento;
	}

	public String getAgendadorUltimoAgendamento() {
		return agendadorUltimoAgendamento;
	}

	public void setAgendadorUltimoAgendamento(String agendadorUltimoAgendamento) {
		this.agendadorUltimoAgendamento = agendadorUltimoAgendamento;
	}

	public String getAgendadorProximoAgendamento() {
		return agendadorProximoAgendamento;
	}

	public void setAgendadorProximoAgendamento(String agendadorProximoAgendamento) {
		this.agendadorProximoAgendamento = agendadorProximoAgendamento;
	}

	/**
	 * Date getters return the stored Date object, so a caller that mutates it changes this row.
	 */
	public Date getDataUltimoAgendamento() {
		return dataUltimoAgendamento;
	}

	public void setDataUltimoAgendamento(Date dataUltimoAgendamento) {
		this.dataUltimoAgendamento = dataUltimoAgendamento;
	}

	public Date getDataProximoAgendamento() {
		return dataProximoAgendamento;
	}

	public void setDataProximoAgendamento(Date dataProximoAgendamento) {
		this.dataProximoAgendamento = dataProximoAgendamento;
	}

	/**
	 * The next return date stands alone, independent of the next scheduling pair above.
	 */
	public Date getDataProximoRetorno() {
		return dataProximoRetorno;
	}

	public void setDataProximoRetorno(Date dataProximoRetorno) {
		this.dataProximoRetorno = dataProximoRetorno;
	}

	public String getStatusUltimoAgendamento() {
		return statusUltimoAgendamento;
	}

	public void setStatusUltimoAgendamento(String statusUltimoAgendamento) {
		this.statusUltimoAgendamento = statusUltimoAgendamento;
	}

	public String getStatusProximoAgendamento() {
		return statusProximoAgendamento;
	}

	public void setStatusProximoAgendamento(String statusProximoAgendamento) {
		this.statusProximoAgendamento = statusProximoAgendamento;
	}

	public String getOrigemUltimoAgendamento() {
		return origemUltimoAgendamento;
	}

	public void setOrigemUltimoAgendamento(String origemUltimoAgendamento) {
		this.origemUltimoAgendamento = origemUltimoAgendamento;
	}

	public String getOrigemProximoAgendamento() {
		return origemProximoAgendamento;
	}

	public void setOrigemProximoAgendamento(String origemProximoAgendamento) {
		this.origemProximoAgendamento = origemProximoAgendamento;
	}

	public String getMotivoStatusUltimoAgendamento() {
		return motivoStatusUltimoAgendamento;
	}

	public void setMotivoStatusUltimoAgendamento(String motivoStatusUltimoAgendamento) {
		this.motivoStatusUltimoAgendamento = motivoStatusUltimoAgendamento;
	}

	public String getMotivoStatusProximoAgendamento() {
		return motivoStatusProximoAgendamento;
	}

	public void setMotivoStatusProximoAgendamento(String motivoStatusProximoAgendamento) {
		this.motivoStatusProximoAgendamento = motivoStatusProximoAgendamento;
	}

	public String getFinalidadeUltimoAgendamento() {
		return finalidadeUltimoAgendamento;
	}

	public void setFinalidadeUltimoAgendamento(String finalidadeUltimoAgendamento) {
		this.finalidadeUltimoAgendamento = finalidadeUltimoAgendamento;
	}

	public String getFinalidadeProximoAgendamento() {
		return finalidadeProximoAgendamento;
	}

	public void setFinalidadeProximoAgendamento(String finalidadeProximoAgendamento) {
		this.finalidadeProximoAgendamento = finalidadeProximoAgendamento;
	}

	public String getClienteClinicaUltimoAgendamento() {
		return clienteClinicaUltimoAgendamento;
	}

	public void setClienteClinicaUltimoAgendamento(String clienteClinicaUltimoAgendamento) {
		this.clienteClinicaUltimoAgendamento = clienteClinicaUltimoAgendamento;
	}

	public String getClienteClinicaProximoAgendamento() {
		return clienteClinicaProximoAgendamento;
	}

	public void setClienteClinicaProximoAgendamento(String clienteClinicaProximoAgendamento) {
		this.clienteClinicaProximoAgendamento = clienteClinicaProximoAgendamento;
	}

	public String getConfirmadoUltimoAgendamento() {
		return confirmadoUltimoAgendamento;
	}

	public void setConfirmadoUltimoAgendamento(String confirmadoUltimoAgendamento) {
		this.confirmadoUltimoAgendamento = confirmadoUltimoAgendamento;
	}

	public String getConfirmadoProximoAgendamento() {
		return confirmadoProximoAgendamento;
	}

	public void setConfirmadoProximoAgendamento(String confirmadoProximoAgendamento) {
		this.confirmadoProximoAgendamento = confirmadoProximoAgendamento;
	}

	public String getEmAtendimentoUltimoAgendamento() {
		return emAtendimentoUltimoAgendamento;
	}

	public void setEmAtendimentoUltimoAgendamento(String emAtendimentoUltimoAgendamento) {
		this.emAtendimentoUltimoAgendamento = emAtendimentoUltimoAgendamento;
	}

	public String getEmAtendimentoProximoAgendamento() {
		return emAtendimentoProximoAgendamento;
	}

	/**
	 * The last setter of the pairs; like all the others it only assigns, with no check against the
	 * next-scheduling values.
	 */
	public void setEmAtendimentoProximoAgendamento(String emAtendimentoProximoAgendamento) {
		this.emAtendimentoProximoAgendamento = emAtendimentoProximoAgendamento;
	}

}
