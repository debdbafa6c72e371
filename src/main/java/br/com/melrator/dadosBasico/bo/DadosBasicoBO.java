package br.com.melrator.dadosBasico.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.DadosBasico;

import java.util.List;

import javax.persistence.Query;

public class DadosBasicoBO extends BO<DadosBasico> {

	private static final long serialVersionUID = 1L;

	public DadosBasicoBO() {
		super("Odonto");
		setClazz(DadosBasico.class);
	}

	/**
	 * Dados básicos com o nome (o de menor id se houver mais de um); null se não existe.
	 */
	public DadosBasico findByNome(String nome) {
		if (nome == null) {
			return null;
		}
		try {
			Query query = getDao().createQuery("SELECT d FROM DadosBasico d WHERE d.nome = :nome ORDER BY d.id");
			query.setParameter("nome", nome);
			query.setMaxResults(1);
			List<DadosBasico> dados = list(query);
			return dados.isEmpty() ? null : dados.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByNome", e);
		}
		return null;
	}

	/**
	 * Dados básicos com o e-mail, sem diferenciar maiúsculas (o de menor id se houver mais de
	 * um); null se não existe.
	 */
	public DadosBasico findByEmail(String email) {
		if (email == null) {
			return null;
		}
		try {
			Query query = getDao().createQuery("SELECT d FROM DadosBasico d WHERE LOWER(d.email) = LOWER(:email) ORDER BY d.id");
			query.setParameter("email", email);
			query.setMaxResults(1);
			List<DadosBasico> dados = list(query);
			return dados.isEmpty() ? null : dados.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByEmail", e);
		}
		return null;
	}

}
