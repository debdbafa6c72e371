/*
 * Links one Mensagem to one Usuario from the security module as a direct, per-user recipient.
 * Unlike the company, affiliation and profile recipient rows, it has no self-referencing origin
 * column, so user rows cannot be chained.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.security.entity.Usuario;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Usuário destinatário de uma mensagem.
 */
@Entity
@Table(name = "MENSAGEM_USUARIO")
public class MensagemUsuario implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "MENSAGEM_ID")
	private Mensagem mensagem;

	/**
	 * Many-to-one, so the same user can appear on rows for many messages.
	 */
	@ManyToOne
	@JoinColumn(name = "USUARIO_ID")
	private Usuario usuario;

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

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

}
