/*
 * Maps USUARIO_AFILIACAO, the link table that ties a user to an affiliation, as a JPA entity. Each
 * row has many-to-one references to one Usuario and one Afiliacao, plus a status flag. A user may
 * be linked to several affiliations, and the flag defaults to active.
 */
package br.com.melrator.security.entity;

import br.com.melrator.odonto.entity.Afiliacao;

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
 * Vínculo de um usuário com uma afiliação. status 'A' = ativo.
 */
@Entity
@Table(name = "USUARIO_AFILIACAO")
public class UsuarioAfiliacao implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, and the database's identity column fills it on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Many link rows can point to one user; the user's key is stored in USUARIO_ID.
	 */
	@ManyToOne
	@JoinColumn(name = "USUARIO_ID")
	private Usuario usuario;

	/**
	 * Many link rows can point to one affiliation; its key is stored in AFILIACAO_ID.
	 */
	@ManyToOne
	@JoinColumn(name = "AFILIACAO_ID")
	private Afiliacao afiliacao;

	/**
	 * Defaults to 'A', so a link saved without setting a status is active.
	 */
	@Column(name = "STATUS")
	private String status = "A";

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Afiliacao getAfiliacao() {
		return afiliacao;
	}

	public void setAfiliacao(Afiliacao afiliacao) {
		this.afiliacao = afiliacao;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
