/*
 * Mapped superclass that gives extending entities two creation-audit columns, exposed through the
 * IControleCriacao accessors; it only stores what its setters receive and fills in neither value
 * itself.
 */
package br.com.melrator.common.bo;

import br.com.melrator.odonto.entity.Profissional;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@MappedSuperclass
public abstract class ControleCriacaoAbstract implements IControleCriacao {

	@Column(name = "DATA_CRIACAO")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataCriacao;

	/**
	 * Stored as a foreign key in CRIADO_POR_ID pointing at the creating Profissional's row.
	 */
	@ManyToOne
	@JoinColumn(name = "CRIADO_POR_ID")
	private Profissional criadoPor;

	@Override
	public Date getDataCriacao() {
		return dataCriacao;
	}

	@Override
	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	@Override
	public Profissional getCriadoPor() {
		return criadoPor;
	}

	@Override
	public void setCriadoPor(Profissional criadoPor) {
		this.criadoPor = criadoPor;
	}
}
