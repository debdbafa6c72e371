/*
 * Maps a message with a title, a long text body, a deadline timestamp, and an optional
 * self-reference to another Mensagem through MENSAGEM_ORIGEM_ID. The recipient entities point back
 * here by MENSAGEM_ID and name recipients by company, affiliation, profile or user, and
 * MensagemLeitura records each reading.
 */
package br.com.melrator.odonto.entity;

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
 * Mensagem aos usuários, exibida até a data limite.
 */
@Entity
@Table(name = "MENSAGEM")
public class Mensagem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/** Mensagem que esta acompanha (listByMaterial lista os que a seguem). */
	@ManyToOne
	@JoinColumn(name = "MENSAGEM_ORIGEM_ID")
	private Mensagem mensagem;

	@Column(name = "TITULO")
	private String titulo;

	/**
	 * Because of columnDefinition TEXT, schema generation uses that database type, so the body is
	 * not limited to the default string length.
	 */
	@Column(name = "TEXTO", columnDefinition = "TEXT")
	private String texto;

	/**
	 * TIMESTAMP keeps the time of day as well as the date, so the deadline can fall partway
	 * through a day.
	 */
	@Column(name = "DATA_LIMITE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataLimite;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public Date getDataLimite() {
		return dataLimite;
	}

	public void setDataLimite(Date dataLimite) {
		this.dataLimite = dataLimite;
	}

	public Mensagem getMensagem() {
		return mensagem;
	}

	public void setMensagem(Mensagem mensagem) {
		this.mensagem = mensagem;
	}
}
