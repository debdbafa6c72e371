/*
 * JPA entity for the AGENDAMENTO table. It covers a time slot from inicio to fim that ties a
 * Paciente to the Profissional stored in ID_DENTISTA, a second Profissional who made the booking,
 * and lookup references for status, origin, status reason, purpose and situation. Every
 * single-valued association is an owning @ManyToOne, so its foreign key is written from these
 * fields. The procedure list is the inverse side of
 * AgendamentoPlanoTratamentoProcedimento.agendamento.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Agendamento de um paciente com um dentista (profissional). statusNovo guarda a sigla de
 * StatusAgendamentoUtil; excluido 'S'/'N'.
 */
@Entity
@Table(name = "AGENDAMENTO")
public class Agendamento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * TIMESTAMP keeps both the date and the time of day, which both ends of a slot need. A DATE
	 * mapping would drop the hour.
	 */
	@Column(name = "INICIO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date inicio;

	@Column(name = "FIM")
	@Temporal(TemporalType.TIMESTAMP)
	private Date fim;

	@ManyToOne
	@JoinColumn(name = "ID_PACIENTE")
	private Paciente paciente;

	/**
	 * The field is named profissional but its column is ID_DENTISTA. JPQL must use the field name,
	 * for example a.profissional.id.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_DENTISTA")
	private Profissional profissional;

	/**
	 * This is the same Profissional type as above but a separate foreign key, so the booking user
	 * and the attending dentist can differ.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_AGENDADOR")
	private Profissional agendador;

	/**
	 * This reference and statusNovo are stored independently, and this class does not derive one
	 * from the other.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_STATUS_AGENDAMENTO")
	private StatusAgendamento statusAgendamento;

	@ManyToOne
	@JoinColumn(name = "ID_ORIGEM_AGENDAMENTO")
	private OrigemAgendamento origemAgendamento;

	@ManyToOne
	@JoinColumn(name = "ID_MOTIVO_STATUS_AGENDAMENTO")
	private MotivoStatusAgendamento motivoStatusAgendamento;

	@ManyToOne
	@JoinColumn(name = "ID_FINALIDADE_AGENDAMENTO")
	private FinalidadeAgendamento finalidadeAgendamento;

	@ManyToOne
	@JoinColumn(name = "ID_SITUACAO_AGENDAMENTO")
	private SituacaoAgendamento situacaoAgendamento;

	@Column(name = "STATUS_NOVO")
	private String statusNovo;

	/**
	 * New objects start at "N". Rows loaded from the database take whatever the column holds,
	 * which may be null.
	 */
	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	/**
	 * Because of mappedBy, this is the inverse side. Adding an element to this list alone writes
	 * nothing; the link persists only when the element's agendamento field is set.
	 */
	@OneToMany(mappedBy = "agendamento")
	private List<AgendamentoPlanoTratamentoProcedimento> planoTratamentoProcedimentosAgendamento;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getInicio() {
		return inicio;
	}

	public void setInicio(Date inicio) {
		this.inicio = inicio;
	}

	public Date getFim() {
		return fim;
	}

	public void setFim(Date fim) {
		this.fim = fim;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	public void setPaciente(Paciente paciente) {
		this.paciente = paciente;
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public Profissional getAgendador() {
		return agendador;
	}

	public void setAgendador(Profissional agendador) {
		this.agendador = agendador;
	}

	public StatusAgendamento getStatusAgendamento() {
		return statusAgendamento;
	}

	public void setStatusAgendamento(StatusAgendamento statusAgendamento) {
		this.statusAgendamento = statusAgendamento;
	}

	public String getStatusNovo() {
		return statusNovo;
	}

	public void setStatusNovo(String statusNovo) {
		this.statusNovo = statusNovo;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	// fora do JSON: os procedimentos apontam de volta para o agendamento e para o plano
	@JsonIgnore
	public List<AgendamentoPlanoTratamentoProcedimento> getPlanoTratamentoProcedimentosAgendamento() {
		return planoTratamentoProcedimentosAgendamento;
	}

	public void setPlanoTratamentoProcedimentosAgendamento(List<AgendamentoPlanoTratamentoProcedimento> planoTratamentoProcedimentosAgendamento) {
		this.planoTratamentoProcedimentosAgendamento = planoTratamentoProcedimentosAgendamento;
	}

	public OrigemAgendamento getOrigemAgendamento() {
		return origemAgendamento;
	}

	public void setOrigemAgendamento(OrigemAgendamento origemAgendamento) {
		this.origemAgendamento = origemAgendamento;
	}

	public MotivoStatusAgendamento getMotivoStatusAgendamento() {
		return motivoStatusAgendamento;
	}

	public void setMotivoStatusAgendamento(MotivoStatusAgendamento motivoStatusAgendamento) {
		this.motivoStatusAgendamento = motivoStatusAgendamento;
	}

	public FinalidadeAgendamento getFinalidadeAgendamento() {
		return finalidadeAgendamento;
	}

	public void setFinalidadeAgendamento(FinalidadeAgendamento finalidadeAgendamento) {
		this.finalidadeAgendamento = finalidadeAgendamento;
	}

	public SituacaoAgendamento getSituacaoAgendamento() {
		return situacaoAgendamento;
	}

	public void setSituacaoAgendamento(SituacaoAgendamento situacaoAgendamento) {
		this.situacaoAgendamento = situacaoAgendamento;
	}
}
