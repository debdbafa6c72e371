/*
 * Maps a stock location of one company: a description, a type code and several 'S'/'N' flags that
 * describe how the location takes part in stock counting, lending, use and return from
 * sterilisation. Only excluido has a default value. The other flags start null, so a new Local
 * reports null, not 'N', for them until they are set.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Local de estoque de uma empresa; tipo "SI" marca os locais do sistema (lavagem, esterilização,
 * compra...). As flags são 'S'/'N'.
 */
@Entity
@Table(name = "LOCAL")
public class Local implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	@Column(name = "DESCRICAO")
	private String descricao;

	/**
	 * Free string; nothing here limits it to "SI" or to any other code.
	 */
	@Column(name = "TIPO")
	private String tipo;

	/**
	 * Defaults to 'N' so a new location starts as not deleted.
	 */
	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	/**
	 * Starts null; unlike excluido, it has no default.
	 */
	@Column(name = "PASSIVEL_EMPRESTIMO")
	private String passivelEmprestimo;

	@Column(name = "DISPONIVEL_PARA_USO")
	private String disponivelParaUso;

	/**
	 * Also starts null until it is set.
	 */
	@Column(name = "DESCONSIDERA_DO_ESTOQUE")
	private String desconsideraDoEstoque;

	@Column(name = "DISPONIVEL_RETORNO_ESTERILIZACAO")
	private String disponivelRetornoEsterilizacao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	public String getPassivelEmprestimo() {
		return passivelEmprestimo;
	}

	public void setPassivelEmprestimo(String passivelEmprestimo) {
		this.passivelEmprestimo = passivelEmprestimo;
	}

	public String getDisponivelParaUso() {
		return disponivelParaUso;
	}

	public void setDisponivelParaUso(String disponivelParaUso) {
		this.disponivelParaUso = disponivelParaUso;
	}

	public String getDesconsideraDoEstoque() {
		return desconsideraDoEstoque;
	}

	public void setDesconsideraDoEstoque(String desconsideraDoEstoque) {
		this.desconsideraDoEstoque = desconsideraDoEstoque;
	}

	public String getDisponivelRetornoEsterilizacao() {
		return disponivelRetornoEsterilizacao;
	}

	public void setDisponivelRetornoEsterilizacao(String disponivelRetornoEsterilizacao) {
		this.disponivelRetornoEsterilizacao = disponivelRetornoEsterilizacao;
	}
}
