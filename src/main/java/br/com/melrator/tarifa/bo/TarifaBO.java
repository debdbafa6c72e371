package br.com.melrator.tarifa.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Tarifa;

import java.util.List;

import javax.persistence.Query;

public class TarifaBO extends BO<Tarifa> {

	private static final long serialVersionUID = 1L;

	public TarifaBO() {
		super("Odonto");
		setClazz(Tarifa.class);
	}

	/**
	 * Tarifa ativa e não excluída do produto, válida para a operação ('R' recebimento, 'P'
	 * pagamento; as de forma 'A' ou sem forma valem para as duas). A tarifa da empresa tem preferência sobre a
	 * padrão (sem empresa). Null se não existe.
	 */
	public Tarifa findByProdutoAndEmpresa(String produto, Long idEmpresa, String operacao) {
		if (produto == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT t FROM Tarifa t ");
			sb.append(" WHERE t.produto = :produto ");
			sb.append("   AND t.status = 'A' ");
			sb.append("   AND (t.excluido IS NULL OR t.excluido <> 'S') ");
			if (idEmpresa != null) {
				sb.append("   AND (t.idEmpresa = :idEmpresa OR t.idEmpresa IS NULL) ");
			} else {
				sb.append("   AND t.idEmpresa IS NULL ");
			}
			if (operacao != null) {
				sb.append("   AND (t.formaPagamento = :operacao OR t.formaPagamento = 'A' OR t.formaPagamento IS NULL) ");
			}
			sb.append(" ORDER BY t.id ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("produto", produto);
			if (idEmpresa != null) {
				query.setParameter("idEmpresa", idEmpresa);
			}
			if (operacao != null) {
				query.setParameter("operacao", operacao);
			}
			List<Tarifa> tarifas = list(query);
			for (Tarifa tarifa : tarifas) {
				if (tarifa.getIdEmpresa() != null) {
					return tarifa;
				}
			}
			return tarifas.isEmpty() ? null : tarifas.get(0);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findByProdutoAndEmpresa", e);
		}
		return null;
	}

}
