/*
 * Declares accessors shared by implementers: a description, a StatusDente, the chosen faces as a
 * list and as one string, the possible faces, and exclusion data made of a flag string, a date and
 * a professional id.
 */
package br.com.melrator.odonto.interfaces;

import br.com.melrator.odonto.entity.StatusDente;

import java.util.Date;
import java.util.List;

/**
 * Define um atributo genérico para ProcedimentoDiagnóstico
 * 
 */
public interface LocalProcedimentoDiagnostico {
	
	public String getDescricao();
	
	public StatusDente getStatusDente();
	public void setStatusDente(StatusDente statusDente);
	
	public List<String> getFacesArray();
	public void setFacesArray(List<String> facesArray);
	public String getFacesArrayStr();
	
	public List<String> getFacesPossiveis();

	public String getExcluido();
	public void setExcluido(String excluido);

	public Date getDataExclusao();
	public void setDataExclusao(Date dataExclusao);

	public Long getExcluidoPorProfissional();
	public void setExcluidoPorProfissional(Long excluidoPorProfissional);
}
