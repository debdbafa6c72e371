package br.com.melrator.orcamento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;

public class OrcamentoBO extends BO<Orcamento> {

	private static final long serialVersionUID = 1L;

	public OrcamentoBO() {
		super("Odonto");
		setClazz(Orcamento.class);
	}

	/**
	 * salvaOrcamento grava o cabeçalho com itens = null e os itens em seguida; o orçamento
	 * gerenciado é recarregado para trazer os itens gravados.
	 */
	@Override
	public Orcamento find(Object key) {
		Orcamento orcamento = super.find(key);
		if (orcamento != null && orcamento.getItens() == null && getDao().contains(orcamento)) {
			getDao().refresh(orcamento);
		}
		return orcamento;
	}

	/**
	 * O orçamento como está gravado, lido por um EntityManager próprio (o da thread pode estar no
	 * meio do flush deste orçamento): cópia desligada, com itens e planejamento carregados; null
	 * quando não está gravado.
	 */
	public Orcamento findEmBanco(Orcamento orcamento) {
		EntityManager em = getDao().getEntityManagerFactory().createEntityManager();
		try {
			Orcamento emBanco = em.find(Orcamento.class, orcamento.getId());
			if (emBanco != null) {
				// listas simples: as coleções da outra sessão não podem ser gravadas por esta
				emBanco.setItens(new ArrayList<>(emBanco.getItens()));
				emBanco.setPlanejamento(new ArrayList<>(emBanco.getPlanejamento()));
			}
			return emBanco;
		} finally {
			em.close();
		}
	}

	/**
	 * Verdadeiro quando o procedimento do plano está, como item ativo e incluso, num orçamento
	 * ativo, aprovado e não versionado.
	 */
	public boolean isProcedimentoOrcamentoAprovado(Orcamento orcamento, PlanoTratamentoProcedimento ptp) throws Exception {
		if (ptp == null) {
			return false;
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT COUNT(op) FROM OrcamentoProcedimento op ");
			sb.append(" WHERE op.planoTratamentoProcedimento = :ptp ");
			sb.append("   AND op.orcamentoItem.ativo = 'S' ");
			sb.append("   AND op.orcamentoItem.incluso = 'S' ");
			sb.append("   AND op.orcamentoItem.orcamento.ativo = 'S' ");
			sb.append("   AND op.orcamentoItem.orcamento.aprovado = 'S' ");
			sb.append("   AND op.orcamentoItem.orcamento.versao = 'N' ");
			Query query = getDao().createQuery(sb.toString());
			query.setFlushMode(FlushModeType.COMMIT);
			query.setParameter("ptp", ptp);
			return ((Number) query.getSingleResult()).longValue() > 0;
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no isProcedimentoOrcamentoAprovado", e);
		}
		return false;
	}

	/**
	 * Número da versão do orçamento: nas cópias (versao 'S') a posição entre as cópias do mesmo
	 * original; no orçamento corrente, o número que a próxima cópia receberá.
	 */
	public Number findVersaoOrcamento(Orcamento orcamento) {
		if (orcamento == null || orcamento.getId() == 0L) {
			return 1;
		}
		try {
			if ("S".equals(orcamento.getVersao()) && orcamento.getOrcamentoOriginal() != null) {
				Query query = getDao().createQuery("SELECT COUNT(v) FROM Orcamento v WHERE v.orcamentoOriginal.id = :original AND v.versao = 'S' AND v.id <= :id");
				query.setFlushMode(FlushModeType.COMMIT);
				query.setParameter("original", orcamento.getOrcamentoOriginal().getId());
				query.setParameter("id", orcamento.getId());
				return ((Number) query.getSingleResult()).intValue();
			}
			return findNextVersaoOrcamento(orcamento);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findVersaoOrcamento", e);
		}
		return 1;
	}

	/**
	 * Número da próxima cópia de versão do orçamento: o maior número entre suas cópias mais um.
	 */
	public BigDecimal findNextVersaoOrcamento(Orcamento orcamento) {
		if (orcamento == null || orcamento.getId() == 0L) {
			return BigDecimal.ONE;
		}
		try {
			Query query = getDao().createQuery("SELECT MAX(v.nVersao) FROM Orcamento v WHERE v.orcamentoOriginal.id = :original AND v.versao = 'S'");
			query.setFlushMode(FlushModeType.COMMIT);
			query.setParameter("original", orcamento.getId());
			Number maior = (Number) query.getSingleResult();
			return BigDecimal.valueOf(maior == null ? 0L : maior.longValue()).add(BigDecimal.ONE);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findNextVersaoOrcamento", e);
		}
		return BigDecimal.ONE;
	}

	/**
	 * Orçamentos ativos e não versionados com algum item vindo de procedimento do plano; lista
	 * vazia quando não há.
	 */
	public List<Orcamento> findOrcamentosAtivosByPT(PlanoTratamento pt) {
		List<Orcamento> orcamentos = new ArrayList<>();
		if (pt == null) {
			return orcamentos;
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(" SELECT DISTINCT o FROM Orcamento o ");
			sb.append("   JOIN o.itens oi ");
			sb.append(" WHERE oi.origemProcedimento.planoTratamentoProcedimento.planoTratamento = :pt ");
			sb.append("   AND o.ativo = 'S' ");
			sb.append("   AND o.versao = 'N' ");
			Query query = getDao().createQuery(sb.toString());
			query.setParameter("pt", pt);
			orcamentos.addAll(castCollection(query.getResultList(), Orcamento.class));
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("Erro no findOrcamentosAtivosByPT", e);
		}
		return orcamentos;
	}
}
