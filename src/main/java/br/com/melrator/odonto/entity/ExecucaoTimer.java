/*
 * Maps one run record of a scheduled job: a code string, a success flag, error text and a
 * timestamp. The Java fields success and error map to the columns SUCESSO and ERRO, so JPQL
 * queries must use the field names, not the column names.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Registro de uma execução de tarefa agendada, identificada pelo código do executor.
 */
@Entity
@Table(name = "EXECUCAO_TIMER")
public class ExecucaoTimer implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "CODIGO")
	private String codigo;

	@Column(name = "SUCESSO")
	private boolean success;

	@Column(name = "ERRO", columnDefinition = "TEXT")
	private String error;

	@Column(name = "DATA_ENVIO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataEnvio;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public Date getDataEnvio() {
		return dataEnvio;
	}

	public void setDataEnvio(Date dataEnvio) {
		this.dataEnvio = dataEnvio;
	}

}
