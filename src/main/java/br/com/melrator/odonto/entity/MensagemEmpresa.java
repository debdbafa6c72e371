/*
 * Links one Mensagem to one Empresa from the security module and marks that company as a
 * recipient. A row may also point to an earlier MensagemEmpresa through
 * MENSAGEM_EMPRESA_ORIGEM_ID, so rows can form chains, the same way MensagemPatrocinador and
 * MensagemPerfil do.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Empresa destinatária de uma mensagem.
 */
@Entity
@Table(name = "MENSAGEM_EMPRESA")
public class MensagemEmpresa implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/** Envio que este acompanha (listByMaterial lista os que a seguem). */
	@ManyToOne
	@JoinColumn(name = "MENSAGEM_EMPRESA_ORIGEM_ID")
	private MensagemEmpresa mensagemEmpresa;

	/**
	 * Each reference here is a separate many-to-one, so several rows can name the same message or
	 * the same company. The mapping declares no uniqueness for a message-company pair.
	 */
	@ManyToOne
	@JoinColumn(name = "MENSAGEM_ID")
	private Mensagem mensagem;

	@ManyToOne
	@JoinColumn(name = "EMPRESA_ID")
	private Empresa empresa;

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

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public MensagemEmpresa getMensagemEmpresa() {
		return mensagemEmpresa;
	}

	public void setMensagemEmpresa(MensagemEmpresa mensagemEmpresa) {
		this.mensagemEmpresa = mensagemEmpresa;
	}
}
