/*
 * Records that a Profissional read a Mensagem, with the moment of reading in DATA_LEITURA. Each
 * row is one reading event. Both references are many-to-one, so a message can have many readings,
 * and the mapping does not limit a professional to one reading per message.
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
 * Leitura de uma mensagem por um profissional.
 */
@Entity
@Table(name = "MENSAGEM_LEITURA")
public class MensagemLeitura implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "MENSAGEM_ID")
	private Mensagem mensagem;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_ID")
	private Profissional profissional;

	/**
	 * Stored as a full timestamp, so hours and minutes are kept. It stays null until a caller sets
	 * it.
	 */
	@Column(name = "DATA_LEITURA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataLeitura;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Mensagem getMensagem() {
		return mensagem;
	}

	public void setMensagem(Mensagem mensagem) {
		this.mensagem = mensagem;
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public Date getDataLeitura() {
		return dataLeitura;
	}

	public void setDataLeitura(Date dataLeitura) {
		this.dataLeitura = dataLeitura;
	}

}
