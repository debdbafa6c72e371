/*
 * Runs one test through AfiliacaoBO, PlanoAfiliacaoBO and UsuarioAfiliacaoBO on a shared live
 * database. It builds a single affiliation and then adds to it step by step: a company and a
 * professional, then a second, unavailable plan, then a linked user. Each later assertion relies
 * on the rows the earlier steps saved. Unique names keep the exact-list checks free of rows left
 * by other runs.
 */
package br.com.melrator.afiliacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.melrator.TestData;
import br.com.melrator.afiliacao.bo.AfiliacaoBO;
import br.com.melrator.odonto.entity.Afiliacao;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.PlanoAfiliacaoSingleton;
import br.com.melrator.security.UsuarioAfiliacaoSingleton;
import br.com.melrator.security.bo.PlanoAfiliacaoBO;
import br.com.melrator.security.bo.UsuarioAfiliacaoBO;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.security.entity.PlanoAfiliacao;
import br.com.melrator.security.entity.Usuario;
import br.com.melrator.security.entity.UsuarioAfiliacao;

import java.util.Collections;

import org.junit.Test;

/** H7 affiliations, their plans and users. */
public class AfiliacaoJobsTest {

	@Test
	public void afiliacoesPlanosEUsuarios() throws Exception {
		// The returned row already holds a saved affiliation and plan, and the affiliation is
		// renamed and saved again below.
		PlanoAfiliacao oferecido = TestData.planoAfiliacao("plano_revenda");
		Afiliacao afiliacao = oferecido.getAfiliacao();
		afiliacao.setNome(TestData.unico("Revenda São João"));
		AfiliacaoBO bo = AfiliacaoSingleton.getInstance().getBo();
		bo.persist(afiliacao);

		assertTrue(bo.getAllAfiliacao().contains(afiliacao));
		// The search term differs in case and accents, for example "revenda sao 123" for "Revenda
		// São 123", so the search is expected to ignore both.
		assertEquals(Collections.singletonList(afiliacao), bo.getSugestaoAfiliacao(afiliacao.getNome().replace("Revenda São", "revenda sao")));
		// The default affiliation is created only when the database has none, so the assertion
		// after it holds on both a fresh database and a reused one.
		if (bo.getAfiliacaoPadrao() == null) {
			Afiliacao padrao = new Afiliacao();
			padrao.setNome("Lume Tecnologia");
			bo.persist(padrao);
		}
		assertEquals("Lume Tecnologia", bo.getAfiliacaoPadrao().getNome());

		// affiliations of active companies with active professionals
		Empresa empresa = TestData.empresa();
		empresa.setAfiliacao(afiliacao);
		empresa.setEmpChaSts("A");
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		Profissional profissional = TestData.profissional(empresa);
		// Each filter on its own narrows the result to this affiliation, through the company or
		// through the professional's company. With no filter at all, the result must still include
		// it.
		assertEquals(Collections.singletonList(afiliacao), bo.listByFiltrosMsg(Collections.singletonList(empresa), null));
		assertEquals(Collections.singletonList(afiliacao), bo.listByFiltrosMsg(null, Collections.singletonList(profissional)));
		assertTrue(bo.listByFiltrosMsg(null, null).contains(afiliacao));

		// plans: only active ones are listed, only available ones can be taken
		PlanoAfiliacaoBO planos = PlanoAfiliacaoSingleton.getInstance().getBo();
		// This second row reuses the same plan and affiliation, so only the 'N' flag sets it apart
		// from the offered row.
		PlanoAfiliacao indisponivel = new PlanoAfiliacao();
		indisponivel.setPlano(oferecido.getPlano());
		indisponivel.setAfiliacao(afiliacao);
		indisponivel.setDisponivel("N");
		planos.persist(indisponivel);
		// Both rows are active by default, so two are listed. Only the available one, the offered
		// row, can be taken.
		assertEquals(2, planos.listByAfiliacao(afiliacao).size());
		assertEquals(Collections.singletonList(oferecido), planos.listDisponiveisByAfiliacao(afiliacao));
		assertEquals(oferecido.getAfiliacao(), planos.findByPlanoAfiliacao(oferecido.getPlano(), afiliacao).getAfiliacao());

		// users of the affiliation, and the plans offered to a user
		Usuario usuario = new Usuario();
		usuario.setUsuStrNme(TestData.unico("Revendedor"));
		UsuarioAfiliacaoBO usuarios = UsuarioAfiliacaoSingleton.getInstance().getBo();
		usuarios.getDao().getTransaction().begin();
		// The user is saved directly with the link BO's EntityManager, in a transaction of its
		// own.
		usuarios.getDao().persist(usuario); // Usuario has no BO
		usuarios.getDao().getTransaction().commit();
		UsuarioAfiliacao vinculo = new UsuarioAfiliacao();
		vinculo.setUsuario(usuario);
		vinculo.setAfiliacao(afiliacao);
		usuarios.persist(vinculo);
		assertEquals(Collections.singletonList(vinculo), usuarios.listByUsuario(usuario));
		assertEquals(Collections.singletonList(vinculo), usuarios.listByAfiliacao(afiliacao));
		assertEquals(vinculo, usuarios.findByUsuarioAfiliacao(usuario, afiliacao));
		// The user reaches the affiliation through the link, so both of its plan rows count,
		// including the unavailable one.
		assertEquals(2, planos.listByPlano(usuario).size());
		// A new affiliation that the user has no link to gives null.
		assertNull(usuarios.findByUsuarioAfiliacao(usuario, TestData.planoAfiliacao("outro").getAfiliacao()));
	}
}
