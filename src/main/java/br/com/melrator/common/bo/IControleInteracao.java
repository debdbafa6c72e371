/*
 * Contract for an entity's active status, settable as boolean or string, and for when and by whom
 * it last changed.
 */
package br.com.melrator.common.bo;

import br.com.melrator.odonto.entity.Profissional;

import java.util.Date;

public interface IControleInteracao {

	boolean isAtivo();

	void setAtivo(boolean ativo);

	void setAtivo(String ativo);

	Date getDataAlteracaoStatus();

	void setDataAlteracaoStatus(Date data);

	Profissional getAlteradoPor();

	void setAlteradoPor(Profissional profissional);

}
