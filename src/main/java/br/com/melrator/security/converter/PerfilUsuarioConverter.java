/*
 * JSF converter, registered for PerfilUsuario and under the id "perfilUsuario", that writes a
 * profile as its peuIntCod and reads that code back by loading the entity through a new
 * PerfilUsuarioBO on each call. Exceptions are logged through LogIntelidenteSingleton and not
 * rethrown, so a bad value becomes null and a bad object becomes "".
 */
package br.com.melrator.security.converter;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.security.bo.PerfilUsuarioBO;
import br.com.melrator.security.entity.PerfilUsuario;

import java.io.Serializable;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;

import org.apache.log4j.Logger;

@FacesConverter(forClass = PerfilUsuario.class, value = "perfilUsuario")
public class PerfilUsuarioConverter implements Converter, Serializable {

	private static final long serialVersionUID = 1L;

	private Logger log = Logger.getLogger(PerfilUsuarioConverter.class);
	
	@Override
	public Object getAsObject(FacesContext facesContext, UIComponent uiComponent, String value) {
		Object retorno = null;
		try {
			if ((value == null) || value.trim().isEmpty()) {
				return null;
			}
			// Parsing fails with NumberFormatException for text such as "abc"; the catch logs it
			// and null is returned instead.
			Long perIntCod = Long.parseLong(value);
			PerfilUsuarioBO perfilBO = new PerfilUsuarioBO();
			retorno = perfilBO.find(perIntCod);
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
			// Casting anything but a PerfilUsuario fails here; the catch logs it and "" is
			// returned.
			PerfilUsuario perfil = (PerfilUsuario) value;
			retorno = String.valueOf(perfil.getPeuIntCod());
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getAsString", e);
		}
		return retorno;
	}

}
