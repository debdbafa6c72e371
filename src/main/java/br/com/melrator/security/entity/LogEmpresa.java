/*
 * Maps one LOG_EMPRESA row as a JPA entity: a free-text log entry with a date and time, linked
 * many-to-one to a company and to a user. Each relation is stored as a foreign key column and
 * loaded as the whole related entity. The class only holds and exposes these values through
 * getters and setters.
 */
package br.com.melrator.security.entity;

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
 * Registro de log de uma empresa, com o usuário que fez a ação (ambos opcionais).
 */
@Entity
@Table(name = "LOG_EMPRESA")
public class LogEmpresa implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, and is filled by the database's identity column on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * TIMESTAMP keeps both the date and the time of day, not just the date.
	 */
	@Column(name = "DATA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date data;

	/**
	 * Many log rows can point to one user, and the key is kept in USUARIO_ID.
	 */
	@ManyToOne
	@JoinColumn(name = "USUARIO_ID")
	private Usuario usuario;

	/**
	 * Many log rows can point to one company, and the key is kept in EMPRESA_ID.
	 */
	@ManyToOne
	@JoinColumn(name = "EMPRESA_ID")
	private Empresa empresa;

	/**
	 * The column is declared 4000 characters long, and setLog does not shorten longer text.
	 */
	@Column(name = "LOG", length = 4000)
	private String log;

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

	public Usuario getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuario usuario) {
		this.usuario = usuario;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
