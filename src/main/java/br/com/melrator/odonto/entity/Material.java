/*
 * Maps a row of the MATERIAL table: a generated key, a many-to-one link to an Item through
 * ID_ITEM, and two one-letter flags stored as text. A Material created in code starts with status
 * "A" and excluido "N", so it is persisted with those values unless a setter changes them first.
 */
package br.com.melrator.odonto.entity;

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
 * Material de um item; status 'A' ativo e excluido 'S'/'N'.
 */
@Entity
@Table(name = "MATERIAL")
public class Material implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	/**
	 * Owning side of the link, so the ID_ITEM column is written from this field.
	 */
	@ManyToOne
	@JoinColumn(name = "ID_ITEM")
	private Item item;

	@Column(name = "STATUS")
	private String status = "A";

	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}
}
