/*
 * Checks that reasons are found by sigla among the reference rows, and that the reason found for a
 * basic-data record is the one on its latest ledger entry. When the record has no entries, the
 * lookup falls back to an origin whose basic data has the same name, and it gives null when
 * neither has entries. The helpers persist basic data and ledger entries with a set creation time,
 * so the test decides which entry counts as last.
 */
package br.com.melrator.motivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.melrator.TestData;
import br.com.melrator.dadosBasico.DadosBasicoSingleton;
import br.com.melrator.lancamentoContabil.LancamentoContabilSingleton;
import br.com.melrator.motivo.bo.MotivoBO;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.LancamentoContabil;
import br.com.melrator.odonto.entity.Motivo;
import br.com.melrator.odonto.entity.Origem;
import br.com.melrator.origem.OrigemSingleton;

import java.util.Date;

import org.junit.Test;

/**
 * E17: reasons by sigla (reference rows of data.sql) and the last reason used for a payer, or for the origin of the same name.
 */
public class MotivoJobsTest {

	/**
	 * Persists a fresh basic-data record, so that ledger entries and origins can refer to it by a
	 * saved row.
	 */
	static DadosBasico dados(String nome) throws Exception {
		DadosBasico dados = TestData.dadosBasico(nome);
		DadosBasicoSingleton.getInstance().getBo().persist(dados);
		return dados;
	}

	/**
	 * The time is in epoch milliseconds. The test uses small, distinct values such as 1000 and
	 * 2000 so that creation order alone decides which reason is the latest.
	 */
	static void lancamentoContabil(DadosBasico dados, Motivo motivo, long data) throws Exception {
		LancamentoContabil lc = new LancamentoContabil();
		lc.setDadosBasico(dados);
		lc.setMotivo(motivo);
		lc.setDataCriacao(new Date(data));
		LancamentoContabilSingleton.getInstance().getBo().persist(lc);
	}

	@Test
	public void e17Reasons() throws Exception {
		MotivoSingleton singleton = MotivoSingleton.getInstance();
		MotivoBO bo = singleton.getBo();
		Motivo px = bo.findBySigla("PX"), pp = bo.findBySigla("PP"), rp = bo.findBySigla("RP");
		assertEquals("Crédito", px.getTipo());
		assertNull(bo.findBySigla("ZZ"));
		// The company id scopes every reason lookup below.
		long idEmpresa = TestData.empresa().getEmpIntCod();

		DadosBasico pagador = dados(TestData.unico("Fornecedor"));
		lancamentoContabil(pagador, px, 1000);
		lancamentoContabil(pagador, pp, 2000);
		// PP was created at 2000 and PX at 1000, so PP is the latest reason for this payer.
		assertEquals(pp, singleton.findMotivoByDadosBasicos(pagador, idEmpresa));

		String nome = TestData.unico("Origem");
		Origem origem = new Origem();
		origem.setIdEmpresa(idEmpresa);
		origem.setDadosBasico(dados(nome));
		OrigemSingleton.getInstance().getBo().persist(origem);
		lancamentoContabil(origem.getDadosBasico(), rp, 1000);
		// This new record has no entries of its own, and its name is only the lowercase of the
		// origin's name. It still finds RP through the origin, so the test expects the name match
		// to ignore case.
		assertEquals(rp, singleton.findMotivoByDadosBasicos(dados(nome.toLowerCase()), idEmpresa));
		// A fresh name with no entries and no origin gives null.
		assertNull(singleton.findMotivoByDadosBasicos(dados(TestData.unico("Ninguém")), idEmpresa));
	}
}
