/*
 * Mapped superclass that adds an active flag, plus who changed it and when, to extending entities,
 * backing the IControleInteracao contract; the flag lives in the database as a one-letter string.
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
public abstract class ControleInteracaoAbstract implements IControleInteracao {

	@Column(name = "ATIVO")
	private String ativo = "S";

	@Column(name = "DATA_ALTERACAO_STATUS")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataAlteracaoStatus;

	@ManyToOne
	@JoinColumn(name = "ALTERACAO_STATUS_ID")
	private Profissional alteradoPor;

	@Override
	public boolean isAtivo() {
		// Only the exact text "S" counts as active; null, "N" or a lowercase "s" from
		// setAtivo(String) all read as inactive.
		return "S".equals(this.ativo);
	}

	public String getAtivoStr() {
		return (isAtivo() ? "Sim" : "Não");
	}

	@Override
	public void setAtivo(boolean ativo) {
		this.ativo = (ativo ? "S" : "N");
	}

	@Override
	public void setAtivo(String ativo) {
		this.ativo = ativo;
	}

	@Override
	public Date getDataAlteracaoStatus() {
		return dataAlteracaoStatus;
	}

	@Override
	public void setDataAlteracaoStatus(Date data) {
		this.dataAlteracaoStatus = data;
	}

	@Override
	public Profissional getAlteradoPor() {
		return alteradoPor;
	}

	@Override
	public void setAlteradoPor(Profissional profissional) {
		this.alteradoPor = profissional;
	}

}
