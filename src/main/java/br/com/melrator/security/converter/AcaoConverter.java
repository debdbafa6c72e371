/*
 * JSF converter, registered for Acao and under the id "acao", that renders an Acao as its
 * acaIntCod and turns that text back into an Acao by loading it through a fresh AcaoBO. Errors in
 * either direction are logged through LogIntelidenteSingleton and swallowed, so the page receives
 * null or "" instead of a conversion error.
 */
package br.com.melrator.security.converter;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.security.bo.AcaoBO;
import br.com.melrator.security.entity.Acao;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.apache.log4j.Logger;

@FacesConverter(forClass = Acao.class, value = "acao")
public class AcaoConverter implements Converter, Serializable {

	private static final long serialVersionUID = 1L;

	private Logger log = Logger.getLogger(AcaoConverter.class);
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent uiComponent, String value) {
		Object retorno = null;
		try {
			if ((value == null) || value.trim().isEmpty()) {
				return null;
			}
			// Non-numeric text throws NumberFormatException, logged below, and null is returned:
			// "12a" yields null, "12" yields whatever find returns for code 12.
			Long acaIntCod = Long.parseLong(value);
			AcaoBO acaoBO = new AcaoBO();
			retorno = acaoBO.find(acaIntCod);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getAsObject", e);
		}
		return retorno;
	}

	@Override
	public String getAsString(FacesContext facesContext, UIComponent uiComponent, Object value) {
		String retorno = "";
		try {
			if (value == null) {
				return "";
			}
			// A value of another type throws ClassCastException here, which is logged and leaves
			// the result as "".
			Acao acao = (Acao) value;
			retorno = String.valueOf(acao.getAcaIntCod());
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getAsString", e);
		}
		return retorno;
	}

}
