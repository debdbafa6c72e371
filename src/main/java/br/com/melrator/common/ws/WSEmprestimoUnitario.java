/*
 * Exposes a JSON GET endpoint that looks up an EmprestimoUnitario by numeric id through its
 * singleton business object. The result is wrapped in a DefaultWSMessage.
 */
package br.com.melrator.common.ws;

import br.com.melrator.emprestimoUnitario.EmprestimoUnitarioSingleton;
import br.com.melrator.odonto.entity.EmprestimoUnitario;

import java.io.Serializable;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/abastecimento")
public class WSEmprestimoUnitario implements Serializable {

	private static final long serialVersionUID = -7662147066095732656L;
	
	@GET
	@Path("/find/{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	public Object getEmprestimoUnitario(@PathParam("id") String id) {
		try {
			// A non-numeric id throws NumberFormatException here. The catch turns it into the same
			// failure message, with the exception attached.
			EmprestimoUnitario emprestimoUnitario = EmprestimoUnitarioSingleton.getInstance().getBo().find(new Long(id));
			return emprestimoUnitario != null ? DefaultWSMessage.makeSuccess(true, emprestimoUnitario) : DefaultWSMessage.makeError(false, "Falha na busca!", null);
		} catch(Exception e) {
			return DefaultWSMessage.makeError(false, "Falha na busca!", e);
		}
	}
}
