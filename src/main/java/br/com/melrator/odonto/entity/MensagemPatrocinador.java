/*
 * Marks an Afiliacao as a recipient of a Mensagem, joined by AFILIACAO_ID and MENSAGEM_ID. Like
 * the company and profile recipient rows, it has an optional self-reference in
 * MENSAGEM_PATROCINADOR_ORIGEM_ID, so one row can point to another of the same type.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Patrocinador (afiliação) cujos clientes recebem uma mensagem.
 */
@Entity
@Table(name = "MENSAGEM_PATROCINADOR")
public class MensagemPatrocinador implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/** Envio que este acompanha (listByMaterial lista os que a seguem). */
	@ManyToOne
	@JoinColumn(name = "MENSAGEM_PATROCINADOR_ORIGEM_ID")
	private MensagemPatrocinador mensagemPatrocinador;

	/**
	 * Many-to-one, so one message can reach any number of affiliations through separate rows.
	 */
	@ManyToOne
	@JoinColumn(name = "MENSAGEM_ID")
	private Mensagem mensagem;

	/**
	 * Only the affiliation is stored here; the row holds no list of individual clients.
	 */
	@ManyToOne
	@JoinColumn(name = "AFILIACAO_ID")
	private Afiliacao afiliacao;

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

	public Afiliacao getAfiliacao() {
		return afiliacao;
	}

	public void setAfiliacao(Afiliacao afiliacao) {
		this.afiliacao = afiliacao;
	}

	public MensagemPatrocinador getMensagemPatrocinador() {
		return mensagemPatrocinador;
	}

	public void setMensagemPatrocinador(MensagemPatrocinador mensagemPatrocinador) {
		this.mensagemPatrocinador = mensagemPatrocinador;
	}
}
