/*
 * Answers role questions about a Profissional by comparing its perfil string with fixed profile
 * names. Every check returns false for a null profissional. isAdmin and isDentistaAdmin also load
 * the company through EmpresaSingleton, so a dentist counts as admin only when that company's flag
 * allows it. If the lookup fails, the error is logged and the check yields false. The shared
 * instance is created lazily.
 */
package br.com.melrator.common.util;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

public class PermissionUtils {
    
    private static PermissionUtils instance;
    
    private PermissionUtils() {

    }
    
    public static PermissionUtils getInstance() {
        if(instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }
    
    public boolean isAdmin(Profissional profissional) {
    	Empresa empresa = null; 
    	try {
			// The company is looked up before any profile check, and a null profissional throws
			// inside this try. Either way the catch returns false, even for profiles that need no
			// company data.
			empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
    	}catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog(e);
    		return false;
		}
        // Four profiles are admin on their own. A Cirurgião Dentista is admin only when the
        // company's dentist-admin flag is set. For example, a dentist whose company flag is false
        // gets false.
        if(isAuxiliarAdministrativo(profissional) || isAdministrador(profissional) || isResponsavelTecnico(profissional) || isAdministradorClinica(profissional) || (isDentista(profissional) && empresa.isEmpBolDentistaAdmin())) {
            return true;
        }
        return false;
    }
    
    public boolean isGestor(Profissional profissional) {
        // Comparisons are exact and case-sensitive, so a profile with different accents, case or
        // spacing matches nothing.
        return (profissional != null) ? profissional.getPerfil().equals("Gestor") : false;
    }
    
    public boolean isAdministrador(Profissional profissional) {
        return (profissional != null) ? profissional.getPerfil().equals("Administrador") : false;
    }
    
    public boolean isDentista(Profissional profissional) {
        return (profissional != null) ? profissional.getPerfil().equals("Cirurgião Dentista") : false;
    }
    
    public boolean isDentistaAdmin(Profissional profissional) {
    	Empresa empresa = null; 
    	try {
			empresa = EmpresaSingleton.getInstance().getBo().find(profissional.getIdEmpresa());
    	}catch (Exception e) {
    		LogIntelidenteSingleton.getInstance().makeLog(e);
    		return false;
		}
        // Unlike isDentista, this check also requires the company's dentist-admin flag.
        return (profissional != null) ? profissional.getPerfil().equals("Cirurgião Dentista") && empresa.isEmpBolDentistaAdmin() : false;
    }
    
    public boolean isOrcamentista(Profissional profissional) {
        return (profissional != null) ? profissional.getPerfil().equals("Orçamentista") : false;
    }
    
    public boolean isAuxiliarAdministrativo(Profissional profissional) {
        return (profissional != null) ? profissional.getPerfil().equals("Auxiliar Administrativo") : false;
    }
    
    public boolean isResponsavelTecnico(Profissional profissional) {
        return (profissional != null) ? profissional.getPerfil().equals("Responsável Técnico") : false;
    }
    
    public boolean isAdministradorClinica(Profissional profissional) {
        return (profissional != null) ? profissional.getPerfil().equals("Administrador Clínica") : false;
    }
    
    public boolean isAuxiliarDentista(Profissional profissional) {
        return (profissional != null) ? profissional.getPerfil().equals("Auxiliar de Cirurgião Dentista") : false;
    }
    
    public boolean isSecretaria(Profissional profissional) {
        // The Recepcionista profile is what counts as secretaria here.
        return (profissional != null) ? profissional.getPerfil().equals("Recepcionista") : false;
    }
    
    public boolean isAlmoxarifa(Profissional profissional) {
        return (profissional != null) ? profissional.getPerfil().equals("Almoxarife") : false;
    }
}
