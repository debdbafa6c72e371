/*
 * Names a profile as a recipient of a Mensagem, with the profile kept as plain text in PERFIL.
 * Unlike the company and user recipient rows, it holds no entity reference for the recipient, so
 * this mapping does not check the text against any profile table. It can chain to an earlier row
 * through MENSAGEM_PERFIL_ORIGEM_ID.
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
 * Perfil (nome, como em OdontoPerfil) destinatário de uma mensagem.
 */
@Entity
@Table(name = "MENSAGEM_PERFIL")
public class MensagemPerfil implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/** Envio que este acompanha (listByMaterial lista os que a seguem). */
	@ManyToOne
	@JoinColumn(name = "MENSAGEM_PERFIL_ORIGEM_ID")
	private MensagemPerfil mensagemPerfil;

	@ManyToOne
	@JoinColumn(name = "MENSAGEM_ID")
	private Mensagem mensagem;

	/**
	 * Nullable free text with no length given, so the provider's default string column length
	 * applies.
	 */
	@Column(name = "PERFIL")
	private String perfil;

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

	public String getPerfil() {
		return perfil;
	}

	public void setPerfil(String perfil) {
		this.perfil = perfil;
	}

	public MensagemPerfil getMensagemPerfil() {
		return mensagemPerfil;
	}

	public void setMensagemPerfil(MensagemPerfil mensagemPerfil) {
		this.mensagemPerfil = mensagemPerfil;
	}
}
