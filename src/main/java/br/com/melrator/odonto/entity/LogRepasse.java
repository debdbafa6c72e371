/*
 * Records one audited operation on a RepasseFaturas: when it happened, which professional
 * performed it, and its kind. The kind is stored as the one-letter label of the nested
 * OperacoesRepasse enum. The enum pairs each letter with a display description, so the value to
 * save is getRotulo() and the text to show is getDescricao().
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.IEnumController;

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
 * Registro de auditoria de uma operação sobre um repasse.
 */
@Entity
@Table(name = "LOG_REPASSE")
public class LogRepasse implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Stored as TIMESTAMP, so the time of day is kept.
	 */
	@Column(name = "DATA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date data;

	/**
	 * Rótulo de OperacoesRepasse.
	 */
	@Column(name = "TIPO_OPERACAO")
	private String tipoOperacao;

	@ManyToOne
	@JoinColumn(name = "REPASSE_FATURAS_ID")
	private RepasseFaturas repasseFaturas;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_OPERACAO")
	private Profissional profissionalOperacao;

	public enum OperacoesRepasse implements IEnumController {
		INSERT("I", "Inclusão"),
		UPDATE("A", "Alteração"),
		INACTIVATE("N", "Inativação");

		private String rotulo;
		private String descricao;

		OperacoesRepasse(String rotulo, String descricao) {
			this.rotulo = rotulo;
			this.descricao = descricao;
		}

		@Override
		public String getRotulo() {
			return rotulo;
		}

		public String getDescricao() {
			return descricao;
		}
	}

	/**
	 * Id starts at 0L until the database assigns the identity on insert.
	 */
	public LogRepasse() {
		this.setId(0L);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getTipoOperacao() {
		return tipoOperacao;
	}

	/**
	 * Accepts any string; it is not checked against the OperacoesRepasse labels.
	 */
	public void setTipoOperacao(String tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public RepasseFaturas getRepasseFaturas() {
		return repasseFaturas;
	}

	public void setRepasseFaturas(RepasseFaturas repasseFaturas) {
		this.repasseFaturas = repasseFaturas;
	}

	public Profissional getProfissionalOperacao() {
		return profissionalOperacao;
	}

	public void setProfissionalOperacao(Profissional profissionalOperacao) {
		this.profissionalOperacao = profissionalOperacao;
	}

}
