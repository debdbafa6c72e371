/*
 * JPA entity for PLANO_TRATAMENTO: a patient's treatment plan with optional convenio and
 * orthodontic data, a status, who finished or suspended it and when, amounts to check and to
 * receive, and two child lists loaded from the inverse side of PlanoTratamentoProcedimento and
 * IndiceReajuste. Status holds the one-letter code of the nested StatusPlanoTratamento enum.
 * getPlanoTratamentoProcedimentosFiltered returns the procedures not marked deleted, and getMeses
 * turns a missing month count into 0. Equality uses the database id once saved and object identity
 * before that, so unsaved plans held in sets or maps never collide.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.common.bo.IEnumController;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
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
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "PLANO_TRATAMENTO")
public class PlanoTratamento extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

	@ManyToOne
	@JoinColumn(name = "PACIENTE_ID")
	private Paciente paciente;

	// plano pelo convenio
	@Column(name = "BCONVENIO")
	private boolean bconvenio;

	@ManyToOne
	@JoinColumn(name = "CONVENIO_ID")
	private Convenio convenio;

	@Column(name = "ORTODONTICO")
	private boolean ortodontico;

	// duracao do tratamento ortodontico
	@Column(name = "MESES")
	private Integer meses;

	/**
	 * Sigla de StatusPlanoTratamento; nulo enquanto o plano está em aberto.
	 */
	@Column(name = "STATUS")
	private String status;

	@Column(name = "JUSTIFICATIVA")
	private String justificativa;

	@Column(name = "DATA_FINALIZADO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataFinalizado;

	@ManyToOne
	@JoinColumn(name = "FINALIZADO_POR")
	private Profissional finalizadoPorProfissional;

	@Column(name = "DATA_SUSPENSAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataSuspensao;

	@ManyToOne
	@JoinColumn(name = "SUSPENSO_POR")
	private Profissional suspensoPorProfissional;

	// registro migrado de sistema anterior: S/N
	@Column(name = "REGISTRO_ANTIGO")
	private String registroAntigo = "N";

	@Column(name = "VALOR_CONFERIR", precision = 19, scale = 4)
	private BigDecimal valorConferir;

	@Column(name = "VALOR_RECEBER", precision = 19, scale = 4)
	private BigDecimal valorReceber;

	/**
	 * The inverse side, owned by PlanoTratamentoProcedimento.planoTratamento, with no cascade:
	 * adding to this list alone neither writes the foreign key nor saves the child. Ordered by id
	 * ascending, so the oldest procedures come first.
	 */
	@OneToMany(mappedBy = "planoTratamento")
	@OrderBy("id ASC")
	private List<PlanoTratamentoProcedimento> planoTratamentoProcedimentos = new ArrayList<>();

	@OneToMany(mappedBy = "planoTratamento")
	@OrderBy("id ASC")
	private List<IndiceReajuste> reajustes = new ArrayList<>();

	/**
	 * Each constant's one-letter code is returned by both getRotulo and getSigla, and that code,
	 * not the constant name, is what goes in status. The letters don't always match the names:
	 * ENCERRADO is "S" and SUSPENSO is "U".
	 */
	public enum StatusPlanoTratamento implements IEnumController {
		EXECUTADO("E", "Executado"),
		ENCERRADO("S", "Encerrado"),
		SUSPENSO("U", "Suspenso");

		private String rotulo;
		private String descricao;

		StatusPlanoTratamento(String rotulo, String descricao) {
			this.rotulo = rotulo;
			this.descricao = descricao;
		}

		@Override
		public String getRotulo() {
			return rotulo;
		}

		public String getSigla() {
			return rotulo;
		}

		public String getDescricao() {
			return descricao;
		}
	}

	/**
	 * Procedimentos não excluídos do plano.
	 */
	public List<PlanoTratamentoProcedimento> getPlanoTratamentoProcedimentosFiltered() {
		// Builds a new list on every call, so changing the result doesn't touch the mapped
		// collection; order follows the mapped list (id ascending).
		List<PlanoTratamentoProcedimento> lista = new ArrayList<>();
		// The setter accepts null; in that case the result is an empty list rather than an
		// exception.
		if (planoTratamentoProcedimentos != null) {
			for (PlanoTratamentoProcedimento ptp : planoTratamentoProcedimentos) {
				// Only an exact "N" is kept; null or any other value is dropped. Example:
				// procedures with excluido "N", "S" and null give a list with only the first.
				if ("N".equals(ptp.getExcluido()))
					lista.add(ptp);
			}
		}
		return lista;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	public void setPaciente(Paciente paciente) {
		this.paciente = paciente;
	}

	public boolean isBconvenio() {
		return bconvenio;
	}

	public void setBconvenio(boolean bconvenio) {
		this.bconvenio = bconvenio;
	}

	public Convenio getConvenio() {
		return convenio;
	}

	public void setConvenio(Convenio convenio) {
		this.convenio = convenio;
	}

	public boolean isOrtodontico() {
		return ortodontico;
	}

	public void setOrtodontico(boolean ortodontico) {
		this.ortodontico = ortodontico;
	}

	public int getMeses() {
		// A null month count reads as 0 instead of throwing on unboxing, while the setter still
		// lets null be stored.
		return meses == null ? 0 : meses;
	}

	public void setMeses(Integer meses) {
		this.meses = meses;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getJustificativa() {
		return justificativa;
	}

	public void setJustificativa(String justificativa) {
		this.justificativa = justificativa;
	}

	public Date getDataFinalizado() {
		return dataFinalizado;
	}

	public void setDataFinalizado(Date dataFinalizado) {
		this.dataFinalizado = dataFinalizado;
	}

	public Profissional getFinalizadoPorProfissional() {
		return finalizadoPorProfissional;
	}

	public void setFinalizadoPorProfissional(Profissional finalizadoPorProfissional) {
		this.finalizadoPorProfissional = finalizadoPorProfissional;
	}

	public Date getDataSuspensao() {
		return dataSuspensao;
	}

	public void setDataSuspensao(Date dataSuspensao) {
		this.dataSuspensao = dataSuspensao;
	}

	public Profissional getSuspensoPorProfissional() {
		return suspensoPorProfissional;
	}

	public void setSuspensoPorProfissional(Profissional suspensoPorProfissional) {
		this.suspensoPorProfissional = suspensoPorProfissional;
	}

	public String getRegistroAntigo() {
		return registroAntigo;
	}

	public void setRegistroAntigo(String registroAntigo) {
		this.registroAntigo = registroAntigo;
	}

	public BigDecimal getValorConferir() {
		return valorConferir;
	}

	public void setValorConferir(BigDecimal valorConferir) {
		this.valorConferir = valorConferir;
	}

	public BigDecimal getValorReceber() {
		return valorReceber;
	}

	public void setValorReceber(BigDecimal valorReceber) {
		this.valorReceber = valorReceber;
	}

	public List<PlanoTratamentoProcedimento> getPlanoTratamentoProcedimentos() {
		return planoTratamentoProcedimentos;
	}

	public void setPlanoTratamentoProcedimentos(List<PlanoTratamentoProcedimento> planoTratamentoProcedimentos) {
		this.planoTratamentoProcedimentos = planoTratamentoProcedimentos;
	}

	public List<IndiceReajuste> getReajustes() {
		return reajustes;
	}

	public void setReajustes(List<IndiceReajuste> reajustes) {
		this.reajustes = reajustes;
	}

	@Override
	public int hashCode() {
		// Before saving, this uses identity hashing; after the id is set, it uses the id's hash.
		// The hash therefore changes when an instance gets its id, so one put in a HashSet before
		// saving may not be found there afterward.
		return (id == null || id == 0L) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PlanoTratamento))
			return false;
		PlanoTratamento other = (PlanoTratamento) obj;
		// Two distinct instances are equal only when this id is non-null, non-zero and equal to
		// the other's id, so two unsaved plans are never equal, which matches the identity hash
		// above.
		return id != null && id != 0L && id.equals(other.getId());
	}
}
