/*
 * Maps a supplier row that ties a numeric company id to a shared DadosBasico record. The account
 * is not a mapped column: getConta looks it up through ContaSingleton's business object each time
 * it is called.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.conta.ContaSingleton;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "FORNECEDOR")
public class Fornecedor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	@ManyToOne
	@JoinColumn(name = "ID_DADOS_BASICOS")
	private DadosBasico dadosBasico;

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

	public DadosBasico getDadosBasico() {
		return dadosBasico;
	}

	public void setDadosBasico(DadosBasico dadosBasico) {
		this.dadosBasico = dadosBasico;
	}

	/**
	 * Conta ativa do fornecedor (a ligacao e gravada em Conta.fornecedor); null quando nao existe.
	 */
	public Conta getConta() {
		// Nothing is cached, so every call delegates again. Any exception is logged through
		// LogIntelidenteSingleton and swallowed, so a null result can mean either that no account
		// exists or that the lookup failed.
		try {
			return ContaSingleton.getInstance().getBo().findByFornecedor(this);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return null;
	}

}
