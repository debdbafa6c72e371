/*
 * Tests stock per company. Before each test, a new company gets its default system locations, a
 * lendable room "Sala 1", an instrument (type "I") and a consumable (type "C"). The room holds 5
 * instruments and 3 consumables, and the COMPRA location holds 9 instruments. Tests then check the
 * listings and searches and the report filters. They also follow moves through the washing and
 * sterilization locations with their history in TransferenciaEstoqueBO. Other tests cover a failed
 * move that leaves stock unchanged, and the consumption and log records. Because the company is
 * new each time, counts never include rows from other tests.
 */
package br.com.melrator.estoque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.melrator.TestData;
import br.com.melrator.common.util.Utils;
import br.com.melrator.estoque.bo.EstoqueBO;
import br.com.melrator.local.LocalSingleton;
import br.com.melrator.logEsterilizacao.LogEsterilizacaoSingleton;
import br.com.melrator.logLavagem.LogLavagemSingleton;
import br.com.melrator.materialConsumido.MaterialConsumidoSingleton;
import br.com.melrator.materialConsumido.bo.MaterialConsumidoBO;
import br.com.melrator.odonto.entity.Estoque;
import br.com.melrator.odonto.entity.Local;
import br.com.melrator.odonto.entity.LogEsterilizacao;
import br.com.melrator.odonto.entity.LogLavagem;
import br.com.melrator.odonto.entity.Material;
import br.com.melrator.odonto.entity.MaterialConsumido;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.TransferenciaEstoque;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.transferenciaEstoque.TransferenciaEstoqueSingleton;
import br.com.melrator.transferenciaEstoque.bo.TransferenciaEstoqueBO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * F1-F4, F6, F7: stock of a company with its default locations, an ordinary lendable room, an
 * instrument and a consumable.
 */
public class EstoqueJobsTest {

	private Empresa empresa;
	private Long idEmpresa;
	private Local sala;
	private Material pinca;
	private Material luva;

	private EstoqueBO bo() {
		return EstoqueSingleton.getInstance().getBo();
	}

	/**
	 * Saves a stock row of the given quantity for a material at a location.
	 */
	private Estoque estoque(Local local, Material material, int quantidade) throws Exception {
		Estoque estoque = new Estoque(local, material);
		estoque.setQuantidade(new BigDecimal(quantidade));
		bo().persist(estoque);
		return estoque;
	}

	/**
	 * Finds a location by exact description within this company; it returns null when none
	 * matches, as locaisDefault shows.
	 */
	private Local local(String descricao) {
		return LocalSingleton.getInstance().getBo().getLocalPorDescricao(idEmpresa, descricao);
	}

	@Before
	public void dados() throws Exception {
		empresa = TestData.empresa();
		idEmpresa = empresa.getEmpIntCod();
		// This must run before the COMPRA lookup at the end of this method, which needs one of the
		// locations it creates.
		LocalSingleton.getInstance().createLocaisDefault(idEmpresa);
		sala = new Local();
		sala.setIdEmpresa(idEmpresa);
		sala.setDescricao("Sala 1");
		sala.setPassivelEmprestimo("S");
		LocalSingleton.getInstance().getBo().persist(sala);
		pinca = TestData.material(empresa, "Pinça clínica", "I");
		luva = TestData.material(empresa, "Luva de procedimento", "C");
		estoque(sala, pinca, 5);
		estoque(sala, luva, 3);
		// The 9 instruments sit in a system location, so listings that leave out "SI" locations
		// ignore this row.
		estoque(local(EstoqueSingleton.COMPRA), pinca, 9);
	}

	/** F7: the eight system locations exist, of type "SI", not lendable. */
	@Test
	public void locaisDefault() {
		// The eight descriptions created by createLocaisDefault; the description is the assert
		// message, so a failure names the location.
		for (String descricao : new String[] { "COMPRA", "Material Devolvido", "Descartado", "Para Lavar", "Em Lavagem",
				"Para Esterilizar", "Em Esterilização", "Empacotado" }) {
			Local local = local(descricao);
			assertEquals(descricao, "SI", local.getTipo());
			assertEquals("N", local.getPassivelEmprestimo());
		}
		assertNull(LocalSingleton.getInstance().getBo().getLocalPorDescricao(idEmpresa, "Inexistente"));
	}

	/** F1: listings leave out "SI" locations; the searches are limited to the company. */
	@Test
	public void listagensEBuscas() throws Exception {
		// A second company with a room and materials of the same names, so any search not limited
		// to the company would count more rows.
		Empresa outra = TestData.empresa();
		Local salaOutra = new Local();
		salaOutra.setIdEmpresa(outra.getEmpIntCod());
		salaOutra.setPassivelEmprestimo("S");
		LocalSingleton.getInstance().getBo().persist(salaOutra);
		estoque(salaOutra, TestData.material(outra, "Pinça clínica", "I"), 4);
		estoque(salaOutra, TestData.material(outra, "Luva de procedimento", "C"), 4);

		// Two rows: the room's instrument and consumable; COMPRA is left out as "SI", and the
		// other company's rows as another company.
		assertEquals(2, bo().listAllByEmpresa(idEmpresa).size());
		assertEquals(pinca.getId(), bo().listAllInstrumentalByEmpresaComQuantidade(idEmpresa).get(0).getMaterial().getId());
		assertEquals(1, bo().listAllByEmpresaAndItem(idEmpresa, pinca.getItem()).size());
		// With 5 instruments in the room, asking for 4 with flag true finds the row, and asking
		// for 5 with flag false finds none.
		assertEquals(1, bo().listAllDisponiveisByEmpresaItemAndQuantidade(idEmpresa, pinca.getItem(), new BigDecimal(4), true).size());
		assertEquals(0, bo().listAllDisponiveisByEmpresaItemAndQuantidade(idEmpresa, pinca.getItem(), new BigDecimal(5), false).size());

		// "Pinca" without the cedilla still finds "Pinça clínica".
		List<Estoque> busca = bo().listAllByEmpresaComQuantidade(idEmpresa, "Pinca");
		assertEquals(1, busca.size());
		assertEquals(pinca.getId(), busca.get(0).getMaterial().getId());
		// A null text lists both room rows; an empty text in the consumption listing below lists
		// only the consumable.
		assertEquals(2, bo().listAllByEmpresaComQuantidade(idEmpresa, null).size());
		List<Estoque> consumo = bo().listAllConsumoByEmpresaComQuantidade(idEmpresa, "");
		assertEquals(1, consumo.size());
		assertEquals(luva.getId(), consumo.get(0).getMaterial().getId());

		assertEquals(2, bo().listAllByLocal(sala).size());
		assertEquals(1, bo().listAllByLocalAndItem(sala, luva.getItem()).size());
		// The row is found by material and location pair and holds the quantity 3 set in @Before.
		assertEquals(3, bo().findByMaterialLocal(luva, sala).getQuantidade().intValue());
	}

	/** F2: the report filters by item text, type and location text. */
	@Test
	public void relatorio() {
		// With no filters the report has 3 rows, including the COMPRA row that the listings leave
		// out.
		assertEquals(3, bo().listAllByFilterToReportGroupByItemFiltrado(null, null, idEmpresa, null).size());
		// Lower-case "pinça" and "sala" match "Pinça clínica" and "Sala 1", so the row found holds
		// the room's 5, not the 9 in COMPRA.
		List<Estoque> filtrado = bo().listAllByFilterToReportGroupByItemFiltrado("pinça", "I", idEmpresa, "sala");
		assertEquals(1, filtrado.size());
		assertEquals(5, filtrado.get(0).getQuantidade().intValue());
	}

	/** F3, F4: material goes to washing and on to sterilization; the stages and history show it. */
	@Test
	public void transferenciasEHistorico() throws Exception {
		Profissional profissional = TestData.profissional(empresa);
		EstoqueSingleton estoque = EstoqueSingleton.getInstance();
		// Moves 2 instruments from the room to "Em Lavagem": the room goes from 5 to 3 and the
		// washing stage shows 2.
		estoque.transferencia(pinca, sala, local(EstoqueSingleton.EM_LAVAGEM), new BigDecimal(2), EstoqueSingleton.ENVIO_LAVAGEM, profissional);

		assertEquals(3, bo().findByMaterialLocal(pinca, sala).getQuantidade().intValue());
		List<Estoque> emLavagem = estoque.getEmLavagem(idEmpresa);
		assertEquals(1, emLavagem.size());
		assertEquals(2, emLavagem.get(0).getQuantidade().intValue());
		assertEquals(1, estoque.getEmLavagemPorItem(idEmpresa, pinca.getItem()).size());

		// Moving on from washing leaves the "Em Lavagem" row in place with quantity 0, while "Para
		// Esterilizar" gets the 2.
		estoque.transferenciaPersisteLocalSistema(pinca, local(EstoqueSingleton.EM_LAVAGEM), local(EstoqueSingleton.PARA_ESTERILIZAR),
				new BigDecimal(2), EstoqueSingleton.ENVIO_ESTERILIZACAO_LAVAGEM, profissional);
		assertEquals(0, estoque.getEmLavagem(idEmpresa).get(0).getQuantidade().intValue());
		assertEquals(2, estoque.getParaEsterilizacao(idEmpresa).get(0).getQuantidade().intValue());
		assertEquals(1, estoque.getParaEsterilizacaoPorItem(idEmpresa, pinca.getItem()).size());
		assertEquals(0, estoque.getEmEsterilizacao(idEmpresa).size());
		assertEquals(0, estoque.getEmEsterilizacaoPorItem(idEmpresa, pinca.getItem()).size());
		assertEquals(0, estoque.getEmpacotado(idEmpresa).size());
		assertEquals(0, estoque.getEmpacotadoPorItem(idEmpresa, pinca.getItem()).size());

		TransferenciaEstoqueBO historico = TransferenciaEstoqueSingleton.getInstance().getBo();
		Date hoje = new Date();
		Date ontem = new Date(hoje.getTime() - 86400000L);
		// Both moves so far involve washing, so with no dates and with item and professional
		// filters both are listed.
		List<TransferenciaEstoque> lavagens = historico.listAllLavagensByPeriodo(null, null, null, null, idEmpresa, pinca.getItem(), profissional);
		assertEquals(2, lavagens.size());
		// With only the first date pair set, the move into washing is listed; with only the second
		// pair set, the move out of washing is listed.
		lavagens = historico.listAllLavagensByPeriodo(ontem, hoje, null, null, idEmpresa, null, null);
		assertEquals(EstoqueSingleton.ENVIO_LAVAGEM, lavagens.get(0).getDescricao());
		assertEquals(1, lavagens.size());
		lavagens = historico.listAllLavagensByPeriodo(null, null, ontem, hoje, idEmpresa, null, null);
		assertEquals(EstoqueSingleton.ENVIO_ESTERILIZACAO_LAVAGEM, lavagens.get(0).getDescricao());
		// The move from washing into "Para Esterilizar" is also the one sterilization entry,
		// besides being one of the two washing entries.
		List<TransferenciaEstoque> esterilizacoes = historico.listAllEsterilizacoesByPeriodo(null, null, null, null, idEmpresa, null, profissional);
		assertEquals(1, esterilizacoes.size());

		// The room row is the origin of the first move and the destination of none, and the
		// instrument has two moves in all.
		Estoque naSala = bo().findByMaterialLocal(pinca, sala);
		assertEquals(1, historico.listByEstoqueOrigem(naSala).size());
		assertEquals(0, historico.listByEstoqueDestino(naSala).size());
		assertEquals(2, historico.listByMaterial(pinca).size());

		// both windows list the move into washing and the one out of it; a return on the end day counts
		assertEquals(2, historico.listAllLavagensByPeriodo(ontem, hoje, ontem, hoje, idEmpresa, null, null).size());
		// Third move, into "Em Esterilização"; it is then found as the first move whose origin is
		// the "Para Esterilizar" row, and given today as its return date.
		estoque.transferenciaPersisteLocalSistema(pinca, local(EstoqueSingleton.PARA_ESTERILIZAR), local(EstoqueSingleton.EM_ESTERILIZACAO),
				new BigDecimal(2), EstoqueSingleton.ENVIO_ESTERILIZACAO, profissional);
		TransferenciaEstoque esterilizacao = historico.listByEstoqueOrigem(bo().findByMaterialLocal(pinca, local(EstoqueSingleton.PARA_ESTERILIZAR))).get(0);
		esterilizacao.setDataDevolucao(hoje);
		historico.persist(esterilizacao);
		// Even with the window end passed through Utils.formataComecoDia, the return dated today
		// is counted.
		assertEquals(1, historico.listAllEsterilizacoesByPeriodo(null, null, ontem, Utils.formataComecoDia(hoje), idEmpresa, null, null).size());
	}

	/** F3: a move whose record cannot be saved (a description too long) fails and saves no stock. */
	@Test
	public void transferenciaComFalhaNaoGravaEstoque() throws Exception {
		// A 300-character description makes saving the move record fail, and both transfer methods
		// are expected to throw.
		String longa = "x".repeat(300);
		try {
			EstoqueSingleton.getInstance().transferencia(pinca, sala, local(EstoqueSingleton.EM_LAVAGEM), new BigDecimal(2), longa, null);
			fail();
		} catch (Exception e) {
		}
		try {
			EstoqueSingleton.getInstance().transferenciaPersisteLocalSistema(pinca, sala, local(EstoqueSingleton.PARA_ESTERILIZAR), new BigDecimal(2), longa, null);
			fail();
		} catch (Exception e) {
		}
		// After both failures the room still holds 5, and "Para Esterilizar" has no row at all,
		// not even one of quantity 0.
		assertEquals(5, bo().findByMaterialLocal(pinca, sala).getQuantidade().intValue());
		assertEquals(0, EstoqueSingleton.getInstance().getParaEsterilizacao(idEmpresa).size());
	}

	/** F6: consumed material and the washing and sterilization logs of a material. */
	@Test
	public void consumoELogs() throws Exception {
		// Consumption and log records are saved with only the material set, plus the company for
		// the consumption record.
		MaterialConsumido consumido = new MaterialConsumido();
		consumido.setIdEmpresa(idEmpresa);
		consumido.setMaterial(luva);
		MaterialConsumidoSingleton.getInstance().getBo().persist(consumido);
		LogLavagem lavagem = new LogLavagem();
		lavagem.setMaterial(pinca);
		LogLavagemSingleton.getInstance().getBo().persist(lavagem);
		LogEsterilizacao esterilizacao = new LogEsterilizacao();
		esterilizacao.setMaterial(pinca);
		LogEsterilizacaoSingleton.getInstance().getBo().persist(esterilizacao);

		MaterialConsumidoBO consumo = MaterialConsumidoSingleton.getInstance().getBo();
		assertEquals(luva.getId(), consumo.listAll(idEmpresa).get(0).getMaterial().getId());
		assertEquals(1, consumo.listByEmpresa(idEmpresa).size());
		assertEquals(lavagem.getId(), LogLavagemSingleton.getInstance().getBo().listByMaterial(pinca).get(0).getId());
		assertEquals(esterilizacao.getId(), LogEsterilizacaoSingleton.getInstance().getBo().listByMaterial(pinca).get(0).getId());
		// The consumable has no washing log, so listByMaterial returns nothing for it.
		assertTrue(LogLavagemSingleton.getInstance().getBo().listByMaterial(luva).isEmpty());
	}
}
