/*
 * JPA entity that records one user action for auditing. It stores the invoked method name, the
 * calling class name, a text form of the object involved, a timestamp, the professional who acted
 * and the affected patient. The named query USUARIO_ACAO.findAll loads every row. getAcaoCompleta
 * joins class and method into one label.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name="USUARIO_ACAO")
@NamedQuery(name="USUARIO_ACAO.findAll", query="SELECT n FROM UsuarioAcao n")
public class UsuarioAcao implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id field starts at 0 instead of null, even though identity generation supplies the
	 * stored value.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Long id = new Long(0);

	/**
	 * The nullable=false columns (method, object, date) must be set before insert, or the schema
	 * rejects the row; logAcoes has no professional or patient to give.
	 */
	@Column(name = "NOME_METODO", length = 100, nullable = false)
	private String nomeMetodo;  

	@Column(name = "NOME_CLASSE_CHAMADA", length = 100, nullable = true)
	private String nomeClasseChamada;

	@Column(nullable = false)
	private String objeto;

	/**
	 * Stored without time zone, so the zone of the JVM that writes it is not kept with the value.
	 */
	@Column(name = "DATA_ACAO", columnDefinition="TIMESTAMP WITHOUT TIME ZONE", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAcao = new Date();

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_ID")
	private Profissional profissional;

	@ManyToOne
	@JoinColumn(name = "PACIENTE_ID")
	private Paciente paciente;

	public Long getId() {
		return id;
	}

	public String getNomeMetodo() {
		return nomeMetodo;
	}

	public void setNomeMetodo(String nomeMetodo) {
		this.nomeMetodo = nomeMetodo;
	}

	public String getNomeClasseChamada() {
		return nomeClasseChamada;
	}

	public void setNomeClasseChamada(String nomeClasseChamada) {
		this.nomeClasseChamada = nomeClasseChamada;
	}

	public String getObjeto() {
		return objeto;
	}

	public void setObjeto(String objeto) {
		this.objeto = objeto;
	}

	public Date getDataAcao() {
		return dataAcao;
	}

	public void setDataAcao(Date dataAcao) {
		this.dataAcao = dataAcao;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Builds "class/method", for example "Classe/salvar". A null class name comes out as
	 * "null/salvar" because String.valueOf turns null into text.
	 */
	public String getAcaoCompleta(){
		return new StringBuilder(String.valueOf(nomeClasseChamada))
		.append("/")
		.append(nomeMetodo).toString(); 
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	public void setPaciente(Paciente paciente) {
		this.paciente = paciente;
	}

}
