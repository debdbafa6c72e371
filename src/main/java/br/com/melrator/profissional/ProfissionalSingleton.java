/*
 * Manages Profissional records through a shared, lazily created instance. Activation and
 * deactivation change status fields on the given professional, stamp the id of the professional
 * making the change, and pass back the result of persist. criaProfissionalAdmin links a new
 * administrator Profissional to a company and a user. It reuses the DadosBasico found by the
 * user's email, or creates one first when none exists.
 */
package br.com.melrator.profissional;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.exception.business.BusinessException;
import br.com.melrator.common.exception.techinical.TechnicalException;
import br.com.melrator.dadosBasico.DadosBasicoSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.profissional.bo.ProfissionalBO;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.security.entity.Usuario;

import java.io.Serializable;

public class ProfissionalSingleton extends SingletonController<ProfissionalBO>  implements Serializable {
	
	private static final long serialVersionUID = 7651100449565415591L;
	private static ProfissionalSingleton INSTANCE;
	
	public ProfissionalSingleton() {
		setClazz(ProfissionalBO.class);
	}
	
	public static ProfissionalSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new ProfissionalSingleton();
		}
		return INSTANCE;
	}
	
	/**
	 * Deactivation only sets status to "I" and leaves excluido unchanged, while ativarProfissional
	 * also resets excluido to "N".
	 */
	public boolean inativarProfissional(Profissional pro, Profissional profissionalOperacao) throws BusinessException, TechnicalException, Exception{
		
		
	    	pro.setStatus("I");
		pro.setAlteradoPor(profissionalOperacao.getId());
		
		if(getBo().persist(pro))
			return true;
		else
			return false;
		
	}
	
	/**
	 * Errors here reach the caller, so a missing admin is not taken for a created one.
	 */
	public void criaProfissionalAdmin (Usuario usuario, Empresa empresa) throws Exception{
		
		try {
	    	
	    	// Looking up by email first means a user whose email already has a DadosBasico shares
	    	// that record instead of getting a duplicate.
	    	DadosBasico db = DadosBasicoSingleton.getInstance().getBo().findByEmail(usuario.getUsuStrEml());
	    	
	    	if(db == null){
	    		
	    		db = new DadosBasico();
	    		db.setNome(usuario.getUsuStrNme());
	    		db.setEmail(usuario.getUsuStrEml());
	    		
	    		DadosBasicoSingleton.getInstance().getBo().persist(db);
	    		// The record is read back by email after saving, so the professional is linked to
	    		// the stored DadosBasico.
	    		db = DadosBasicoSingleton.getInstance().getBo().findByEmail(usuario.getUsuStrEml());
	    		
	    	}
	    	
	    	Profissional profissional = new Profissional();
	    	profissional.setDadosBasico(db);
	    	profissional.setIdEmpresa(empresa.getEmpIntCod());
	    	
	    	profissional.setPerfil("Administrador");
	    	profissional.setTempoConsulta(0);				// valor padrao

			profissional.setIdUsuario(usuario.getUsuIntCod());
	    	
	    	//salva um profissional por padrao
	    	getInstance().getBo().persist(profissional);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	    
	}
	
	public boolean ativarProfissional(Profissional pro, Profissional profissionalOperacao) throws BusinessException, TechnicalException, Exception{
		
	    	pro.setStatus("A");
	    	pro.setExcluido("N");
		pro.setAlteradoPor(profissionalOperacao.getId());

		
		if(getBo().persist(pro))
			return true;
		else
			return false;
		
	}
	
}
