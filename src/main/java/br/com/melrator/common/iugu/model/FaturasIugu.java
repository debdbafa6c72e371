/*
 * Maps the FATURAS_IUGU table: a generated numeric key plus the invoice id that Iugu returned,
 * which links a local row to the remote invoice.
 */
package br.com.melrator.common.iugu.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Fatura do Iugu registrada localmente, achada pelo id que o Iugu deu a ela.
 */
@Entity
@Table(name = "FATURAS_IUGU")
public class FaturasIugu implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null. BO.persist treats an id of null or 0 as new, so a fresh
	 * instance is inserted and receives the database identity value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "ID_FATURA_IUGU")
	private String idFaturaIugu;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdFaturaIugu() {
		return idFaturaIugu;
	}

	public void setIdFaturaIugu(String idFaturaIugu) {
		this.idFaturaIugu = idFaturaIugu;
	}
}
