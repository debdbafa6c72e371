/*
 * JPA entity that stores one run of the relationship-by-tags report, together with the filters it
 * ran with. It keeps the run timestamp, an in-progress flag, the period and patient-status
 * filters, a date range, a status list, optional links to company, patient, scheduling
 * professional and agreement, and four boolean tag options. The full constructor fills every
 * column except id, which the database assigns through an identity column on insert. The
 * no-argument constructor leaves every field at its default for JPA to fill. Equality and hashing
 * rest on id alone.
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
 * Mapped to RELATORIO_RELACIONAMENTO_TAGS; each persisted instance is one row, keyed by the
 * generated id.
 */
@Entity
@Table(name = "RELATORIO_RELACIONAMENTO_TAGS")
public class RelatorioRelacionamentoTags implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Identity generation means id stays null until the row is inserted, so anything keyed on id
	 * only becomes stable after persisting.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * TIMESTAMP keeps both date and time of the run, not just the day.
	 */
	@Column(name = "DATA_EXECUCAO_RELATORIO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataExecucaoRelatorio;

	/**
	 * Primitive boolean, so a new instance made through the no-argument constructor starts with
	 * false here and in the four tag flags.
	 */
	@Column(name = "EM_EXECUCAO")
	private boolean emExecucao;

	/**
	 * The filter strings are stored exactly as given; no parsing or validation happens in this
	 * class.
	 */
	@Column(name = "FILTRO_PERIODO")
	private String filtroPeriodo;

	@Column(name = "STATUS_PACIENTE")
	private String statusPaciente;

	/**
	 * The code keeps no ordering between dataDe and dataAte, so callers must supply a consistent
	 * range.
	 */
	@Column(name = "DATA_DE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataDe;

	@Column(name = "DATA_ATE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAte;

	@Column(name = "LISTA_STATUS")
	private String listaStatus;

	/**
	 * None of these many-to-one join columns is marked not-nullable, so each link may be left null
	 * when the report is not filtered by it.
	 */
	@ManyToOne
	@JoinColumn(name = "EMPRESA_ID")
	private Empresa empresa;

	@ManyToOne
	@JoinColumn(name = "PACIENTE_ID")
	private Paciente paciente;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_AGENDAMENTO_ID")
	private Profissional profissionalAgendamento;

	@ManyToOne
	@JoinColumn(name = "CONVENIO_ID")
	private Convenio convenio;

	/**
	 * The four tag options are independent flags; nothing here stops more than one from being
	 * true.
	 */
	@Column(name = "TAG_SEM_AGENDAMENTO")
	private boolean tagSemAgendamento;

	@Column(name = "TAG_SEM_AGENDAMENTO_FUTURO")
	private boolean tagSemAgendamentoFuturo;

	@Column(name = "TAG_SEM_RETORNO_FUTURO")
	private boolean tagSemRetornoFuturo;

	@Column(name = "TAG_MOSTRAR_TODOS_AGENDAMENTOS")
	private boolean tagMostrarTodosAgendamentos;

	/**
	 * Assigns every persisted field except id, so the instance stays transient until it is saved
	 * and receives its key.
	 */
	public RelatorioRelacionamentoTags(Date dataExecucaoRelatorio, boolean emExecucao, String filtroPeriodo, String statusPaciente, Date dataDe, Date dataAte, String listaStatus, Empresa empresa, Paciente paciente, Profissional profissionalAgendamento, Convenio convenio, boolean tagSemAgendamento, boolean tagSemAgendamentoFuturo, boolean tagSemRetornoFuturo, boolean tagMostrarTodosAgendamentos) {
		super();
		this.dataExecucaoRelatorio = dataExecucaoRelatorio;
		this.emExecucao = emExecucao;
		this.filtroPeriodo = filtroPeriodo;
		this.statusPaciente = statusPaciente;
		this.dataDe = dataDe;
		this.dataAte = dataAte;
		this.listaStatus = listaStatus;
		this.empresa = empresa;
		this.paciente = paciente;
		this.profissionalAgendamento = profissionalAgendamento;
		this.convenio = convenio;
		this.tagSemAgendamento = tagSemAgendamento;
		this.tagSemAgendamentoFuturo = tagSemAgendamentoFuturo;
		this.tagSemRetornoFuturo = tagSemRetornoFuturo;
		this.tagMostrarTodosAgendamentos = tagMostrarTodosAgendamentos;

	}

	public RelatorioRelacionamentoTags() {
	}

	/**
	 * Hashes only id: a null id gives 31*1+0 = 31, and id 5L gives 31+5 = 36, so the hash changes
	 * once a saved instance receives its id.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * getClass() must match exactly, so an instance of a subclass is never equal to an instance of
	 * this class.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RelatorioRelacionamentoTags other = (RelatorioRelacionamentoTags) obj;
		// Two instances whose ids are both null compare equal.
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

	public String getListaStatus() {
		return listaStatus;
	}

	public void setListaStatus(String listaStatus) {
		this.listaStatus = listaStatus;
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

	public String getFiltroPeriodo() {
		return filtroPeriodo;
	}

	public void setFiltroPeriodo(String filtroPeriodo) {
		this.filtroPeriodo = filtroPeriodo;
	}

	public String getStatusPaciente() {
		return statusPaciente;
	}

	public void setStatusPaciente(String statusPaciente) {
		this.statusPaciente = statusPaciente;
	}

	public boolean isTagSemAgendamento() {
		return tagSemAgendamento;
	}

	public void setTagSemAgendamento(boolean tagSemAgendamento) {
		this.tagSemAgendamento = tagSemAgendamento;
	}

	public boolean isTagSemAgendamentoFuturo() {
		return tagSemAgendamentoFuturo;
	}

	public void setTagSemAgendamentoFuturo(boolean tagSemAgendamentoFuturo) {
		this.tagSemAgendamentoFuturo = tagSemAgendamentoFuturo;
	}

	public boolean isTagSemRetornoFuturo() {
		return tagSemRetornoFuturo;
	}

	public void setTagSemRetornoFuturo(boolean tagSemRetornoFuturo) {
		this.tagSemRetornoFuturo = tagSemRetornoFuturo;
	}

	public boolean isTagMostrarTodosAgendamentos() {
		return tagMostrarTodosAgendamentos;
	}

	public void setTagMostrarTodosAgendamentos(boolean tagMostrarTodosAgendamentos) {
		this.tagMostrarTodosAgendamentos = tagMostrarTodosAgendamentos;
	}
}
