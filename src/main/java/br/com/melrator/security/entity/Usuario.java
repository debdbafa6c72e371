/*
 * Maps the SEG_USUARIO table as a JPA entity holding a user's identity-generated code, name and
 * e-mail. Other entities, such as log rows and affiliation links, refer to it through many-to-one
 * foreign keys.
 */
package br.com.melrator.security.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Usuário de acesso ao sistema.
 */
@Entity
@Table(name = "SEG_USUARIO")
public class Usuario implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, and is filled by the database's identity column on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "USU_INT_COD")
	private Long usuIntCod = 0L;

	/**
	 * The user's name, kept in USU_STR_NME. No length or required rule is declared here.
	 */
	@Column(name = "USU_STR_NME")
	private String usuStrNme;

	/**
	 * The user's e-mail, kept in USU_STR_EML. The mapping does not check its format or uniqueness.
	 */
	@Column(name = "USU_STR_EML")
	private String usuStrEml;

	public Long getUsuIntCod() {
		return usuIntCod;
	}

	public void setUsuIntCod(Long usuIntCod) {
		this.usuIntCod = usuIntCod;
	}

	public String getUsuStrNme() {
		return usuStrNme;
	}

	public void setUsuStrNme(String usuStrNme) {
		this.usuStrNme = usuStrNme;
	}

	public String getUsuStrEml() {
		return usuStrEml;
	}

	public void setUsuStrEml(String usuStrEml) {
		this.usuStrEml = usuStrEml;
	}
}
