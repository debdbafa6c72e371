package br.com.melrator.relatorioRepasse;

import static org.junit.Assert.*;

import br.com.melrator.odonto.entity.RelatorioRepasse;
import br.com.melrator.relatorioRepasse.bo.RelatorioRepasseBO;

import java.util.Date;
import java.util.List;

import org.junit.Test;

public class RelatorioRepasseJobsTest {

	@Test
	public void d8Relatorio() throws Exception {
		RelatorioRepasseBO bo = RelatorioRepasseSingleton.getInstance().getBo();
		List<RelatorioRepasse> todos = bo.listAllByFilter(null, null, null, null);
		assertNotNull(todos);
		assertNotNull(bo.listAllByFilter("PP", 1L, new Date(), new Date()));
	}
}
