/*
 * Tests discount rules through DescontoOrcamentoSingleton and its BO. The singleton creates,
 * inactivates and reactivates rules, and the BO reads them back, so each assert checks state that
 * an earlier call saved. A clinic rule and a dentist's own rule are compared by
 * getMaiorDescontoFromParcela for a given number of installments. After the dentist's rule is
 * inactivated, the same call falls back to the clinic rule.
 */
package br.com.melrator.descontoOrcamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import br.com.melrator.TestData;
import br.com.melrator.descontoOrcamento.bo.DescontoOrcamentoBO;
import br.com.melrator.odonto.entity.DescontoOrcamento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.entity.Empresa;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;

/**
 * E7: discount rules of a clinic and of a professional; the best active rule for a number of installments.
 */
public class DescontoOrcamentoJobsTest {

	@Test
	public void e7DiscountRules() throws Exception {
		DescontoOrcamentoSingleton singleton = DescontoOrcamentoSingleton.getInstance();
		DescontoOrcamentoBO bo = singleton.getBo();
		Empresa empresa = TestData.empresa();
		Profissional admin = TestData.profissional(empresa);
		Profissional dentista = TestData.profissional(empresa);
		// For 3 installments the dentist gets his own rule and the admin, who has none of his own,
		// gets the clinic's; for 7 installments no rule applies to the dentist.
		singleton.novoDescontoClinica(new BigDecimal("10"), new BigDecimal("3"), admin);
		singleton.novoDescontoProfissional(new BigDecimal("15"), new BigDecimal("6"), admin, dentista);

		List<DescontoOrcamento> clinica = bo.listByClinica(empresa.getEmpIntCod(), "A");
		assertEquals(1, clinica.size());
		// The rule made by novoDescontoClinica is saved with type "E".
		assertEquals("E", clinica.get(0).getTipoDesconto());
		DescontoOrcamento doDentista = bo.listByProfissional(dentista, null).get(0);
		// compareTo is used because BigDecimal.equals also compares scale, so "15" and "15.00"
		// would not be equal.
		assertEquals(0, new BigDecimal("15").compareTo(doDentista.getDesconto()));

		assertEquals(doDentista, bo.getMaiorDescontoFromParcela(dentista, empresa, 3));
		assertEquals(clinica.get(0), bo.getMaiorDescontoFromParcela(admin, empresa, 3));
		assertNull(bo.getMaiorDescontoFromParcela(dentista, empresa, 7));

		// With his own rule inactive, the dentist's query for 3 installments falls back to the
		// clinic rule.
		singleton.inativarDesconto(doDentista, admin);
		assertEquals(1, bo.listByProfissional(dentista, "I").size());
		assertEquals(0, bo.listByProfissional(dentista, "A").size());
		assertEquals(clinica.get(0), bo.getMaiorDescontoFromParcela(dentista, empresa, 3));
		singleton.ativarDesconto(doDentista, admin);
		assertEquals("A", bo.listByProfissional(dentista, "A").get(0).getStatus());
	}
}
