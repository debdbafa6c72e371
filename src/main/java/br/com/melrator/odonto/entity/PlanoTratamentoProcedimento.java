/*
 * JPA entity for one procedure in a treatment plan: the Procedimento, its place on a tooth or
 * region and its faces, status, a soft-delete flag, value and discounted value, the executing
 * dentist, and inverse lists to budget links, repasse invoices and appointments. isFinalizado and
 * isCancelado test status against the F and C constants. getDescricaoStr and
 * getDescricaoCompletaComFace build display text from the procedure, tooth or region, and faces.
 * Faces are owned by this entity and are saved and deleted with it. A Fatura is kept only in
 * memory. Equality follows the same id rule as PlanoTratamento.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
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
import javax.persistence.Transient;

@Entity
@Table(name = "PLANO_TRATAMENTO_PROCEDIMENTO")
public class PlanoTratamentoProcedimento implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Procedimento executado (status). */
	public static final String STATUS_FINALIZADO = "F";
	/** Procedimento cancelado (status). */
	public static final String STATUS_CANCELADO = "C";

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "ID_PLANO_TRATAMENTO")
	private PlanoTratamento planoTratamento;

	@ManyToOne
	@JoinColumn(name = "ID_PROCEDIMENTO")
	private Procedimento procedimento;

	// ordem do procedimento no plano
	@Column(name = "SEQUENCIAL")
	private Integer sequencial;

	/**
	 * F = finalizado, C = cancelado; outro valor ou nulo = pendente.
	 */
	@Column(name = "STATUS")
	private String status;

	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	@Column(name = "VALOR", precision = 19, scale = 4)
	private BigDecimal valor;

	// valor com desconto
	@Column(name = "VALOR_DESCONTO", precision = 19, scale = 4)
	private BigDecimal valorDesconto;

	@Column(name = "DATA_FINALIZADO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataFinalizado;

	@ManyToOne
	@JoinColumn(name = "DENTISTA_EXECUTOR")
	private Profissional dentistaExecutor;

	// custos diretos conferidos: S/N
	@Column(name = "CUSTO_DIRETO_VALIDO")
	private String custoDiretoValido = "N";

	@ManyToOne
	@JoinColumn(name = "DENTE_ID")
	private Dente denteObj;

	@Column(name = "REGIAO")
	private String regiao;

	/**
	 * CascadeType.ALL with orphanRemoval: saving or removing this procedure does the same to its
	 * faces, and a face taken out of the list is deleted. The face side owns the join column, so
	 * each added face must have its planoTratamentoProcedimento set.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "planoTratamentoProcedimento")
	@OrderBy("id ASC")
	private List<PlanoTratamentoProcedimentoFace> planoTratamentoProcedimentoFaces = new ArrayList<>();

	/**
	 * Inverse side with no cascade: adding to this list doesn't persist the link; the
	 * OrcamentoProcedimento must be saved itself.
	 */
	@OneToMany(mappedBy = "planoTratamentoProcedimento")
	private List<OrcamentoProcedimento> orcamentoProcedimentos = new ArrayList<>();

	@OneToMany(mappedBy = "planoTratamentoProcedimento")
	@OrderBy("id ASC")
	private List<RepasseFaturas> repasseFaturas = new ArrayList<>();

	/**
	 * Ordered by id descending, unlike the other lists here, so the newest appointment link comes
	 * first.
	 */
	@OneToMany(mappedBy = "planoTratamentoProcedimento")
	@OrderBy("id DESC")
	private List<AgendamentoPlanoTratamentoProcedimento> agendamentoPTP = new ArrayList<>();

	/**
	 * Fatura de trabalho usada nos cálculos de repasse; não é gravada.
	 */
	@Transient
	private Fatura fatura;

	public boolean isFinalizado() {
		// The constant is the receiver, so a null status gives false instead of throwing;
		// isCancelado does the same.
		return STATUS_FINALIZADO.equals(status);
	}

	public boolean isCancelado() {
		return STATUS_CANCELADO.equals(status);
	}

	/**
	 * Procedimento com o dente ou a região, ex.: "Restauração - Dente 11".
	 */
	public String getDescricaoStr() {
		StringBuilder sb = new StringBuilder();
		// A separator is added only when text comes before it, so there is never a leading " - ";
		// with no data at all the result is an empty string.
		if (procedimento != null && procedimento.getDescricao() != null)
			sb.append(procedimento.getDescricao());
		// The tooth wins over the region. If denteObj has a description, regiao is ignored.
		// Example: no procedure, no tooth and regiao " sup " gives "Região sup".
		if (denteObj != null && denteObj.getDescricao() != null)
			sb.append(sb.length() > 0 ? " - " : "").append("Dente ").append(denteObj.getDescricao());
		else if (regiao != null && !regiao.trim().isEmpty())
			sb.append(sb.length() > 0 ? " - " : "").append("Região ").append(regiao.trim());
		return sb.toString();
	}

	/**
	 * Descrição com dente/região e faces, ex.: "Restauração - Dente 11 (Faces: V, M)".
	 */
	public String getDescricaoCompletaComFace() {
		// Null or blank faces are skipped and the rest are trimmed. "Face" gets an s only for more
		// than one. Example: faces "V", " " and "M " add " (Faces: V, M)". With an empty base
		// description, one face "O" gives " (Face: O)", with a leading space.
		StringBuilder sb = new StringBuilder(getDescricaoStr());
		List<String> faces = new ArrayList<>();
		if (planoTratamentoProcedimentoFaces != null) {
			for (PlanoTratamentoProcedimentoFace f : planoTratamentoProcedimentoFaces) {
				if (f.getFace() != null && !f.getFace().trim().isEmpty())
					faces.add(f.getFace().trim());
			}
		}
		if (!faces.isEmpty())
			sb.append(" (Face").append(faces.size() > 1 ? "s" : "").append(": ").append(String.join(", ", faces)).append(")");
		return sb.toString();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PlanoTratamento getPlanoTratamento() {
		return planoTratamento;
	}

	public void setPlanoTratamento(PlanoTratamento planoTratamento) {
		this.planoTratamento = planoTratamento;
	}

	public Procedimento getProcedimento() {
		return procedimento;
	}

	public void setProcedimento(Procedimento procedimento) {
		this.procedimento = procedimento;
	}

	public int getSequencial() {
		// A null sequencial reads as 0, so unnumbered procedures compare as if first.
		return sequencial == null ? 0 : sequencial;
	}

	public void setSequencial(Integer sequencial) {
		this.sequencial = sequencial;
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

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	/**
	 * Valor com desconto; sem desconto gravado, o valor do procedimento.
	 */
	public BigDecimal getValorDesconto() {
		// Falls back to valor only when no discount value is stored, so a stored 0 is returned as
		// 0. Example: valor 100 and valorDesconto null give 100; both null give null.
		return valorDesconto != null ? valorDesconto : valor;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public Date getDataFinalizado() {
		return dataFinalizado;
	}

	public void setDataFinalizado(Date dataFinalizado) {
		this.dataFinalizado = dataFinalizado;
	}

	public Profissional getDentistaExecutor() {
		return dentistaExecutor;
	}

	public void setDentistaExecutor(Profissional dentistaExecutor) {
		this.dentistaExecutor = dentistaExecutor;
	}

	public String getCustoDiretoValido() {
		return custoDiretoValido;
	}

	public void setCustoDiretoValido(String custoDiretoValido) {
		this.custoDiretoValido = custoDiretoValido;
	}

	public Dente getDenteObj() {
		return denteObj;
	}

	public void setDenteObj(Dente denteObj) {
		this.denteObj = denteObj;
	}

	public String getRegiao() {
		return regiao;
	}

	public void setRegiao(String regiao) {
		this.regiao = regiao;
	}

	public List<PlanoTratamentoProcedimentoFace> getPlanoTratamentoProcedimentoFaces() {
		return planoTratamentoProcedimentoFaces;
	}

	public void setPlanoTratamentoProcedimentoFaces(List<PlanoTratamentoProcedimentoFace> planoTratamentoProcedimentoFaces) {
		this.planoTratamentoProcedimentoFaces = planoTratamentoProcedimentoFaces;
	}

	public List<OrcamentoProcedimento> getOrcamentoProcedimentos() {
		return orcamentoProcedimentos;
	}

	public void setOrcamentoProcedimentos(List<OrcamentoProcedimento> orcamentoProcedimentos) {
		this.orcamentoProcedimentos = orcamentoProcedimentos;
	}

	public List<RepasseFaturas> getRepasseFaturas() {
		return repasseFaturas;
	}

	public void setRepasseFaturas(List<RepasseFaturas> repasseFaturas) {
		this.repasseFaturas = repasseFaturas;
	}

	public List<AgendamentoPlanoTratamentoProcedimento> getAgendamentoPTP() {
		return agendamentoPTP;
	}

	public void setAgendamentoPTP(List<AgendamentoPlanoTratamentoProcedimento> agendamentoPTP) {
		this.agendamentoPTP = agendamentoPTP;
	}

	public Fatura getFatura() {
		return fatura;
	}

	public void setFatura(Fatura fatura) {
		this.fatura = fatura;
	}

	@Override
	public int hashCode() {
		// Same rule as PlanoTratamento: identity hash before saving and id hash after, so the hash
		// changes once the id is set.
		return (id == null || id == 0L) ? System.identityHashCode(this) : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PlanoTratamentoProcedimento))
			return false;
		PlanoTratamentoProcedimento other = (PlanoTratamentoProcedimento) obj;
		// Unsaved instances are equal only to themselves.
		return id != null && id != 0L && id.equals(other.getId());
	}
}
