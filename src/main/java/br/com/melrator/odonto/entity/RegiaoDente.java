package br.com.melrator.odonto.entity;

import br.com.melrator.odonto.interfaces.LocalProcedimentoDiagnostico;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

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
 * Dente do odontograma (numeração FDI, ex.: "11") com seu diagnóstico e as faces marcadas.
 */
@Entity
@Table(name = "REGIAO_DENTE")
public class RegiaoDente implements LocalProcedimentoDiagnostico, Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "ODONTOGRAMA_ID")
	private Odontograma odontograma;

	// numero do dente
	@Column(name = "DENTE")
	private String dente;

	@ManyToOne
	@JoinColumn(name = "STATUS_DENTE_ID")
	private StatusDente statusDente;

	// faces separadas por virgula, ex.: "V,M"
	@Column(name = "FACES")
	private String faces;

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

	public String getDente() {
		return dente;
	}

	public void setDente(String dente) {
		this.dente = dente;
	}

	@Override
	public String getDescricao() {
		return dente;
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
		this.faces = (facesArray == null || facesArray.isEmpty()) ? null : String.join(",", facesArray);
	}

	@Override
	public String getFacesArrayStr() {
		return String.join(", ", getFacesArray());
	}

	/**
	 * Faces do dente pela numeração FDI: vestibular, palatina (superiores) ou lingual (inferiores),
	 * mesial, distal e incisal (incisivos e caninos) ou oclusal (pré-molares e molares). Sem número
	 * válido, todas as faces.
	 */
	@Override
	public List<String> getFacesPossiveis() {
		try {
			int numero = Integer.parseInt(dente.trim());
			int quadrante = numero / 10;
			int posicao = numero % 10;
			if (quadrante >= 1 && quadrante <= 8 && posicao >= 1 && posicao <= 8) {
				boolean superior = (quadrante == 1 || quadrante == 2 || quadrante == 5 || quadrante == 6);
				return new ArrayList<>(Arrays.asList("V", superior ? "P" : "L", "M", "D", posicao <= 3 ? "I" : "O"));
			}
		} catch (Exception e) {
		}
		return new ArrayList<>(Arrays.asList("V", "L", "P", "M", "D", "O", "I"));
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
