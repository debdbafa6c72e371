/*
 * Stores one failed line of an import: the error text, the raw line and its line number, each row
 * linked many-to-one to the LogImportacao run it belongs to. The back-reference is hidden from
 * JSON, so serialising a list of errors does not write the parent import into each one.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Erro de uma linha do arquivo numa importação (LogImportacao).
 */
@Entity
@Table(name = "LOG_ERRO_IMPORTACAO")
public class LogErroImportacao implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "ID_LOG_IMPORTACAO")
	private LogImportacao logImportacao;

	// mensagens de exceção e linhas do arquivo podem passar de 255 caracteres
	@Column(name = "ERRO", columnDefinition = "TEXT")
	private String erro;

	@Column(name = "LINHA", columnDefinition = "TEXT")
	private String linha;

	/**
	 * Held as a BigDecimal; no rounding or conversion is done here.
	 */
	@Column(name = "NUMERO_LINHA")
	private BigDecimal numeroLinha;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Jackson skips this getter, so JSON output has no logImportacao; the setter still lets code
	 * set the link.
	 */
	@JsonIgnore
	public LogImportacao getLogImportacao() {
		return logImportacao;
	}

	public void setLogImportacao(LogImportacao logImportacao) {
		this.logImportacao = logImportacao;
	}

	public String getErro() {
		return erro;
	}

	public void setErro(String erro) {
		this.erro = erro;
	}

	public String getLinha() {
		return linha;
	}

	public void setLinha(String linha) {
		this.linha = linha;
	}

	public BigDecimal getNumeroLinha() {
		return numeroLinha;
	}

	public void setNumeroLinha(BigDecimal numeroLinha) {
		this.numeroLinha = numeroLinha;
	}
}
