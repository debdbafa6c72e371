/*
 * Maps one e-mail sending attempt: the host and port used, sender, subject, body, and the outcome
 * as a success flag plus error text and stack trace. Recipients live in a child table whose
 * foreign key is written by each EnvioEmailDestinatario through its envioEmail field. Saving,
 * merging or removing an EnvioEmail cascades to those rows, and a recipient dropped from the list
 * is deleted.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Registro de uma tentativa de envio de e-mail, com os destinatários.
 */
@Entity
@Table(name = "ENVIO_EMAIL")
public class EnvioEmail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Motivo do envio; gravado pelo nome da constante.
	 */
	public enum MotivoEmail {
		/**
		 * motivo is a plain String field, so the link to these constants is kept only by whoever
		 * sets it; a value outside this enum would still be stored.
		 */
		RELATORIO_USUARIO, OUTROS
	}

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DATA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date data;

	@Column(name = "MOTIVO")
	private String motivo;

	@Column(name = "REMETENTE")
	private String remetente;

	@Column(name = "ASSUNTO", columnDefinition = "TEXT")
	private String assunto;

	@Column(name = "CONTEUDO", columnDefinition = "TEXT")
	private String conteudo;

	@Column(name = "HOST")
	private String host;

	@Column(name = "PORTA")
	private int porta;

	@Column(name = "SUCESSO")
	private boolean sucesso;

	@Column(name = "ERRO", columnDefinition = "TEXT")
	private String erro;

	@Column(name = "STACK_TRACE", columnDefinition = "TEXT")
	private String stackTrace;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "envioEmail")
	private List<EnvioEmailDestinatario> envioEmailDestinatarios;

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

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	public String getRemetente() {
		return remetente;
	}

	public void setRemetente(String remetente) {
		this.remetente = remetente;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getConteudo() {
		return conteudo;
	}

	public void setConteudo(String conteudo) {
		this.conteudo = conteudo;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPorta() {
		return porta;
	}

	public void setPorta(int porta) {
		this.porta = porta;
	}

	public boolean isSucesso() {
		return sucesso;
	}

	public void setSucesso(boolean sucesso) {
		this.sucesso = sucesso;
	}

	public String getErro() {
		return erro;
	}

	public void setErro(String erro) {
		this.erro = erro;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

	public List<EnvioEmailDestinatario> getEnvioEmailDestinatarios() {
		return envioEmailDestinatarios;
	}

	public void setEnvioEmailDestinatarios(List<EnvioEmailDestinatario> envioEmailDestinatarios) {
		this.envioEmailDestinatarios = envioEmailDestinatarios;
	}

}
