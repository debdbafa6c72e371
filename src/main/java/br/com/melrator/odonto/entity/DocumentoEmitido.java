/*
 * JPA entity for DOCUMENTO_EMITIDO, recording one issued document and its issue time. It keeps
 * both a link to the source template and its own copy of the text, so later edits to the template
 * do not change what was issued. Owning @ManyToOne links point to the issuing Profissional, the
 * receiving Paciente, a separately chosen Profissional, and a Dominio for the document type.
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
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Documento emitido a partir de um modelo: texto usado, arquivo PDF gerado, quem emitiu e para quem.
 */
@Entity
@Table(name = "DOCUMENTO_EMITIDO")
public class DocumentoEmitido implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DATA_EMISSAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataEmissao;

	@ManyToOne
	@JoinColumn(name = "DOCUMENTO_MODELO_ID")
	private Documento documentoModelo;

	/**
	 * This is the text as it was at issue, stored apart from documentoModelo.modelo in its own
	 * TEXT column.
	 */
	@Column(name = "MODELO", columnDefinition = "TEXT")
	private String modelo;

	/**
	 * The row holds only the path string; the generated file itself is not stored in this row.
	 */
	@Column(name = "PATH_DOCUMENTO")
	private String pathDocumento;

	@ManyToOne
	@JoinColumn(name = "EMITIDO_POR")
	private Profissional emitidoPor;

	@ManyToOne
	@JoinColumn(name = "EMITIDO_PARA")
	private Paciente emitidoPara;

	/**
	 * This is a separate column from EMITIDO_POR, so the issuer and the selected professional can
	 * be different people.
	 */
	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_SELECIONADO_ID")
	private Profissional profissionalSelecionado;

	/**
	 * The document type is a reference to a Dominio row, and this mapping does not restrict which
	 * Dominio rows may be used.
	 */
	@ManyToOne
	@JoinColumn(name = "TIPO_DOC_ID")
	private Dominio tipoDoc;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public Documento getDocumentoModelo() {
		return documentoModelo;
	}

	public void setDocumentoModelo(Documento documentoModelo) {
		this.documentoModelo = documentoModelo;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getPathDocumento() {
		return pathDocumento;
	}

	public void setPathDocumento(String pathDocumento) {
		this.pathDocumento = pathDocumento;
	}

	public Profissional getEmitidoPor() {
		return emitidoPor;
	}

	public void setEmitidoPor(Profissional emitidoPor) {
		this.emitidoPor = emitidoPor;
	}

	public Paciente getEmitidoPara() {
		return emitidoPara;
	}

	public void setEmitidoPara(Paciente emitidoPara) {
		this.emitidoPara = emitidoPara;
	}

	public Profissional getProfissionalSelecionado() {
		return profissionalSelecionado;
	}

	public void setProfissionalSelecionado(Profissional profissionalSelecionado) {
		this.profissionalSelecionado = profissionalSelecionado;
	}

	public Dominio getTipoDoc() {
		return tipoDoc;
	}

	public void setTipoDoc(Dominio tipoDoc) {
		this.tipoDoc = tipoDoc;
	}

}
