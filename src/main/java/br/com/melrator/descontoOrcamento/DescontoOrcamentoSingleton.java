/*
 * Creates, deactivates and reactivates budget discounts, saving each change through
 * DescontoOrcamentoBO. A discount is either company-wide, scoped by idEmpresa with no
 * professional, or tied to one professional with idEmpresa null. The type label records which kind
 * it is. Status "A" and "I" is toggled in place, and each change records who made it and when.
 */
package br.com.melrator.descontoOrcamento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.descontoOrcamento.bo.DescontoOrcamentoBO;
import br.com.melrator.odonto.entity.DescontoOrcamento;
import br.com.melrator.odonto.entity.Profissional;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class DescontoOrcamentoSingleton extends SingletonController<DescontoOrcamentoBO> implements Serializable {

	private static final long serialVersionUID = 1L;
	private static DescontoOrcamentoSingleton INSTANCE;

	public DescontoOrcamentoSingleton() {
		setClazz(DescontoOrcamentoBO.class);
	}

	public static DescontoOrcamentoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DescontoOrcamentoSingleton();
		}
		return INSTANCE;
	}

	/**
	 * The company comes from the logged-in professional, so a company discount always belongs to
	 * that professional's company. The creation and last-change stamps use separate Date objects,
	 * so they can differ by a few milliseconds.
	 */
	public void novoDescontoClinica(BigDecimal valorDesconto,
			BigDecimal quantidadeParcelas, Profissional profissionalLogado) throws Exception {
		DescontoOrcamento desconto = new DescontoOrcamento();
		desconto.setId(Long.valueOf(0));
		desconto.setCriadoPor(profissionalLogado);
		desconto.setDataCriacao(new Date());
		desconto.setDataUltimaAlteracao(new Date());
		desconto.setDesconto(valorDesconto);
		desconto.setStatus("A"); // Ativo 
		desconto.setQuantidadeParcelas(quantidadeParcelas);
		desconto.setIdEmpresa(profissionalLogado.getIdEmpresa());
		desconto.setProfissional(null);
		desconto.setTipoDesconto(DescontoOrcamento.TipoDesconto.EMPRESA.getRotulo());
		getBo().persist(desconto);
	}
	
	/**
	 * The profissional argument owns the discount, while profissionalLogado is only recorded as
	 * its creator. Because idEmpresa is null, the discount is linked only to that professional.
	 */
	public void novoDescontoProfissional(BigDecimal valorDesconto,
			BigDecimal quantidadeParcelas, Profissional profissionalLogado, Profissional profissional) throws Exception {
		DescontoOrcamento desconto = new DescontoOrcamento();
		desconto.setId(Long.valueOf(0));
		desconto.setCriadoPor(profissionalLogado);
		desconto.setDataCriacao(new Date());
		desconto.setDataUltimaAlteracao(new Date());
		desconto.setDesconto(valorDesconto);
		desconto.setStatus("A"); // Ativo 
		desconto.setQuantidadeParcelas(quantidadeParcelas);
		desconto.setProfissional(profissional);
		desconto.setIdEmpresa(null);
		desconto.setTipoDesconto(DescontoOrcamento.TipoDesconto.PROFISSIONAL.getRotulo());
		getBo().persist(desconto);
	}
	
	/**
	 * The record is kept, not deleted. Calling this on an already inactive discount only refreshes
	 * the audit fields.
	 */
	public void inativarDesconto(DescontoOrcamento desconto, Profissional profissionalLogado) throws Exception {
		desconto.setStatus("I"); // inativo
		desconto.setDataUltimaAlteracao(new Date());
		desconto.setAlteradoPor(profissionalLogado);
		getBo().persist(desconto);
	}
	
	/**
	 * alteradoPor is overwritten on each toggle, so only the most recent change is recorded.
	 */
	public void ativarDesconto(DescontoOrcamento desconto, Profissional profissionalLogado) throws Exception {
		desconto.setStatus("A"); // Ativo
		desconto.setDataUltimaAlteracao(new Date());
		desconto.setAlteradoPor(profissionalLogado);
		getBo().persist(desconto);
	}
	
}
