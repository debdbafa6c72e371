package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Entidade que fornece tags aos modelos de documento; entidade guarda o nome completo da classe.
 */
@Entity
@Table(name = "TAG")
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

	@Column(name = "ENTIDADE")
	private String entidade;

	/**
	 * Objeto da entidade de onde os atributos das tags são lidos na emissão; não é gravado.
	 */
	@Transient
	private Object objetoEntidade;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getEntidade() {
		return entidade;
	}

	public void setEntidade(String entidade) {
		this.entidade = entidade;
	}

	public Object getObjetoEntidade() {
		return objetoEntidade;
	}

	public void setObjetoEntidade(Object objetoEntidade) {
		this.objetoEntidade = objetoEntidade;
	}

}
