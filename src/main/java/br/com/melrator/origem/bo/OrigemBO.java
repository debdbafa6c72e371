package br.com.melrator.origem.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Origem;

import java.util.List;

import javax.persistence.Query;

public class OrigemBO extends BO<Origem> {

	private static final long serialVersionUID = 1L;

	public OrigemBO() {
		super("Odonto");
		setClazz(Origem.class);
	}

	/**
	 * Origem da empresa cujos dados basicos tem o nome informado (sem diferenciar maiusculas e
	 * espacos nas pontas), ou null quando nao existe.
	 */
	public Origem findByNomeDadosBasicos(String nome, long idEmpresa) {
		if (nome == null || nome.trim().isEmpty()) {
			return null;
		}
		try {
			Query q = getDao().createQuery("SELECT o FROM Origem o WHERE o.idEmpresa = :idEmpresa AND UPPER(TRIM(o.dadosBasico.nome)) = :nome ORDER BY o.id");
			q.setParameter("idEmpresa", idEmpresa);
			q.setParameter("nome", nome.trim().toUpperCase());
			List<Origem> l = list(q);
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return null;
	}
}
