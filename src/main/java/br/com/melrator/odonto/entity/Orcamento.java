/*
 * Maps a patient's budget: header data, an approval flag stored as 'S'/'N', an inline discount,
 * totals, an optional reajuste index, versioning fields, and two owned child lists of items and
 * payment-plan rows. OrcamentoListener is registered for lifecycle callbacks. nVersao is written
 * once on insert. getValorTotalSemDesconto and getPlanejamentoFiltered work only on the loaded
 * child lists and never run a query.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.orcamento.OrcamentoListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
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

/**
 * Orçamento de um paciente: itens (procedimentos do plano de tratamento), desconto, aprovação e
 * versões. Cópias de versão têm VERSAO = 'S' e apontam para o orçamento original.
 */
@Entity
@Table(name = "ORCAMENTO")
@EntityListeners(OrcamentoListener.class)
public class Orcamento extends ControleInteracaoAbstract implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long key, so an unsaved budget has id 0 rather than null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	@Column(name = "DESCRICAO")
	private String descricao;

	@ManyToOne
	@JoinColumn(name = "PACIENTE_ID")
	private Paciente paciente;

	@Column(name = "DATA_CRIACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCriacao;

	// 'S' quando aprovado
	@Column(name = "APROVADO")
	private String aprovado = "N";

	@Column(name = "DATA_APROVACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAprovacao;

	@ManyToOne
	@JoinColumn(name = "APROVADO_POR")
	private Profissional profissionalAprovacao;

	// "P" = percentual, "V" = valor
	@Column(name = "DESCONTO_TIPO")
	private String descontoTipo;

	/**
	 * Read with descontoTipo. For items totalling 500, "P" with 10 removes 50, and "V" with 10
	 * removes 10.
	 */
	@Column(name = "DESCONTO_VALOR", precision = 19, scale = 4)
	private BigDecimal descontoValor;

	/**
	 * Stored apart from getValorTotalSemDesconto, which is recomputed on each call. Nothing here
	 * keeps the two in step, so this holds whatever a caller last set.
	 */
	@Column(name = "VALOR_TOTAL", precision = 19, scale = 4)
	private BigDecimal valorTotal;

	@Column(name = "VALOR_PAGO", precision = 19, scale = 4)
	private BigDecimal valorPago;

	@Column(name = "VALOR_PROCEDIMENTO_ORTODONTICO", precision = 19, scale = 4)
	private BigDecimal valorProcedimentoOrtodontico;

	@ManyToOne
	@JoinColumn(name = "INDICE_REAJUSTE_ID")
	private IndiceReajuste indiceReajuste;

	// 'S' nas cópias de versão gravadas pelo OrcamentoListener, 'N' no orçamento corrente
	@Column(name = "VERSAO")
	private String versao = "N";

	// Gravado só na inclusão: o @PostLoad do listener preenche o número dos orçamentos
	// correntes sem que isso gere UPDATE.
	@Column(name = "N_VERSAO", updatable = false)
	private Integer nVersao;

	/**
	 * Self-reference, so many version copies can share one original.
	 */
	@ManyToOne
	@JoinColumn(name = "ORCAMENTO_ORIGINAL_ID")
	private Orcamento orcamentoOriginal;

	// Sem orphanRemoval: salvaOrcamento grava o cabeçalho com itens = null e depois cada item.
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "orcamento")
	@OrderBy("id ASC")
	private List<OrcamentoItem> itens;

	/**
	 * Unlike itens, removing a row from this list deletes it on flush because of orphanRemoval,
	 * and every persistence operation cascades to the plan rows.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "orcamento")
	@OrderBy("id ASC")
	private List<OrcamentoPlanejamento> planejamento;

	/**
	 * Soma dos itens inclusos, antes do desconto do orçamento.
	 */
	public BigDecimal getValorTotalSemDesconto() {
		// Starts from ZERO, so a null list, an empty list, or only excluded items yields 0, not
		// null.
		BigDecimal total = BigDecimal.ZERO;
		if (itens != null) {
			for (OrcamentoItem item : itens) {
				// Skips null entries, items whose incluso is not 'S', and items with no value. For
				// example, 100 (included), 50 (excluded) and null (included) give 100.
				if (item != null && item.isIncluso() && item.getValor() != null) {
					total = total.add(item.getValor());
				}
			}
		}
		return total;
	}

	/**
	 * Planejamento de pagamento sem as parcelas inativas.
	 */
	public List<OrcamentoPlanejamento> getPlanejamentoFiltered() {
		// A new list is built on each call, so changing the result does not change planejamento.
		List<OrcamentoPlanejamento> filtrado = new ArrayList<>();
		if (planejamento != null) {
			for (OrcamentoPlanejamento op : planejamento) {
				// Leaves out null entries and inactive rows. The order follows the source list,
				// which is loaded by id ascending.
				if (op != null && op.isAtivo()) {
					filtrado.add(op);
				}
			}
		}
		return filtrado;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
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

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	/**
	 * Any value other than exactly "S", including null or a lowercase "s", reads as not approved.
	 */
	public boolean isAprovado() {
		return "S".equals(aprovado);
	}

	/**
	 * Writes only "S" or "N", so through this setter and isAprovado the text column behaves as a
	 * boolean.
	 */
	public void setAprovado(boolean aprovado) {
		this.aprovado = (aprovado ? "S" : "N");
	}

	public Date getDataAprovacao() {
		return dataAprovacao;
	}

	public void setDataAprovacao(Date dataAprovacao) {
		this.dataAprovacao = dataAprovacao;
	}

	public Profissional getProfissionalAprovacao() {
		return profissionalAprovacao;
	}

	public void setProfissionalAprovacao(Profissional profissionalAprovacao) {
		this.profissionalAprovacao = profissionalAprovacao;
	}

	public String getDescontoTipo() {
		return descontoTipo;
	}

	public void setDescontoTipo(String descontoTipo) {
		this.descontoTipo = descontoTipo;
	}

	public BigDecimal getDescontoValor() {
		return descontoValor;
	}

	public void setDescontoValor(BigDecimal descontoValor) {
		this.descontoValor = descontoValor;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

	public BigDecimal getValorPago() {
		return valorPago;
	}

	public void setValorPago(BigDecimal valorPago) {
		this.valorPago = valorPago;
	}

	public BigDecimal getValorProcedimentoOrtodontico() {
		return valorProcedimentoOrtodontico;
	}

	public void setValorProcedimentoOrtodontico(BigDecimal valorProcedimentoOrtodontico) {
		this.valorProcedimentoOrtodontico = valorProcedimentoOrtodontico;
	}

	public IndiceReajuste getIndiceReajuste() {
		return indiceReajuste;
	}

	public void setIndiceReajuste(IndiceReajuste indiceReajuste) {
		this.indiceReajuste = indiceReajuste;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public Integer getnVersao() {
		return nVersao;
	}

	/**
	 * Changing this on a budget that is already stored has no effect in the database, because
	 * N_VERSAO is not updatable.
	 */
	public void setnVersao(Integer nVersao) {
		this.nVersao = nVersao;
	}

	public Orcamento getOrcamentoOriginal() {
		return orcamentoOriginal;
	}

	public void setOrcamentoOriginal(Orcamento orcamentoOriginal) {
		this.orcamentoOriginal = orcamentoOriginal;
	}

	/**
	 * Returns the list held by the entity itself, so a caller's changes go straight into what is
	 * cascaded on save.
	 */
	public List<OrcamentoItem> getItens() {
		return itens;
	}

	public void setItens(List<OrcamentoItem> itens) {
		this.itens = itens;
	}

	public List<OrcamentoPlanejamento> getPlanejamento() {
		return planejamento;
	}

	public void setPlanejamento(List<OrcamentoPlanejamento> planejamento) {
		this.planejamento = planejamento;
	}

}
