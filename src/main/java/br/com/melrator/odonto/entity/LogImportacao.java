/*
 * JPA entity for LOG_IMPORTACAO describing one import run: when it ran, the company id, the
 * template and import-type strings, how many records were imported and the Profissional
 * responsible. Its LogErroImportacao children are owned through the logImportacao field on their
 * side, loaded lazily, and saved or deleted together with this row. getDataImportacaoStr formats
 * the run time for display, and equality is by id alone.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "LOG_IMPORTACAO")
public class LogImportacao implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	@Column(name = "DATA_IMPORTACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataImportacao;

	@ManyToOne
	@JoinColumn(name = "PROFISSIONAL_RESPONSAVEL_ID")
	private Profissional profissionalResponsavel;

	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	@Column
	private String template;

	@Column(name = "REGISTROS_IMPORTADOS")
	private BigDecimal registrosImportados;

	@Column(name = "TIPO_IMPORTACAO")
	private String tipoImportacao;

	/**
	 * CascadeType.ALL with orphanRemoval means persisting or removing the log does the same to its
	 * errors, and taking an error out of this list deletes its row; because the list is lazy, it
	 * must be read while the persistence session is still open.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "logImportacao", fetch = FetchType.LAZY)
	private List<LogErroImportacao> errosImportacao = new ArrayList<>();

	/**
	 * *********************************
	 * GETTERS E SETTERS
	 * ***********************************
	 */

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDataImportacaoStr() {
		// A missing date gives null rather than an empty string, so callers must handle null.
		if (getDataImportacao() == null) {
			return null;
		}

		// Built on each call because SimpleDateFormat is not thread-safe; the pattern puts hour
		// and minute first, then a space, then day/month/four-digit year.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy");
		return sdf.format(getDataImportacao());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the primitive id feeds the hash, consistent with equals; all unsaved logs share id
		// 0 and so share both hash and equality.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LogImportacao other = (LogImportacao) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public Date getDataImportacao() {
		return dataImportacao;
	}

	public void setDataImportacao(Date dataImportacao) {
		this.dataImportacao = dataImportacao;
	}

	public Profissional getProfissionalResponsavel() {
		return profissionalResponsavel;
	}

	public void setProfissionalResponsavel(Profissional profissionalResponsavel) {
		this.profissionalResponsavel = profissionalResponsavel;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public BigDecimal getRegistrosImportados() {
		return registrosImportados;
	}

	public void setRegistrosImportados(BigDecimal registrosImportados) {
		this.registrosImportados = registrosImportados;
	}

	public List<LogErroImportacao> getErrosImportacao() {
		return errosImportacao;
	}

	public void setErrosImportacao(List<LogErroImportacao> errosImportacao) {
		this.errosImportacao = errosImportacao;
	}

	public String getTipoImportacao() {
		return tipoImportacao;
	}

	public void setTipoImportacao(String tipoImportacao) {
		this.tipoImportacao = tipoImportacao;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

}
