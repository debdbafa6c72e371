/*
 * Checks two things on the test database: company log entries are listed per company, and each
 * profile text maps onto the role checks of PerfilSingleton and PermissionUtils. The role test
 * saves one professional and then only changes its perfil in memory between assertions. The one
 * exception is the company's dentist-admin flag, which is persisted. So every check after the
 * first must read the profile from the object it is given.
 */
package br.com.melrator.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.common.util.PermissionUtils;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.security.entity.LogEmpresa;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/** H6 company log; H8 role checks. */
public class SecurityJobsTest {

	@Test
	public void logDaEmpresa() throws Exception {
		Empresa empresa = TestData.empresa();
		// The user argument is null. Two companies each get one entry, so the list for the first
		// company must hold exactly its own entry, which shows that listByUsuario filters by
		// company.
		LogEmpresaSingleton.getInstance().criaLog(new Date(), null, empresa, "Plano alterado");
		LogEmpresaSingleton.getInstance().criaLog(new Date(), null, TestData.empresa(), "Outra empresa");
		List<LogEmpresa> logs = LogEmpresaSingleton.getInstance().getBo().listByUsuario(empresa);
		assertEquals(1, logs.size());
		assertEquals("Plano alterado", logs.get(0).getLog());
	}

	@Test
	public void perfis() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional profissional = TestData.profissional(empresa);
		PermissionUtils permissoes = PermissionUtils.getInstance();
		PerfilSingleton perfis = PerfilSingleton.getInstance();

		// TestData.profissional saves the profile "Administrador", so the checks start from the
		// top administrator role.
		assertTrue(perfis.isProfissionalAdministrador(profissional));
		assertTrue(permissoes.isAdministrador(profissional) && permissoes.isAdmin(profissional));
		profissional.setPerfil("Administrador Clínica");
		assertTrue(perfis.isProfissionalAdministrador(profissional) && permissoes.isAdministradorClinica(profissional));
		profissional.setPerfil("Responsável Técnico");
		assertTrue(permissoes.isResponsavelTecnico(profissional) && permissoes.isAdmin(profissional));
		// "Responsável Técnico" passes isAdmin but not PerfilSingleton's administrator check, so
		// the two helpers are expected to disagree here.
		assertFalse(perfis.isProfissionalAdministrador(profissional));
		profissional.setPerfil("Auxiliar Administrativo");
		assertTrue(permissoes.isAuxiliarAdministrativo(profissional) && permissoes.isAdmin(profissional));

		// a dentist is an administrator only where the company lets dentists administer
		profissional.setPerfil("Cirurgião Dentista");
		assertTrue(permissoes.isDentista(profissional));
		assertFalse(permissoes.isAdmin(profissional) || permissoes.isDentistaAdmin(profissional));
		// The flag is persisted before the recheck. With it set, the same dentist profile passes
		// both isAdmin and isDentistaAdmin, so those checks follow the company's saved setting.
		empresa.setEmpBolDentistaAdmin(true);
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		assertTrue(permissoes.isAdmin(profissional) && permissoes.isDentistaAdmin(profissional));

		String[] outros = { "Gestor", "Orçamentista", "Auxiliar de Cirurgião Dentista", "Recepcionista", "Almoxarife" };
		// Each of these profiles must fail both administrator checks. The profile text is the
		// assertion message, so a failure names the profile that broke.
		for (String perfil : outros) {
			profissional.setPerfil(perfil);
			assertFalse(perfil, perfis.isProfissionalAdministrador(profissional) || permissoes.isAdmin(profissional));
		}
		profissional.setPerfil("Gestor");
		assertTrue(permissoes.isGestor(profissional));
		profissional.setPerfil("Orçamentista");
		assertTrue(permissoes.isOrcamentista(profissional));
		profissional.setPerfil("Auxiliar de Cirurgião Dentista");
		assertTrue(permissoes.isAuxiliarDentista(profissional));
		profissional.setPerfil("Recepcionista");
		assertTrue(permissoes.isSecretaria(profissional));
		profissional.setPerfil("Almoxarife");
		assertTrue(permissoes.isAlmoxarifa(profissional));
		// A null professional is expected to give false rather than throw.
		assertFalse(perfis.isProfissionalAdministrador(null) || permissoes.isGestor(null));
	}
}
