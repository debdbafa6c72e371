/*
 * JPA entity for DADOS_BASICOS, the shared personal-data row referenced by other entities. It
 * holds contact, address, document and guardian data as plain strings. Only nome carries a
 * validation constraint. getCelularSemMascara derives a digits-only phone from celular on each
 * call without storing it.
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
import javax.validation.constraints.NotNull;

/**
 * Dados pessoais (nome, e-mail, celular, nascimento) de pacientes, profissionais, fornecedores e
 * origens.
 */
@Entity
@Table(name = "DADOS_BASICOS")
public class DadosBasico implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The 0L start means unsaved objects report id 0 rather than null, which is why MotivoBO
	 * rejects both.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Long id = 0L;

	// Required: the patient import refuses, through Bean Validation, a row without a name.
	@NotNull(message = "O nome é obrigatório.")
	@Column(name = "NOME")
	private String nome;

	@Column(name = "EMAIL")
	private String email;

	@Column(name = "CELULAR")
	private String celular;

	/**
	 * TemporalType.DATE stores only the day, so any time part on the Date is dropped when the
	 * entity is saved.
	 */
	@Column(name = "DATA_NASCIMENTO")
	@Temporal(TemporalType.DATE)
	private Date dataNascimento;

	// Written by name by the patient import (Importacao.CampoImportacao).
	@Column(name = "SEXO")
	private String sexo;

	@Column(name = "TELEFONE")
	private String telefone;

	@Column(name = "DOCUMENTO")
	private String documento;

	@Column(name = "RG")
	private String rg;

	@Column(name = "CEP")
	private String cep;

	@Column(name = "ENDERECO")
	private String endereco;

	@Column(name = "NUMERO")
	private String numero;

	@Column(name = "BAIRRO")
	private String bairro;

	@Column(name = "COMPLEMENTO")
	private String complemento;

	@Column(name = "CIDADE")
	private String cidade;

	@Column(name = "UF")
	private String uf;

	@Column(name = "PROFISSAO")
	private String profissao;

	@Column(name = "RESPONSAVEL")
	private String responsavel;

	/**
	 * The field is spelled cpfresponsavel with a lower-case r while the column is CPF_RESPONSAVEL.
	 * JPQL must use the field spelling.
	 */
	@Column(name = "CPF_RESPONSAVEL")
	private String cpfresponsavel;

	@Column(name = "TELEFONE_RESPONSAVEL")
	private String telefoneResponsavel;

	@Column(name = "ESTADO_CIVIL")
	private String estadoCivil;

	/**
	 * Celular só com os dígitos, por exemplo "(11) 98765-4321" dá "11987654321"; null se não há
	 * celular.
	 */
	public String getCelularSemMascara() {
		if (this.celular == null) {
			return null;
		}
		// \D matches any non-digit, so spaces, parentheses, dashes and a leading plus sign all go.
		// A value with no digits yields an empty string, not null.
		return this.celular.replaceAll("\\D", "");
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

}
