package br.com.melrator.emprestimoKit.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.EmprestimoUnitario;

/**
 * BO do EmprestimoKitSingleton. Não há entidade de empréstimo de kit: ninguém usa membros deste
 * BO, que fica só com o CRUD herdado sobre os empréstimos (EmprestimoUnitario).
 */
public class EmprestimoKitBO extends BO<EmprestimoUnitario> {

	private static final long serialVersionUID = 1L;

	public EmprestimoKitBO() {
		super("Odonto");
		setClazz(EmprestimoUnitario.class);
	}
}
