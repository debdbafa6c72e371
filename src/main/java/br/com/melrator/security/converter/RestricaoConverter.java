/*
 * JSF converter, registered for Restricao and under the id "restricao", mapping a restriction to
 * its resIntCod as text and back by looking it up with a new RestricaoBO per call. Parse, lookup
 * and cast errors are logged through LogIntelidenteSingleton and swallowed, giving null or "" in
 * place of a conversion failure.
 */
package br.com.melrator.security.converter;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.security.bo.RestricaoBO;
import br.com.melrator.security.entity.Restricao;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.apache.log4j.Logger;

@FacesConverter(forClass = Restricao.class, value = "restricao")
public class RestricaoConverter implements Converter, Serializable {

	private static final long serialVersionUID = 1L;

	private Logger log = Logger.getLogger(RestricaoConverter.class);
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent uiComponent, String value) {
		Object retorno = null;
		try {
			if ((value == null) || value.trim().isEmpty()) {
				return null;
			}
			// Blank input already returned null above; text that is not a whole number, such as
			// "1.5", throws here and also ends as null after logging.
			Long resIntCod = Long.parseLong(value);
			RestricaoBO restricaoBO = new RestricaoBO();
			retorno = restricaoBO.find(resIntCod);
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
			// A non-Restricao value fails this cast; it is logged and "" is returned.
			Restricao restricao = (Restricao) value;
			retorno = String.valueOf(restricao.getResIntCod());
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getAsString", e);
		}
		return retorno;
	}

}
