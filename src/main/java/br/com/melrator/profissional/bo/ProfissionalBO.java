/*
 * Looks up one professional, either by the professional's basic-data record or by company name
 * plus the name in that record. Both lookups keep only the row with the lowest id. They return
 * null when nothing matches or, after logging, on any error.
 */
package br.com.melrator.profissional.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.util.List;

import javax.persistence.Query;

public class ProfissionalBO extends BO<Profissional> {

	private static final long serialVersionUID = 1L;

	public ProfissionalBO() {
		super("Odonto");
		setClazz(Profissional.class);
	}

	/**
	 * Profissional ligado aos dados básicos informados, ou null se não houver.
	 */
	public Profissional findByDadosBasicos(DadosBasico dadosBasico) {
		// The null check sits before the try, so this case returns without a log entry.
		if (dadosBasico == null) {
			return null;
		}
		try {
			Query q = getDao().createQuery("select p from Profissional p where p.dadosBasico = :dadosBasico order by p.id");
			q.setParameter("dadosBasico", dadosBasico);
			q.setMaxResults(1);
			List<Profissional> l = list(q);
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByDadosBasicos", e);
		}
		return null;
	}

	/**
	 * Profissional da empresa de nome informado cujo nome (dados básicos) é o informado, ou null.
	 */
	public Profissional findByEmpresaAndName(String nomeEmpresa, String nome) {
		try {
			// EmpresaBO.getEmpresaFromName resolves the exact company name and takes the lowest
			// code when names are duplicated; an unknown name ends the search with null.
			Empresa empresa = EmpresaSingleton.getInstance().getBo().getEmpresaFromName(nomeEmpresa);
			if (empresa == null) {
				return null;
			}
			Query q = getDao().createQuery("select p from Profissional p where p.idEmpresa = :idEmpresa and p.dadosBasico.nome = :nome order by p.id");
			// Professionals store the company as idEmpresa, which is compared here with the
			// company's empIntCod.
			q.setParameter("idEmpresa", empresa.getEmpIntCod());
			q.setParameter("nome", nome);
			q.setMaxResults(1);
			List<Profissional> l = list(q);
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByEmpresaAndName", e);
		}
		return null;
	}
}
