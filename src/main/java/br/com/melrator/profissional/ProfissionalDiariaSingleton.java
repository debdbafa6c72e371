/*
 * Deactivates a professional's daily record through the shared ProfissionalDiariaBO, keeping the
 * row and marking it inactive.
 */
package br.com.melrator.profissional;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.ProfissionalDiaria;
import br.com.melrator.profissional.bo.ProfissionalDiariaBO;

import java.io.Serializable;
import java.util.Date;

public class ProfissionalDiariaSingleton extends SingletonController<ProfissionalDiariaBO> implements Serializable {
	
	private static final long serialVersionUID = 7651100449565415591L;
	
	private static ProfissionalDiariaSingleton INSTANCE;
	
	public ProfissionalDiariaSingleton() {
		setClazz(ProfissionalDiariaBO.class);
	}
	
	public static ProfissionalDiariaSingleton getInstance() {
		
		if(INSTANCE == null) {
			INSTANCE = new ProfissionalDiariaSingleton();
		}
		
		return INSTANCE;
	}
	
	/**
	 * The row is not deleted: ativo becomes false, and the acting professional and the current
	 * time are recorded. The boolean result of persist is passed straight back to the caller.
	 */
	public boolean inativarDiaria(ProfissionalDiaria diaria, Profissional profissional) throws Exception{
		
		//muda o estado da diaria
		diaria.setAtivo(Boolean.FALSE);
		diaria.setAlteradoPor(profissional);
		diaria.setDataAlteracaoStatus(new Date());
		
		return getBo().persist(diaria);
	}
	
}
