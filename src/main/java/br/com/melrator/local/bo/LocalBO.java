package br.com.melrator.local.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Local;

import java.util.List;

import javax.persistence.Query;

public class LocalBO extends BO<Local> {

	private static final long serialVersionUID = 1L;

	public LocalBO() {
		super("Odonto");
		setClazz(Local.class);
	}

	/**
	 * Local não excluído da empresa com a descrição exata (ex.: "Em Lavagem"); havendo mais de um,
	 * o local do sistema (tipo "SI") e depois o mais antigo. Null se não houver.
	 */
	public Local getLocalPorDescricao(Long idEmpresa, String descricao) {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select l from Local l ");
			sb.append("where l.idEmpresa = :idEmpresa ");
			sb.append("and l.descricao = :descricao ");
			sb.append("and (l.excluido = 'N' or l.excluido is null) ");
			sb.append("order by l.id");
			Query q = getDao().createQuery(sb.toString());
			q.setParameter("idEmpresa", idEmpresa);
			q.setParameter("descricao", descricao);
			List<Local> l = list(q);
			for (Local local : l) {
				if ("SI".equals(local.getTipo())) {
					return local;
				}
			}
			return l.isEmpty() ? null : l.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no getLocalPorDescricao", e);
		}
		return null;
	}
}
