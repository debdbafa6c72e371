package br.com.melrator.profissional;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.profissional.bo.ProfissionalBO;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;

public class ProfissionalSistemaSingleton extends SingletonController<ProfissionalBO> implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private static ProfissionalSistemaSingleton INSTANCE;

	/**
	 * The system professional is found by these two names together; changing either makes the
	 * lookup miss and a new one be created.
	 */
	private static final String lumeEmpresaName = "Lume Tecnologia";
	private static final String profissionalSysName = "Sistema Intelidente";
	
	public ProfissionalSistemaSingleton() {
		setClazz(ProfissionalBO.class);
	}
	
	public static ProfissionalSistemaSingleton getInstance() {
		
		if(INSTANCE == null) {
			INSTANCE = new ProfissionalSistemaSingleton();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Returns the system professional, creating it on first use; returns null if lookup or
	 * creation fails, after logging.
	 */
	public Profissional getSysProfissional() {
		
		//inicializa variaveis
		Profissional profissional = null;
		
		try {
			
			//obtem profissional do sistema
			profissional = getBo().findByEmpresaAndName(lumeEmpresaName, profissionalSysName);
			
			//caso nao exista 
			if(profissional == null) {
				
				//obtem a Empresa dona do sistema
				Empresa empresa = EmpresaSingleton.getInstance().getBo().getEmpresaFromName(lumeEmpresaName);
				
				//cria dados Basico para ser associado ao profissional de sistema
				DadosBasico dadosBasico = new DadosBasico();
				dadosBasico.setNome(profissionalSysName);

				//cria profissional para ser associado a empresa
				Profissional profissionalCreate = new Profissional();
				// Basic data is only set on the new profissional, not saved on its own first.
				profissionalCreate.setDadosBasico(dadosBasico);
				profissionalCreate.setIdEmpresa(empresa.getEmpIntCod());
				profissionalCreate.setPerfil("SISTEMA");
				profissionalCreate.setTempoConsulta(30);				// valor padrao
				
				//salva um profissional por padrao
				getBo().persist(profissionalCreate);
			}
			
			//obtem novamente o profissional de sistema
			profissional = getBo().findByEmpresaAndName(lumeEmpresaName, profissionalSysName);
			
			//verifica se o profissional existe
			if(profissional == null)
				throw new Exception("Falha ao criar profissional de sistema!");
			
		}catch(Exception e) {
			
			LogIntelidenteSingleton.getInstance().makeLog(e);
			
		}
		
		return profissional;
		
	}
	
	
}
