package br.com.melrator.security.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.security.entity.Empresa;

import java.util.List;

import javax.persistence.Query;

public class EmpresaBO extends BO<Empresa> {

	private static final long serialVersionUID = 1L;

	public EmpresaBO() {
		super("Odonto");
		setClazz(Empresa.class);
	}

	/**
	 * Empresa com exatamente este nome (a de menor código, se houver mais de uma); null se não
	 * existir ou em erro.
	 */
	public Empresa getEmpresaFromName(String nome) {
		try {
			Query q = getDao().createQuery("select e from Empresa e where e.empStrNme = :nome order by e.empIntCod");
			q.setParameter("nome", nome);
			q.setMaxResults(1);
			List<Empresa> l = list(q);
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return null;
	}
}
