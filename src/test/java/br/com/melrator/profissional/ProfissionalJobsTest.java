/*
 * Checks professional status changes, creation of admin and system professionals, and the
 * daily-rate records (`ProfissionalDiaria`) of a professional paid by the day. The `diaria` helper
 * persists a full-day record for a given date, and `d11Diarias` builds three consecutive days with
 * it. On those days the test checks the lookup by date, inactivation, inclusion in a receipt, and
 * listing by professional or by company.
 */
package br.com.melrator.profissional;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.ProfissionalDiaria;
import br.com.melrator.profissional.bo.ProfissionalDiariaBO;
import br.com.melrator.repasse.ReciboRepasseProfissionalSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.security.entity.Usuario;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ProfissionalJobsTest {

	@Test
	public void d10InativaAtivaECriaAdmin() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional admin = TestData.profissional(empresa);
		Profissional pro = TestData.profissional(empresa);
		ProfissionalSingleton ps = ProfissionalSingleton.getInstance();
		// Inactivation is expected to store status "I"; activation then stores "A", resets the
		// exclusion flag from the local "S" to "N", and records the acting admin's id.
		assertTrue(ps.inativarProfissional(pro, admin));
		assertEquals("I", ps.getBo().find(pro.getId()).getStatus());
		pro.setExcluido("S");
		assertTrue(ps.ativarProfissional(pro, admin));
		Profissional lido = ps.getBo().find(pro.getId());
		assertEquals("A", lido.getStatus());
		assertEquals("N", lido.getExcluido());
		assertEquals(admin.getId(), lido.getAlteradoPor());

		Usuario usuario = new Usuario();
		usuario.setUsuIntCod(77L);
		usuario.setUsuStrNme(TestData.unico("Admin"));
		// The e-mail is built from the unique name with spaces turned into dots.
		usuario.setUsuStrEml(usuario.getUsuStrNme().replace(' ', '.') + "@clinica.com");
		ps.criaProfissionalAdmin(usuario, empresa);
		Profissional criado = ps.getBo().findByEmpresaAndName(empresa.getEmpStrNme(), usuario.getUsuStrNme());
		assertNotNull(criado);
		assertEquals("Administrador", criado.getPerfil());
		assertEquals(usuario.getUsuStrEml(), criado.getDadosBasico().getEmail());
		ps.criaProfissionalAdmin(usuario, empresa); // same e-mail: the basic data is reused
		// The second creation with the same e-mail must keep pointing at the same basic-data row.
		assertEquals(criado.getDadosBasico().getId(), ps.getBo().find(criado.getId()).getDadosBasico().getId());
	}

	@Test
	public void d10ProfissionalDoSistema() throws Exception {
		// The test makes sure a company with this name exists before the system professional is
		// requested.
		if (EmpresaSingleton.getInstance().getBo().getEmpresaFromName("Lume Tecnologia") == null) {
			Empresa lume = new Empresa();
			lume.setEmpStrNme("Lume Tecnologia");
			EmpresaSingleton.getInstance().getBo().persist(lume);
		}
		Profissional sys = ProfissionalSistemaSingleton.getInstance().getSysProfissional();
		assertNotNull(sys);
		assertEquals("SISTEMA", sys.getPerfil());
		assertEquals("Sistema Intelidente", sys.getDadosBasico().getNome());
		// A second request returns a professional with the same id.
		assertEquals(sys.getId(), ProfissionalSistemaSingleton.getInstance().getSysProfissional().getId());
	}

	/**
	 * Persists a full-day (INTEGRAL) record worth 150 for the given professional, company and
	 * date, and returns it.
	 */
	static ProfissionalDiaria diaria(Profissional profissional, Empresa empresa, Date dia) throws Exception {
		ProfissionalDiaria diaria = new ProfissionalDiaria();
		diaria.setProfissional(profissional);
		diaria.setEmpresa(empresa);
		diaria.setDataPonto(dia);
		diaria.setTipoPonto(ProfissionalDiaria.TipoPonto.INTEGRAL);
		diaria.setValorDiaria(new BigDecimal("150"));
		ProfissionalDiariaSingleton.getInstance().getBo().persist(diaria);
		return diaria;
	}

	@Test
	public void d11Diarias() throws Exception {
		Empresa empresa = TestData.empresa();
		Profissional admin = TestData.profissional(empresa);
		Profissional pro = TestData.profissional(empresa);
		// The "DIA" pay type is stored before the records are created, since the company listing
		// below is expected to include only such professionals.
		pro.setTipoRemuneracao("DIA");
		ProfissionalSingleton.getInstance().getBo().persist(pro);
		Calendar c = Calendar.getInstance();
		// Three records on consecutive days, each at 9:30.
		c.set(2024, Calendar.MARCH, 4, 9, 30);
		ProfissionalDiaria d1 = diaria(pro, empresa, c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		ProfissionalDiaria d2 = diaria(pro, empresa, c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 1);
		ProfissionalDiaria d3 = diaria(pro, empresa, c.getTime());

		ProfissionalDiariaBO bo = ProfissionalDiariaSingleton.getInstance().getBo();
		// The second day at 18:00 still matches `d2`, so the lookup is by calendar day and not by
		// exact time.
		c.set(2024, Calendar.MARCH, 5, 18, 0);
		assertEquals(d2, bo.checkDiariaByProfAndDate(pro, c.getTime()));
		// Five days after the second day there is no record.
		c.add(Calendar.DAY_OF_MONTH, 5);
		assertNull(bo.checkDiariaByProfAndDate(pro, c.getTime()));

		// `d3` is inactivated and `d1` goes into a receipt, leaving `d2` as the only record still
		// open.
		assertTrue(ProfissionalDiariaSingleton.getInstance().inativarDiaria(d3, admin));
		assertFalse(bo.checkDiariaInReciboByDiaria(d1));
		assertTrue(ReciboRepasseProfissionalSingleton.getInstance().gerarReciboForDiaria(Arrays.asList(d1), "Diarias", null, admin));
		assertTrue(bo.checkDiariaInReciboByDiaria(d1));

		// only active days not yet in an active receipt, by professional or by company ("DIA" professionals)
		assertEquals(Arrays.asList(d2), bo.listByFields(null, pro, null, null));
		// Over the range from `d1` to `d2`, `d1` is dropped because it is in a receipt, and `d3`
		// is both inactive and outside the range.
		List<ProfissionalDiaria> daEmpresa = bo.listByFields(empresa, null, d1.getDataPonto(), d2.getDataPonto());
		assertEquals(Arrays.asList(d2), daEmpresa);
	}
}
