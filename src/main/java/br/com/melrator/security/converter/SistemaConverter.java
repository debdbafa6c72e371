/*
 * JSF converter, registered for Sistema and under the id "sistema", that sends a system's
 * sisIntCod to the page and rebuilds the Sistema from that code by calling find on a new
 * SistemaBO. Every exception is logged through LogIntelidenteSingleton rather than rethrown, so
 * failures surface as null or "".
 */
package br.com.melrator.security.converter;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.security.bo.SistemaBO;
import br.com.melrator.security.entity.Sistema;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.apache.log4j.Logger;

@FacesConverter(forClass = Sistema.class, value = "sistema")
public class SistemaConverter implements Converter, Serializable {

	private static final long serialVersionUID = 1L;

	private Logger log = Logger.getLogger(SistemaConverter.class);
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent uiComponent, String value) {
		Object retorno = null;
		try {
			if ((value == null) || value.trim().isEmpty()) {
				return null;
			}
			// Text such as "x1" throws NumberFormatException, which is logged below, and the
			// method returns null.
			Long sisIntCod = Long.parseLong(value);
			SistemaBO sistemaBO = new SistemaBO();
			retorno = sistemaBO.find(sisIntCod);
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
			// Any other type throws ClassCastException here; after logging, "" is returned.
			Sistema sistema = (Sistema) value;
			retorno = String.valueOf(sistema.getSisIntCod());
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getAsString", e);
		}
		return retorno;
	}

}
