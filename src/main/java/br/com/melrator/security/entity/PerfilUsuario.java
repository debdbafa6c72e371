/*
 * Maps the SEG_PERFIL_USUARIO table as a serializable JPA entity whose only mapped field is its
 * identity-generated code, the value screens use to pick a profile.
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
 * Perfil de usuário, escolhido nas telas pelo PerfilUsuarioConverter (código).
 */
@Entity
@Table(name = "SEG_PERFIL_USUARIO")
public class PerfilUsuario implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, and is filled by the database's identity column when the row
	 * is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "PEU_INT_COD")
	private Long peuIntCod = 0L;

	public Long getPeuIntCod() {
		return peuIntCod;
	}

	public void setPeuIntCod(Long peuIntCod) {
		this.peuIntCod = peuIntCod;
	}
}
