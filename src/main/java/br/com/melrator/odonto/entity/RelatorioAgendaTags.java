/*
 * Records one run of an agenda report together with the filters it used. These are the period
 * filter and date range, display flags, a status list kept as text, and optional restrictions by
 * company, patient, executing dentist, convenio, and the professionals who changed or booked the
 * appointment. The emExecucao flag and dataExecucaoRelatorio are stored alongside the filters, so
 * a row carries both the filters and those run fields. Equality comes from the generated id alone.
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

@Entity
@Table(name="RELATORIO_AGENDA_TAGS")
public class RelatorioAgendaTags implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id;
	
	/**
	 * Stored with the time of day as a timestamp, like dataDe and dataAte.
	 */
	@Column(name="DATA_EXECUCAO_RELATORIO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataExecucaoRelatorio;
	
	@Column(name="DATA_DE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataDe;
	
	@Column(name="DATA_ATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAte;
	
	@Column(name="EM_EXECUCAO")
	private boolean emExecucao;
	
	@Column(name="MOSTRAR_SOMENTE_INICIAL")
	private boolean mostrarSomenteInicial;
	
	@Column(name="MOSTRAR_TODOS_AGENDAMENTOS")
	private boolean mostrarTodosAgendamentos;
	
	/**
	 * A single-character code stored as given, and nothing in this class checks its value.
	 */
	@Column(name="FILTRO_PERIODO")
	private char filtroPeriodo;
	
	/**
	 * All selected statuses are kept together in one string column rather than as a relation.
	 */
	@Column(name="LISTA_STATUS")
	private String listaStatus;
	
	/**
	 * The references below are plain many-to-one links, and the full constructor accepts each one
	 * as given, including null.
	 */
	@ManyToOne
	@JoinColumn(name="EMPRESA_ID")
	private Empresa empresa;
	
	@ManyToOne
	@JoinColumn(name="PACIENTE_ID")
	private Paciente paciente;
	
	@ManyToOne
	@JoinColumn(name="DENTISTA_EXECUTOR")
	private Profissional dentistaExecutor;
	
	@ManyToOne
	@JoinColumn(name="PROFISSIONAL_ALTERACAO_ID")
	private Profissional profissionalAlteracao;
	
	@ManyToOne
	@JoinColumn(name="PROFISSIONAL_AGENDAMENTO_ID")
	private Profissional profissionalAgendamento;
	
	@ManyToOne
	@JoinColumn(name="CONVENIO_ID")
	private Convenio convenio;


	/**
	 * Sets every column except id, which stays null until the entity is persisted and IDENTITY
	 * generation assigns it.
	 */
	public RelatorioAgendaTags(char filtroPeriodo, Date dataExecucaoRelatorio, Date dataDe, Date dataAte, boolean emExecucao,
			boolean mostrarSomenteInicial, boolean mostrarTodosAgendamentos,
			String listaStatus, Empresa empresa, Paciente paciente,
			Profissional dentistaExecutor,
			Profissional profissionalAlteracao,
			Profissional profissionalAgendamento, Convenio convenio) {
		super();
		this.filtroPeriodo = filtroPeriodo;
		this.dataExecucaoRelatorio = dataExecucaoRelatorio;
		this.dataDe = dataDe;
		this.dataAte = dataAte;
		this.emExecucao = emExecucao;
		this.mostrarSomenteInicial = mostrarSomenteInicial;
		this.mostrarTodosAgendamentos = mostrarTodosAgendamentos;
		this.listaStatus = listaStatus;
		this.empresa = empresa;
		this.paciente = paciente;
		this.dentistaExecutor = dentistaExecutor;
		this.profissionalAlteracao = profissionalAlteracao;
		this.profissionalAgendamento = profissionalAgendamento;
		this.convenio = convenio;
	}

	/**
	 * No-argument constructor for JPA. It leaves the flags false, filtroPeriodo at the char zero
	 * value and all references null.
	 */
	public RelatorioAgendaTags() {
	}

	@Override
	public int hashCode() {
		// The hash depends only on id: a null id gives 31*1+0 = 31, and id 5 gives 31+5 = 36. An
		// instance placed in a hash set before it is saved changes its hash once the id is
		// assigned.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because getClass() is compared, a subclass instance never equals a RelatorioAgendaTags,
		// even with the same id.
		if (getClass() != obj.getClass())
			return false;
		RelatorioAgendaTags other = (RelatorioAgendaTags) obj;
		// Two instances that both have a null id compare equal, so unsaved rows cannot be told
		// apart here. Otherwise the ids are compared with Long.equals.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDataExecucaoRelatorio() {
		return dataExecucaoRelatorio;
	}

	public void setDataExecucaoRelatorio(Date dataExecucaoRelatorio) {
		this.dataExecucaoRelatorio = dataExecucaoRelatorio;
	}

	public Date getDataDe() {
		return dataDe;
	}

	public void setDataDe(Date dataDe) {
		this.dataDe = dataDe;
	}

	public Date getDataAte() {
		return dataAte;
	}

	public void setDataAte(Date dataAte) {
		this.dataAte = dataAte;
	}

	public boolean isEmExecucao() {
		return emExecucao;
	}

	public void setEmExecucao(boolean emExecucao) {
		this.emExecucao = emExecucao;
	}

	public boolean isMostrarSomenteInicial() {
		return mostrarSomenteInicial;
	}

	public void setMostrarSomenteInicial(boolean mostrarSomenteInicial) {
		this.mostrarSomenteInicial = mostrarSomenteInicial;
	}

	public boolean isMostrarTodosAgendamentos() {
		return mostrarTodosAgendamentos;
	}

	public void setMostrarTodosAgendamentos(boolean mostrarTodosAgendamentos) {
		this.mostrarTodosAgendamentos = mostrarTodosAgendamentos;
	}

	public String getListaStatus() {
		return listaStatus;
	}

	public void setListaStatus(String listaStatus) {
		this.listaStatus = listaStatus;
	}

	public Profissional getDentistaExecutor() {
		return dentistaExecutor;
	}

	public void setDentistaExecutor(Profissional dentistaExecutor) {
		this.dentistaExecutor = dentistaExecutor;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	public void setPaciente(Paciente paciente) {
		this.paciente = paciente;
	}

	public Profissional getProfissionalAlteracao() {
		return profissionalAlteracao;
	}

	public void setProfissionalAlteracao(Profissional profissionalAlteracao) {
		this.profissionalAlteracao = profissionalAlteracao;
	}

	public Profissional getProfissionalAgendamento() {
		return profissionalAgendamento;
	}

	public void setProfissionalAgendamento(Profissional profissionalAgendamento) {
		this.profissionalAgendamento = profissionalAgendamento;
	}

	public Convenio getConvenio() {
		return convenio;
	}

	public void setConvenio(Convenio convenio) {
		this.convenio = convenio;
	}

	public char getFiltroPeriodo() {
		return filtroPeriodo;
	}

	public void setFiltroPeriodo(char filtroPeriodo) {
		this.filtroPeriodo = filtroPeriodo;
	}

}
