/*
 * Supplies the id, odontogram link, status, faces and soft-delete columns that each subclass
 * entity inherits, and implements LocalProcedimentoDiagnostico over them. Faces are kept in one
 * comma-separated column: getFacesArray splits it into a list, setFacesArray joins a list back
 * into it, and getFacesArrayStr rejoins the parsed list with comma and space for display.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.odonto.interfaces.LocalProcedimentoDiagnostico;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Colunas comuns de um local do odontograma (dente ou região): diagnóstico, faces marcadas e exclusão.
 */
@MappedSuperclass
public abstract class LocalDiagnosticoAbstract implements LocalProcedimentoDiagnostico, Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "ODONTOGRAMA_ID")
	private Odontograma odontograma;

	@ManyToOne
	@JoinColumn(name = "STATUS_DENTE_ID")
	private StatusDente statusDente;

	// faces separadas por virgula, ex.: "V,M"
	@Column(name = "FACES")
	private String faces;

	/**
	 * Defaults to 'N' so new rows start as not deleted.
	 */
	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	@Column(name = "DATA_EXCLUSAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataExclusao;

	@Column(name = "EXCLUIDO_POR_PROFISSIONAL")
	private Long excluidoPorProfissional;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Odontograma getOdontograma() {
		return odontograma;
	}

	public void setOdontograma(Odontograma odontograma) {
		this.odontograma = odontograma;
	}

	@Override
	public StatusDente getStatusDente() {
		return statusDente;
	}

	@Override
	public void setStatusDente(StatusDente statusDente) {
		this.statusDente = statusDente;
	}

	@Override
	public List<String> getFacesArray() {
		// Builds a new mutable list on every call, empty when faces is null, so editing it does
		// not change the entity; setFacesArray stores the changes. Example: " V, ,M" gives [V, M],
		// with blank pieces dropped and each piece trimmed.
		List<String> lista = new ArrayList<>();
		if (faces != null) {
			for (String face : faces.split(",")) {
				if (!face.trim().isEmpty())
					lista.add(face.trim());
			}
		}
		return lista;
	}

	@Override
	public void setFacesArray(List<String> facesArray) {
		// A null or empty list stores null rather than an empty string, so getFacesArray returns
		// an empty list in both cases. Elements are joined as given, without trimming: [V, M]
		// stores "V,M".
		this.faces = (facesArray == null || facesArray.isEmpty()) ? null : String.join(",", facesArray);
	}

	@Override
	public String getFacesArrayStr() {
		// Example: a stored "V,M" displays as "V, M".
		return String.join(", ", getFacesArray());
	}

	@Override
	public String getExcluido() {
		return excluido;
	}

	@Override
	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	@Override
	public Date getDataExclusao() {
		return dataExclusao;
	}

	@Override
	public void setDataExclusao(Date dataExclusao) {
		this.dataExclusao = dataExclusao;
	}

	@Override
	public Long getExcluidoPorProfissional() {
		return excluidoPorProfissional;
	}

	@Override
	public void setExcluidoPorProfissional(Long excluidoPorProfissional) {
		this.excluidoPorProfissional = excluidoPorProfissional;
	}
}
