/*
 * Accessor contract for an entity's creation time and the Profissional who created it.
 */
package br.com.melrator.common.bo;

import br.com.melrator.odonto.entity.Profissional;

import java.util.Date;

public interface IControleCriacao {
	
	Date getDataCriacao();

	void setDataCriacao(Date dataCriacao);

	Profissional getCriadoPor();

	void setCriadoPor(Profissional criadoPor);
}
