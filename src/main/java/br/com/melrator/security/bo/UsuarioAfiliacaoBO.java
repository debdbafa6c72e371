/*
 * Data-access object for UsuarioAfiliacao, the link between a user and an affiliation. Each method
 * builds a map from entity field paths to values and hands it to the inherited listByFields or
 * findByFields; both list methods add status "A", so they return active links only.
 */
package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.Afiliacao;
import br.com.melrator.security.entity.Usuario;
import br.com.melrator.security.entity.UsuarioAfiliacao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UsuarioAfiliacaoBO extends BO<UsuarioAfiliacao> {

	private static final long serialVersionUID = 1L;

	private Logger log = Logger.getLogger(UsuarioAfiliacaoBO.class);
	
	public UsuarioAfiliacaoBO(){
		super("Odonto");
		setClazz(UsuarioAfiliacao.class);
	}
	
	public List<UsuarioAfiliacao> listByUsuario(Usuario usuario) throws Exception {
		Map<String, Object> filtros = new HashMap<String, Object>();
		filtros.put("usuario.usuIntCod", usuario.getUsuIntCod());
		filtros.put("status", "A");
		return listByFields(filtros);
	}

	/**
	 * Unlike the list methods this adds no status filter, so it also returns an inactive link for
	 * the user and affiliation pair.
	 */
	public UsuarioAfiliacao findByUsuarioAfiliacao(Usuario usuario, Afiliacao afiliacao) throws Exception {
		Map<String, Object> filtros = new HashMap<String, Object>();
		filtros.put("usuario.usuIntCod", usuario.getUsuIntCod());
		filtros.put("afiliacao.id", afiliacao.getId());
		return findByFields(filtros);
	}

	public List<UsuarioAfiliacao> listByAfiliacao(Afiliacao afiliacao) throws Exception {
		Map<String, Object> filtros = new HashMap<String, Object>();
		filtros.put("afiliacao.id", afiliacao.getId());
		filtros.put("status", "A");
		return listByFields(filtros);
	}
}
