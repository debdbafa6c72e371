/*
 * Data access for Fornecedor through the BO base, adding a lookup by the linked DadosBasico.
 */
package br.com.melrator.fornecedor.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Fornecedor;

import java.util.List;

import javax.persistence.Query;

public class FornecedorBO extends BO<Fornecedor> {

	private static final long serialVersionUID = 1L;

	public FornecedorBO() {
		super("Odonto");
		setClazz(Fornecedor.class);
	}

	/**
	 * Fornecedor ligado aos dados basicos informados, ou null quando nao existe.
	 */
	public Fornecedor findByDadosBasicos(DadosBasico dadosBasico) {
		if (dadosBasico == null) {
			return null;
		}
		try {
			// No result limit is set, so every match is loaded and the one with the lowest id is
			// returned.
			Query q = getDao().createQuery("SELECT f FROM Fornecedor f WHERE f.dadosBasico = :dadosBasico ORDER BY f.id");
			q.setParameter("dadosBasico", dadosBasico);
			List<Fornecedor> l = list(q);
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			// A failure is logged and returns null, the same as when no supplier matches.
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return null;
	}
}
