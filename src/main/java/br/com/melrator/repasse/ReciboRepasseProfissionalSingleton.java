/*
 * Creates, approves and deactivates repasse receipts for professionals, persisting each through
 * the ReciboRepasseProfissionalBO from getBo(). The public gerarRecibo and gerarReciboForDiaria
 * group their input by owning professional and call a private overload per group. If a group
 * fails, the receipts already made in that batch are deactivated through inativaRecibo.
 * aprovarRecibo uses getTipoRecibo to choose its path: lancamento receipts have their lancamentos
 * validated, while diaria receipts get a new fatura, one item and one lancamento. A receipt is
 * approved only when the final persist succeeds.
 */
package br.com.melrator.repasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.lancamentoContabil.LancamentoContabilSingleton;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.ProfissionalDiaria;
import br.com.melrator.odonto.entity.ReciboRepasseProfissional;
import br.com.melrator.odonto.entity.ReciboRepasseProfissionalDiaria;
import br.com.melrator.odonto.entity.ReciboRepasseProfissionalLancamento;
import br.com.melrator.odonto.entity.RepasseFaturasLancamento;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.repasse.bo.ReciboRepasseProfissionalBO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ReciboRepasseProfissionalSingleton extends SingletonController<ReciboRepasseProfissionalBO> implements Serializable {

	/**
	 * Decided by which line list is filled: CALCULO for lancamento lines, DIARIA for diaria lines.
	 */
	public static enum TipoRecibo {
		CALCULO, DIARIA
	}

	private static final long serialVersionUID = 7651100449565415591L;

	private static ReciboRepasseProfissionalSingleton INSTANCE = null;

	public ReciboRepasseProfissionalSingleton() {
		setClazz(ReciboRepasseProfissionalBO.class);
	}

	public static ReciboRepasseProfissionalSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ReciboRepasseProfissionalSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Lancamento lines are checked first, so a receipt holding both kinds is CALCULO. Null or
	 * empty lists on both sides yield null, which aprovarRecibo treats as nothing to approve.
	 */
	public TipoRecibo getTipoRecibo(ReciboRepasseProfissional recibo) {
		if (recibo.getReciboLancamentos() != null && !recibo.getReciboLancamentos().isEmpty()) {
			return TipoRecibo.CALCULO;
		}
		if (recibo.getReciboDiarias() != null && !recibo.getReciboDiarias().isEmpty()) {
			return TipoRecibo.DIARIA;
		}
		return null;
	}

	/**
	 * Returns true only when the final persist succeeds. A procedure whose plano has status "S"
	 * makes it throw before any lancamento is touched. Any failure after that check is logged and
	 * returned as false instead of thrown.
	 */
	public boolean aprovarRecibo(Date dataRepasse, ReciboRepasseProfissional recibo, Profissional profissional) throws Exception {

		if (getTipoRecibo(recibo) == TipoRecibo.CALCULO) {

			for (ReciboRepasseProfissionalLancamento repasse : recibo.getReciboLancamentos()) {
				PlanoTratamentoProcedimento ptp = null;
				//tenta pegar o plano de tratamento procedimento a partir do lanc repasse
				try {
					Lancamento lancRepasse = repasse.getLancamento();
					RepasseFaturasLancamento rfl = RepasseFaturasLancamentoSingleton.getInstance().getBo().getFaturaRepasseLancamentoFromLancamentoRepasse(lancRepasse);
					FaturaItem faturaItemOrigem = rfl.getFaturaItem();
					ptp = PlanoTratamentoProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(faturaItemOrigem);
				} catch (Exception e) {
					// A failed lookup is only logged: ptp stays null, and this line skips the
					// plano status check.
					LogIntelidenteSingleton.getInstance().makeLog(e);
				}
				if (ptp != null) {
					// Status "S" blocks the whole approval. The message names the procedure from
					// the line's dados when present, else from the looked-up ptp.
					if ("S".equals(ptp.getPlanoTratamento().getStatus())) {
						if (repasse.getDados() != null) {
							throw new Exception("Procedimento " + repasse.getDados().getPlanoTratamentoProcedimento() + " faz parte de um plano de tratamento encerrado!");
						} else {
							throw new Exception("Procedimento " + ptp.getDescricaoCompletaComFace() + " faz parte de um plano de tratamento encerrado!");
						}
					}
				}
			}

			
			try {
				//prepara lista de lancamentos para aprovar repasses
				List<Lancamento> lancamentos2Aprovar = new ArrayList<>();
				for (ReciboRepasseProfissionalLancamento reciboLancamento : recibo.getReciboLancamentos()) {
					// Lines already validated as "S" keep their dates and stay out of the batch.
					// The others get the repasse date as credit and payment date, are flagged and
					// are then validated together. The contabil check below runs for every line.
					if (!"S".equals(reciboLancamento.getLancamento().getValidado())) {
						// salva dados
						reciboLancamento.getLancamento().setDataCredito(dataRepasse);
						reciboLancamento.getLancamento().setDataPagamento(dataRepasse);
						lancamentos2Aprovar.add(reciboLancamento.getLancamento());
						reciboLancamento.setValidadoAoAprovarRecibo("S");
					}
					// lancamento contabil do repasse
					LancamentoContabilSingleton.getInstance().validaEConfereLancamentos(reciboLancamento.getLancamento(), profissional);
				}
				//aprova lancs da fatura
				LancamentoSingleton.getInstance().validaLancamentoLote(lancamentos2Aprovar, profissional);

				// Aprovar
				recibo.setAprovado("S");
				recibo.setDataAprovacao(new Date());
				recibo.setDataPagamento(dataRepasse);
				recibo.setAprovadoPor(profissional);
				return getBo().persist(recibo);
			} catch (Exception e) {
				// Failures are printed and logged, and the caller sees only false.
				e.printStackTrace();
				LogIntelidenteSingleton.getInstance().makeLog(e);
				return false;
			}
		} else if (getTipoRecibo(recibo) == TipoRecibo.DIARIA) {
			// Builds a fatura for the receipt's own professional, with the approving professional
			// as second argument. It then adds one item and one lancamento for the receipt total
			// and checks and validates that lancamento. A throw at any step is logged and returns
			// false.
			try {
				//cria uma fatura
				Fatura fatura = FaturaSingleton.getInstance().criaFaturaProfissional(recibo.getProfissional(), profissional, true);
				//cria string para item Fatura
				String observacao = "";
				// Builds an HTML observation with one list item per diaria: its date, its value in
				// Brazilian currency (a value of 150 shows as R$ 150,00) and the tipoPonto
				// description.
				observacao += "<br>Repasse de profissional por Diárias</b><br/>";
				observacao += "<ul style=\"margin: 0px 0px 0px 5px; padding-left: 15px;\">";
				// A diaria without dados or tipoPonto throws here, so the approval returns false.
				for (ReciboRepasseProfissionalDiaria diaria : recibo.getReciboDiarias()) {
					observacao += "	<li>";
					observacao += "<b>" + diaria.getDados().getDataDiariaStr() + ":</b> " + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(diaria.getDados().getValorDiaria()) + " [" + diaria.getDados().getTipoPonto().getDescricao() + "]";
					observacao += "</li>";
				}
				observacao += "</ul>";
				//cria o item da fatura gerada
				FaturaItemSingleton.getInstance().criaItemFatura(fatura , "Pagamento Diárias [" + recibo.getDiasDiarias() + "]", observacao, recibo.getValorTotalRepasse(), BigDecimal.ZERO);
				//cria o lancamento
				Lancamento lancamento = LancamentoSingleton.getInstance().novoLancamento(
						fatura, 
						BigDecimal.valueOf(recibo.getValorTotalRepasse().doubleValue()), 
						"DI", 
						1, 
						1, 
						dataRepasse, 
						dataRepasse, 
						null, 
						profissional, 
						null
						);
				
				//contabiliza
				LancamentoContabilSingleton.getInstance().validaEConfereLancamentos(lancamento, profissional);
				//aprova
				LancamentoSingleton.getInstance().validaLancamento(lancamento, profissional);
				// Aprovar recibo
				recibo.setFaturaRepasseDiaria(fatura);
				// The fatura is linked to the receipt before the approval fields are set and
				// persisted.
				recibo.setAprovado("S");
				recibo.setDataAprovacao(new Date());
				recibo.setDataPagamento(dataRepasse);
				recibo.setAprovadoPor(profissional);
				return getBo().persist(recibo);
			} catch (Exception e) {
				e.printStackTrace();
				LogIntelidenteSingleton.getInstance().makeLog(e);
				return false;
			}
		}
		// Reached only when the receipt has no lines of either kind.
		return false;
	}

	/**
	 * Soft deletion: the receipt stays stored but is marked inactive, with the change time and who
	 * made it. The batch rollbacks pass a null profissional. Returns persist's result, or false
	 * after logging.
	 */
	public boolean inativaRecibo(ReciboRepasseProfissional recibo, Profissional profissional) {
		try {
			recibo.setAtivo(false);
			recibo.setDataAlteracaoStatus(new Date());
			recibo.setAlteradoPor(profissional);
			return getBo().persist(recibo);
		} catch (Exception e) {
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return false;
		}
	}

	/**
	 * Groups diarias by diaria.getProfissional() and makes one receipt per professional, all
	 * sharing descricao and observacao. For example, diarias A1, B1 and A2 give two receipts: A
	 * with A1 and A2, and B with B1. HashMap order decides which receipt is created first. An
	 * empty list returns true with nothing created.
	 */
	public boolean gerarReciboForDiaria(final List<ProfissionalDiaria> diarias, final String descricao, final String observacao, final Profissional profissionalAcao) {
		List<ReciboRepasseProfissional> recibos = new ArrayList<>();
		try {
			//cria as instancias de preparação dos recibos
			HashMap<Profissional, List<ProfissionalDiaria>> preparacaoRecibos = new HashMap<>();
			//agrupa as diarias por profissional

			for (int i = 0; i < diarias.size(); i++) {
				ProfissionalDiaria diaria = diarias.get(i);
				Profissional donoDiaria = diaria.getProfissional();
				// Grouping follows Profissional's equals and hashCode. A miss starts a new list,
				// and put stores it again on each pass.
				List<ProfissionalDiaria> diariasDoDono = preparacaoRecibos.get(donoDiaria);
				if (diariasDoDono == null) {
					diariasDoDono = new ArrayList<>();
				}
				diariasDoDono.add(diaria);
				preparacaoRecibos.put(donoDiaria, diariasDoDono);
			}

			//itera e insere dentro dos recibos
			for (Profissional profissional : preparacaoRecibos.keySet()) {
				// A failed persist throws, so the catch below deactivates the receipts already made.
				recibos.add(gerarReciboForDiaria(preparacaoRecibos.get(profissional), profissional, descricao, observacao, profissionalAcao));
			}
			return true;
		} catch (Exception e) {
			//remove todos os que estão no lote
			try {
				// Rollback deactivates rather than deletes. inativaRecibo catches its own errors,
				// so every receipt in the list is attempted.
				recibos.forEach(recibo -> inativaRecibo(recibo, null));
			} catch (Exception e2) {
				e.printStackTrace();
			}
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return false;
		}
	}

	/**
	 * Uses the same batching, but each lancamento goes to the professional of its fatura. A
	 * lancamento without a fatura throws during grouping, before any receipt exists, so false is
	 * returned with nothing to deactivate.
	 */
	public boolean gerarRecibo(final List<Lancamento> repasses, final String descricao, final String observacao, final Profissional profissionalAcao) {
		List<ReciboRepasseProfissional> recibos = new ArrayList<>();
		try {
			//cria as instancias de preparação dos recibos
			HashMap<Profissional, List<Lancamento>> preparacaoRecibos = new HashMap<>();
			//agrupa os lancamentos por profissional
			for (int i = 0; i < repasses.size(); i++) {
				Lancamento lancamento = repasses.get(i);
				Profissional donoLancamento = lancamento.getFatura().getProfissional();
				List<Lancamento> lancamentosDoDono = preparacaoRecibos.get(donoLancamento);
				if (lancamentosDoDono == null) {
					lancamentosDoDono = new ArrayList<>();
				}
				lancamentosDoDono.add(lancamento);
				preparacaoRecibos.put(donoLancamento, lancamentosDoDono);
			}
			//itera e insere dentro dos recibos
			for (Profissional profissional : preparacaoRecibos.keySet()) {
				recibos.add(gerarRecibo(preparacaoRecibos.get(profissional), profissional, descricao, observacao, profissionalAcao));
			}
			return true;
		} catch (Exception e) {
			//remove todos os que estão no lote
			try {
				recibos.forEach(recibo -> inativaRecibo(recibo, null));
			} catch (Exception e2) {
				e.printStackTrace();
			}
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog(e);
			return false;
		}
	}

	/**
	 * Creates and persists a receipt for one professional's diarias and returns the reloaded
	 * entity; a failed persist throws.
	 */
	private ReciboRepasseProfissional gerarReciboForDiaria(final List<ProfissionalDiaria> diarias, final Profissional profissional, final String descricao,
			final String observacao, final Profissional profissionalAcao) throws Exception {
		// Fills only the creation fields and shared texts; the approval fields are left for
		// aprovarRecibo.
		ReciboRepasseProfissional recibo = new ReciboRepasseProfissional();
		recibo.setProfissional(profissional);
		recibo.setCriadoPor(profissionalAcao);
		recibo.setDataCriacao(new Date());
		recibo.setDescricao(descricao);
		recibo.setObservacao(observacao);
		//adiciona a lista as diarias
		List<ReciboRepasseProfissionalDiaria> reciboDiarias = new ArrayList<>();
		for (ProfissionalDiaria diaria : diarias) {
			reciboDiarias.add(new ReciboRepasseProfissionalDiaria(diaria, recibo));
		}
		// Sorts by the name of each line's receipt professional, and a missing link on either side
		// compares as equal. When all lines carry this same receipt every result is 0, and the
		// stable List.sort keeps input order.
		reciboDiarias.sort(new Comparator<ReciboRepasseProfissionalDiaria>() {

			@Override
			public int compare(ReciboRepasseProfissionalDiaria o1, ReciboRepasseProfissionalDiaria o2) {
				if (o1 != null && o1.getRecibo() != null && o1.getRecibo().getProfissional() != null && o1.getRecibo().getProfissional().getDadosBasico() != null
						&& o1.getRecibo().getProfissional().getDadosBasico().getNome() != null) {
					if (o2 != null && o2.getRecibo() != null && o2.getRecibo().getProfissional() != null && o2.getRecibo().getProfissional().getDadosBasico() != null
							&& o2.getRecibo().getProfissional().getDadosBasico().getNome() != null) {
						return o1.getRecibo().getProfissional().getDadosBasico().getNome().compareTo(o2.getRecibo().getProfissional().getDadosBasico().getNome());
					}
				}
				return 0;
			}
		});
		recibo.setReciboDiarias(reciboDiarias);
		if (getBo().persist(recibo)) {
			// Returns the receipt read back through find. A false persist yields null, which the
			// public caller adds to its batch as is.
			return getBo().find(recibo);
		}
		return null;
	}

	/**
	 * Creates and persists a receipt for one professional's lancamentos and returns the reloaded
	 * entity; a failed persist throws.
	 */
	private ReciboRepasseProfissional gerarRecibo(final List<Lancamento> repasses, final Profissional profissional, final String descricao, final String observacao,
			final Profissional profissionalAcao) throws Exception {
		ReciboRepasseProfissional recibo = new ReciboRepasseProfissional();
		recibo.setProfissional(profissional);
		recibo.setCriadoPor(profissionalAcao);
		recibo.setDataCriacao(new Date());
		recibo.setDescricao(descricao);
		recibo.setObservacao(observacao);
		//adiciona a lista os lancamentos
		List<ReciboRepasseProfissionalLancamento> reciboLancamentos = new ArrayList<>();
		for (Lancamento repasse : repasses) {
			reciboLancamentos.add(new ReciboRepasseProfissionalLancamento(repasse, recibo));
		}
		// Uses the same name comparator as the diaria overload, so lines sharing one receipt keep
		// their input order.
		reciboLancamentos.sort(new Comparator<ReciboRepasseProfissionalLancamento>() {

			@Override
			public int compare(ReciboRepasseProfissionalLancamento o1, ReciboRepasseProfissionalLancamento o2) {
				if (o1 != null && o1.getRecibo() != null && o1.getRecibo().getProfissional() != null && o1.getRecibo().getProfissional().getDadosBasico() != null
						&& o1.getRecibo().getProfissional().getDadosBasico().getNome() != null) {
					if (o2 != null && o2.getRecibo() != null && o2.getRecibo().getProfissional() != null && o2.getRecibo().getProfissional().getDadosBasico() != null
							&& o2.getRecibo().getProfissional().getDadosBasico().getNome() != null) {
						return o1.getRecibo().getProfissional().getDadosBasico().getNome().compareTo(o2.getRecibo().getProfissional().getDadosBasico().getNome());
					}
				}
				return 0;
			}
		});
		recibo.setReciboLancamentos(reciboLancamentos);
		if (getBo().persist(recibo)) {
			// Returns the reloaded receipt, or null when persist reports false.
			return getBo().find(recibo);
		}
		return null;
	}
}
