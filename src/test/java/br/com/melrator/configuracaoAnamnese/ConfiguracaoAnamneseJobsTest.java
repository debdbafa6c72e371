/*
 * Checks ConfiguracaoAnamneseBO on the configurations of two new companies. Listings return only
 * active rows, and description lookup ignores case and takes % patterns. clonarDadosEmpresaDefault
 * copies the model company's active rows to the target and leaves the model with its own.
 */
package br.com.melrator.configuracaoAnamnese;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.configuracaoAnamnese.bo.ConfiguracaoAnamneseBO;
import br.com.melrator.odonto.entity.ConfiguracaoAnamnese;
import br.com.melrator.security.entity.Empresa;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** I7: anamnesis configuration of a company and its copy to another. */
public class ConfiguracaoAnamneseJobsTest {

	/**
	 * Saves one configuration for the company; ativo is S or N in this test.
	 */
	static ConfiguracaoAnamnese configuracao(Empresa empresa, String descricao, String ativo) throws Exception {
		ConfiguracaoAnamnese c = new ConfiguracaoAnamnese();
		c.setDescricao(descricao);
		c.setIdEmpresa(empresa.getEmpIntCod());
		c.setAtivo(ativo);
		ConfiguracaoAnamneseSingleton.getInstance().getBo().persist(c);
		return c;
	}

	@Test
	public void listaAchaEClonaAsConfiguracoesAtivas() throws Exception {
		Empresa modelo = TestData.empresa(), destino = TestData.empresa();
		ConfiguracaoAnamnese alergia = configuracao(modelo, "Alergia a medicamentos", "S");
		configuracao(modelo, "Fumante", "S");
		configuracao(modelo, "Antiga", "N");
		ConfiguracaoAnamneseBO bo = ConfiguracaoAnamneseSingleton.getInstance().getBo();

		// Three saved, two active, so listAll returns 2.
		assertEquals(2, bo.listAll(modelo.getEmpIntCod()).size());
		assertEquals(alergia.getId(), bo.findByDescricaoAndEmpresa("ALERGIA%", modelo).getId());
		// This overload takes the company id instead of the Empresa.
		assertEquals(alergia.getId(), bo.findByDescricaoAndEmpresa("alergia a medicamentos", modelo.getEmpIntCod()).getId());
		// The target company has no rows before cloning, so the lookup gives null.
		assertNull(bo.findByDescricaoAndEmpresa("alergia%", destino));

		// Descriptions are compared after sorting because listing order isn't checked. Only the
		// two active rows are copied, and the model still lists its two.
		bo.clonarDadosEmpresaDefault(modelo, destino);
		List<String> copiadas = bo.listByEmpresa(destino.getEmpIntCod()).stream().map(ConfiguracaoAnamnese::getDescricao)
				.sorted().collect(Collectors.toList());
		assertEquals(List.of("Alergia a medicamentos", "Fumante"), copiadas);
		assertEquals(2, bo.listByEmpresa(modelo.getEmpIntCod()).size());
	}
}
