package br.com.melrator.dominio.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Dominio;

import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Query;

public class DominioBO extends BO<Dominio> {

	private static final long serialVersionUID = 1L;

	public DominioBO() {
		super("Odonto");
		setClazz(Dominio.class);
	}

	/**
	 * Domínio com objeto, tipo e nome informados (o de menor id); null se não existe.
	 */
	public Dominio findByEmpresaAndObjetoAndTipoAndNome(String objeto, String tipo, String nome) {
		return findByObjetoAndTipo(objeto, tipo, "nome", nome);
	}

	/**
	 * Domínio com objeto, tipo e valor informados (o de menor id); null se não existe.
	 */
	public Dominio findByEmpresaAndObjetoAndTipoAndValor(String objeto, String tipo, String valor) {
		return findByObjetoAndTipo(objeto, tipo, "valor", valor);
	}

	private Dominio findByObjetoAndTipo(String objeto, String tipo, String atributo, String valor) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT d FROM Dominio d ");
			sb.append(" WHERE d.objeto = :objeto ");
			sb.append("   AND d.tipo = :tipo ");
			if (valor != null) {
				sb.append("   AND d.").append(atributo).append(" = :valor ");
			}
			sb.append(" ORDER BY d.id ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("objeto", objeto);
			query.setParameter("tipo", tipo);
			if (valor != null) {
				query.setParameter("valor", valor);
			}
			query.setMaxResults(1);
			List<Dominio> dominios = list(query);
			return dominios.isEmpty() ? null : dominios.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByObjetoAndTipo", e);
		}
		return null;
	}

	/**
	 * Percentual de tributo de um lançamento: o imposto da empresa; sem ele, o valor do domínio
	 * objeto "lancamento", tipo "tributo"; sem os dois, zero.
	 */
	public BigDecimal getTributo(Double impostoEmpresa) {
		if (impostoEmpresa != null) {
			return new BigDecimal(impostoEmpresa.toString());
		}
		Dominio dominio = findByObjetoAndTipo("lancamento", "tributo", "nome", null);
		if (dominio != null && dominio.getValor() != null) {
			try {
				return new BigDecimal(dominio.getValor().trim().replace(',', '.'));
			} catch (NumberFormatException e) {
				LogIntelidenteSingleton.getInstance().makeLog("Tributo inválido no domínio: " + dominio.getValor(), e);
			}
		}
		return BigDecimal.ZERO;
	}

}
