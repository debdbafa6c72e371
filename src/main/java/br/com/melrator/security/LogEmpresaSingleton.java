/*
 * Writes company log entries through a lazily created shared LogEmpresaBO, registered with the
 * generic base controller in the constructor.
 */
package br.com.melrator.security;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.security.bo.LogEmpresaBO;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.security.entity.LogEmpresa;
import br.com.melrator.security.entity.Usuario;

import java.io.Serializable;
import java.util.Date;

public class LogEmpresaSingleton extends SingletonController<LogEmpresaBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static LogEmpresaSingleton INSTANCE = null;
		 
	public LogEmpresaSingleton() {
		super.setClazz(LogEmpresaBO.class);
	}
 
	public static LogEmpresaSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new LogEmpresaSingleton();

		return INSTANCE;
	}
	
/**
 * Usuario and empresa are set only when non-null, so their fields keep the entity's defaults
 * otherwise. Any failure, the persist included, is printed and swallowed, and the caller gets no
 * sign of it.
 */
public void criaLog(Date data,Usuario usuario, Empresa empresa, String texto) {
		
		try {
			LogEmpresa log = new LogEmpresa();
			log.setData(data);
			if(usuario!=null) {
				log.setUsuario(usuario);
			}
			if(empresa!=null) {
				log.setEmpresa(empresa);
			}
			log.setLog(texto);
			getInstance().getBo().persist(log);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
