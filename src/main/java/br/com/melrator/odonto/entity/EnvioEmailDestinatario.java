/*
 * Maps one recipient address of an e-mail sending record. The envioEmail field is the owning side
 * of the link, so it alone writes ENVIO_EMAIL_ID.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Endereço de destino de um envio de e-mail.
 */
@Entity
@Table(name = "ENVIO_EMAIL_DESTINATARIO")
public class EnvioEmailDestinatario implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "EMAIL")
	private String email;

	@ManyToOne
	@JoinColumn(name = "ENVIO_EMAIL_ID")
	private EnvioEmail envioEmail;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public EnvioEmail getEnvioEmail() {
		return envioEmail;
	}

	public void setEnvioEmail(EnvioEmail envioEmail) {
		this.envioEmail = envioEmail;
	}

}
