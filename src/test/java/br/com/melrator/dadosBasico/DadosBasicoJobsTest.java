/*
 * Checks DadosBasicoSingleton.getTipoPessoa, which reports whether a DadosBasico belongs to a
 * professional, a patient or a supplier. It returns null for a record with no owner, and for null.
 */
package br.com.melrator.dadosBasico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.melrator.TestData;
import br.com.melrator.dadosBasico.DadosBasicoSingleton.TipoPessoa;
import br.com.melrator.fornecedor.FornecedorSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.security.entity.Empresa;

import org.junit.Test;

/**
 * G5: the kind of person behind a DadosBasico.
 */
public class DadosBasicoJobsTest {

	@Test
	public void tipoPessoa() throws Exception {
		Empresa empresa = TestData.empresa();
		assertEquals(TipoPessoa.PROFISSIONAL, DadosBasicoSingleton.getTipoPessoa(TestData.profissional(empresa).getDadosBasico()));
		assertEquals(TipoPessoa.PACIENTE, DadosBasicoSingleton.getTipoPessoa(TestData.paciente(empresa).getDadosBasico()));

		// Saved on its own, this DadosBasico has no owner, so the result is null. Once a supplier
		// is saved with it, the same object reads as FORNECEDOR.
		DadosBasico dados = TestData.dadosBasico(TestData.unico("Fornecedor"));
		DadosBasicoSingleton.getInstance().getBo().persist(dados);
		assertNull(DadosBasicoSingleton.getTipoPessoa(dados));
		Fornecedor fornecedor = new Fornecedor();
		fornecedor.setIdEmpresa(empresa.getEmpIntCod());
		fornecedor.setDadosBasico(dados);
		FornecedorSingleton.getInstance().getBo().persist(fornecedor);
		assertEquals(TipoPessoa.FORNECEDOR, DadosBasicoSingleton.getTipoPessoa(dados));
		assertNull(DadosBasicoSingleton.getTipoPessoa(null));
	}
}
