package br.com.melrator.repasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.exception.business.RepasseNaoPossuiRecebimentoException;
import br.com.melrator.convenioProcedimento.ConvenioProcedimentoSingleton;
import br.com.melrator.faturamento.FaturaItemSingleton;
import br.com.melrator.faturamento.FaturaItemTrocaSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.lancamentoContabil.LancamentoContabilSingleton;
import br.com.melrator.logRepasse.LogRepasseSingleton;
import br.com.melrator.odonto.entity.ConvenioProcedimento;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.LogRepasse;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoCusto;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;
import br.com.melrator.odonto.entity.RepasseFaturasItem;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.planoTratamentoProcedimentoCusto.PlanoTratamentoProcedimentoCustoSingleton;
import br.com.melrator.repasse.bo.RepasseFaturasItemBO;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

/**
 * Lazily created singleton. getInstance is not synchronized, so concurrent first calls may create
 * more than one instance.
 */
public class RepasseFaturasItemSingleton extends SingletonController<RepasseFaturasItemBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	
	private static RepasseFaturasItemSingleton INSTANCE;

	public RepasseFaturasItemSingleton() {
		setClazz(RepasseFaturasItemBO.class);
	}

	public static RepasseFaturasItemSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RepasseFaturasItemSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Método para a criação de itens de repasse
	 * 
	 * @param ptp
	 * @param novoProfissional
	 * @param profissional
	 * @param gerarFaturaAutomatica
	 * @param empresa
	 * @throws Exception
	 * @return boolean
	 */
	public boolean criaItemRepasseProfissional(PlanoTratamentoProcedimento ptp, Profissional novoProfissional, Profissional profissional, boolean gerarFaturaAutomatica, Empresa empresa) throws Exception {
		return this.criaItemRepasseProfissional(ptp, novoProfissional, profissional, true, gerarFaturaAutomatica, false, empresa);
	}

	/**
	 * Método para a criação de itens de repasse
	 * 
	 * @param ptp
	 * @param novoProfissional
	 * @param profissional
	 * @param gerarFaturaAutomatica
	 * @param empresa
	 * @throws Exception
	 * @return boolean
	 */
	public boolean recalculoItemRepasseProfissional(PlanoTratamentoProcedimento ptp, Profissional novoProfissional, Profissional profissional, boolean gerarFaturaAutomatica, Empresa empresa) throws Exception {
		return this.criaItemRepasseProfissional(ptp, novoProfissional, profissional, false, gerarFaturaAutomatica, false, empresa);
	}

	/**
	 * Método para a criação de itens de repasse
	 * 
	 * @param ptp
	 * @param novoProfissional
	 * @param profissional
	 * @param recriacao
	 * @param gerarFaturaAutomatica
	 * @param faturaManual
	 * 			parametro para forsar criacao de repasse fatura item sem associacao de fatura item
	 * @param empresa
	 * @throws Exception
	 * @return boolean
	 */
	@SuppressWarnings("unused")
	protected boolean criaItemRepasseProfissional(PlanoTratamentoProcedimento ptp, Profissional novoProfissional, Profissional profissional, boolean recriacao, boolean gerarFaturaAutomatica, boolean faturaManual, Empresa empresa) throws Exception {
		// The origin item may be null when the patient has made no payment. Whether that is
		// allowed depends on company flags, checked separately for orthodontic and non-orthodontic
		// plans.
		FaturaItem itemOrigem = FaturaItemSingleton.getInstance().getBo().faturaItensOrigemFromPTP(ptp);
		RepasseFaturas repasseFaturaNova = null;
		FaturaItem itemNovo = null;

		// faturaManual skips the payment check, so the repasse item can be created with no origin
		// item.
		if(itemOrigem == null && !faturaManual){
			// Verifica se ptp Ortodontico gera repeass a partir do recebimento do paciente
			if(!ptp.getPlanoTratamento().isOrtodontico() && empresa.getValidarRepasseLancamentoOrigemValidadoBool()){
				throw new RepasseNaoPossuiRecebimentoException();
			}
			if(ptp.getPlanoTratamento().isOrtodontico() && empresa.getValidarRepasseLancamentoOrigemValidadoOrtodonticoBool()){
				throw new RepasseNaoPossuiRecebimentoException();
			}
		}

		// recriacao always creates a new repasse invoice. Otherwise the existing one is reused,
		// and any failure to recover it falls back to creating a new one.
		if (recriacao) {
			repasseFaturaNova = RepasseFaturasSingleton.getInstance().criaRepasseFaturas(itemOrigem, novoProfissional, profissional, ptp, gerarFaturaAutomatica);
			LogRepasseSingleton.getInstance().makeLogRepasse(LogRepasse.OperacoesRepasse.INSERT, repasseFaturaNova, profissional);
		}
		else {
			try {
				repasseFaturaNova = RepasseFaturasSingleton.getInstance().recuperaRepasseFaturas(itemOrigem, novoProfissional, profissional);
			} catch (Exception e) {
				repasseFaturaNova = RepasseFaturasSingleton.getInstance().criaRepasseFaturas(itemOrigem, novoProfissional, profissional, ptp, gerarFaturaAutomatica);
			}
			LogRepasseSingleton.getInstance().makeLogRepasse(LogRepasse.OperacoesRepasse.UPDATE, repasseFaturaNova, profissional);
		}

		// A null result means the calculation type was neither "POR" nor "PRO", or no item was
		// produced. In that case the repasse invoice that was just obtained is inactivated and the
		// call fails.
		itemNovo = criaItemRepasse(repasseFaturaNova, itemOrigem, profissional, ptp);
		if (itemNovo != null) {
			this.associaItem(itemOrigem, itemNovo, repasseFaturaNova);

			// Runs only after the association is persisted, so the retroactive entries can reach
			// the new item.
			RepasseFaturasLancamentoSingleton.getInstance().criaLancamentosRepasseRetroativos(itemNovo, profissional, repasseFaturaNova, ptp);
			FaturaItemTrocaSingleton.getInstance().logaTroca(itemNovo, null, null, profissional);
			return true;
		}
		else {
			// Inativar fatura de origem de repasse caso nao gere item de
			// repasse
			FaturaSingleton.getInstance().inativaFatura(repasseFaturaNova.getFaturaRepasse(), profissional);
			LogRepasseSingleton.getInstance().makeLogRepasse(LogRepasse.OperacoesRepasse.INACTIVATE, repasseFaturaNova, profissional);
			throw new Exception("Item de repasse não criado, revise as informações de comissionamento do profissional e valor de repasse do procedimento!");
		}
	}

	/**
	 * Método para a troca de itens de repasse
	 * 
	 * @param item
	 * @param observacao
	 * @param novoProfissional
	 * @param profissional
	 * @throws Exception
	 * @return boolean
	 */
	public boolean trocaItemRepasseProfissional(FaturaItem item, String observacao, Profissional novoProfissional,Profissional profissional) throws Exception {
		RepasseFaturas repasseFaturaAntiga = RepasseFaturasSingleton.getInstance().getBo().getFaturaRepasseFromItemRepasse(item);
		if (repasseFaturaAntiga == null) {
			throw new Exception("Não é possível encontrar a fatura de origem deste repasse para transferência!");
		}
		// Recuperar item de origem a partir do item sendo alterado
		RepasseFaturasItem itemAssociado = this.getInstance().getBo().getItemOrigemFromRepasse(item);
		// none when the repasse was made with no origin item (no patient invoice yet)
		FaturaItem itemOrigem = itemAssociado != null ? itemAssociado.getFaturaItemOrigem() : null;

		// A professional with a fixed salary ("FIX") gets no new repasse item. The old item is
		// still inactivated below, so the repasse is dropped rather than moved.
		if (!"FIX".equals(novoProfissional.getTipoRemuneracao())) {
			// Caso o novo profissional não tenha remuneração fixa, realiza a criação
			// do novo item para o novo profissional
			// Criação de nova fatura de repasse
			RepasseFaturas repasseFaturaNova = RepasseFaturasSingleton.getInstance().criaRepasseFaturas(itemOrigem, novoProfissional, profissional, repasseFaturaAntiga.getPlanoTratamentoProcedimento(), true);

			FaturaItem itemNovo = criaItemRepasse(repasseFaturaNova, itemOrigem, profissional, repasseFaturaAntiga.getPlanoTratamentoProcedimento());
			if (itemNovo != null) {
				// Associa o item na fatura de origem de repasse com o item
				// novo criado
				// Atualiza fatura a ser associado a tabela de repasseFaturaItem
				this.associaItem(itemOrigem, itemNovo, repasseFaturaNova);

				// Atualiza lançamentos associados ao item
				RepasseFaturasLancamentoSingleton.getInstance().transfereLancamentoRepasseItem(repasseFaturaNova.getFaturaRepasse(), item, profissional);
			}

			// Relaciona troca e item de troca
			FaturaItemTrocaSingleton.getInstance().logaTroca(itemNovo, item, observacao, profissional);
		}
		// Inativa o item antigo e seus lançamentos associados
		this.inativaItemRepasseProfissional(item, repasseFaturaAntiga, profissional, true);

		return true;
	}

	/**
	 * Método para exclusão de itens de repasse
	 * 
	 * @param item
	 * @param repasseFaturas
	 * @param profissional
	 * @param removeLancamentosAssociados
	 *            para importacao de dados historicos flag sera atribuida false para nao perder lancamentos associados
	 * @throws Exception
	 * @return boolean
	 */
	public boolean inativaItemRepasseProfissional(FaturaItem item, RepasseFaturas repasseFaturas, Profissional profissional, boolean removeLancamentosAssociados) throws Exception {
		FaturaItemSingleton.getInstance().inativaFaturaItem(item, profissional);

		// The invoice is inactivated once it has no filtered items left. This check relies on
		// getItensFiltered reflecting the item inactivated just before.
		if ((repasseFaturas.getFaturaRepasse().getItensFiltered() == null || repasseFaturas.getFaturaRepasse().getItensFiltered().isEmpty()) && removeLancamentosAssociados) {
			FaturaSingleton.getInstance().inativaFatura(repasseFaturas.getFaturaRepasse(), profissional);
		}

		if(removeLancamentosAssociados){
			RepasseFaturasLancamentoSingleton.getInstance().inativaLancamentoRepasse(item, profissional);
		}
		
		return true;
	}
	
	/**
	 * Método para exclusão de itens de repasse
	 * 
	 * @param itens
	 * @param repasseFaturas
	 * @param profissional
	 * @param removeLancamentosAssociados
	 *            para importacao de dados historicos flag sera atribuida false para nao perder lancamentos associados
	 * @throws Exception
	 * @return boolean
	 */
	public boolean inativaItemRepasseProfissional(List<FaturaItem> itens, RepasseFaturas repasseFaturas, Profissional profissional, boolean removeLancamentosAssociados) throws Exception {
		// The emptiness check runs again after each item, so the invoice can be inactivated as
		// soon as the last item is processed.
		for (FaturaItem item : itens) {
			
		
			FaturaItemSingleton.getInstance().inativaFaturaItem(item, profissional);
	
			if ((repasseFaturas.getFaturaRepasse().getItensFiltered() == null || repasseFaturas.getFaturaRepasse().getItensFiltered().isEmpty()) && removeLancamentosAssociados) {
				FaturaSingleton.getInstance().inativaFatura(repasseFaturas.getFaturaRepasse(), profissional);
			}
			
			if(removeLancamentosAssociados){
				RepasseFaturasLancamentoSingleton.getInstance().inativaLancamentoRepasse(item, profissional);
			}
		}
		return true;
	}

	/*
	 * Método parametrizado para a criação de um novo item, com informações
	 * obtidas do item de origem
	 */
	private FaturaItem criaItemRepasse(RepasseFaturas repasse, FaturaItem item, Profissional profissional, PlanoTratamentoProcedimento ptp) throws Exception {
		FaturaItem itemNovo = null;

		// "POR" means a percentage and "PRO" means a fixed amount per procedure. Any other type
		// yields null.
		if ("POR".equals(repasse.getTipoCalculo())) {
			// Porcentual; with no origin item (manual repasse, no payment yet) only the variant
			// without a receipt applies
			if (item == null || ((!ptp.getPlanoTratamento().isOrtodontico()) 
					&& 	(!EmpresaSingleton.getInstance().isValidarRecebimentoPaciente(profissional.getIdEmpresa()))) 
				|| 	((ptp.getPlanoTratamento().isOrtodontico()) 
					&& (!EmpresaSingleton.getInstance().isValidarRepasseLancamentoOrigemValidadoOrtodontico(profissional.getIdEmpresa())))) {
				itemNovo = this.criaItemFaturaPercentualSemRecebimento(repasse, item, ptp, profissional);
			} else {
				itemNovo = this.criaItemFaturaPercentual(repasse, item, profissional);
			}
		}
		else if ("PRO".equals(repasse.getTipoCalculo())) {
			// Por Procedimento
			if (item != null) {
				itemNovo = this.criaItemFaturaPorProcedimento(repasse, item, profissional);
			}else{
				itemNovo = this.criaItemFaturaPorProcedimentoSemRecebimento(repasse, ptp, profissional);
				
			}
			
		}

		return itemNovo;
	}
	
	
	/**
	 * Método para repasse para calculo parcial por faturas (Percentual do valor do item contabil)
	 * Sem recebimento (Tradicional)
	 * 
	 * @param repasseFaturas
	 * @param itemOrigem
	 * @param ptp
	 * @param profissional
	 * @return FaturaItem
	 * @throws Exception
	 */
	private FaturaItem criaItemFaturaPercentualSemRecebimento(RepasseFaturas repasseFaturas, FaturaItem itemOrigem, PlanoTratamentoProcedimento ptp, Profissional profissional) throws Exception {
		NumberFormat percent = NumberFormat.getPercentInstance();
		// Repasse percentage as a fraction kept to 4 decimal places, so a valorCalculo of 35
		// becomes 0.3500.
		BigDecimal percentual = repasseFaturas.getValorCalculo().divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_UP);

		BigDecimal valorRepasseOrigem = BigDecimal.ZERO;
		if(itemOrigem != null && itemOrigem.getValorTotal() != null) {
			// A positive total is the base for the repasse; a zero or negative total falls back to
			// the discounted value. With no origin item the base stays zero.
			valorRepasseOrigem = (itemOrigem.getValorTotal() != null && itemOrigem.getValorTotal().compareTo(BigDecimal.ZERO) > 0) ?  itemOrigem.getValorTotal() : itemOrigem.getValorComDesconto();
		}
		
		// Arredondar  - Segurando mais 4 casas decimais para
		// valorLancamento
		valorRepasseOrigem = valorRepasseOrigem.setScale(4, BigDecimal.ROUND_HALF_UP);
		
		// The base passes through a double here, so from this point the amounts carry the
		// precision of a double rather than the exact 4-place BigDecimal.
		BigDecimal valorRepasse = BigDecimal.valueOf(valorRepasseOrigem.doubleValue());
		// Tax rate as a fraction to 4 decimal places, so 6.5 becomes 0.0650. The tax amount is
		// always computed, but it only reduces the base when subtraiImpostoRepasse is "S".
		BigDecimal percentualTributo = BigDecimal.valueOf(repasseFaturas.getValorImposto().doubleValue()).divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_UP);
		// aplica taxas & deduz as taxas aplicadas sobre a destinacao
		BigDecimal valorDescontoTributos = valorRepasse.multiply(percentualTributo);		
		valorDescontoTributos = valorDescontoTributos.setScale(4, BigDecimal.ROUND_HALF_UP);
		
		BigDecimal valorRepasseSemTributo = valorRepasse.subtract(valorDescontoTributos);


		// Verifica se imposto deve ser calculado na base de repasse
		if(repasseFaturas != null && "S".equals(repasseFaturas.getSubtraiImpostoRepasse())){
			valorRepasse = BigDecimal.valueOf(valorRepasseSemTributo.doubleValue());
		}
		
	    //abater custo direto antes de calcular repasse
		//Verificando se Possui Custo Direto Cadastrado
	    BigDecimal valorCustoDireto = BigDecimal.ZERO;
	    if(ptp != null){
		    List<PlanoTratamentoProcedimentoCusto> custos = PlanoTratamentoProcedimentoCustoSingleton.getInstance().getBo().listFromPlanoTratamentoProcedimento(ptp);
		    for (PlanoTratamentoProcedimentoCusto custo : custos) {
		    	valorCustoDireto = valorCustoDireto.add(custo.getValor());
		    }
	    }
	    //Inserindo Custo Direto nos Repasses
	    valorRepasse = valorRepasse.subtract(valorCustoDireto);			
		// Order matters: tax, then direct cost, come off the full base, and only then is the
		// percentage applied. Example with a 1000.00 base, 10% tax deducted, 100.00 of direct cost
		// and a 35% rate: (1000 - 100 - 100) * 0.35 = 280.00. The result can be negative when the
		// costs exceed the base.
		valorRepasse = percentual.multiply(valorRepasse);

		String observacao = "";
		observacao += "<br>Repasse de profissional percentual</b><br/>";
		observacao += "<ul style=\"margin: 0px 0px 0px 5px; padding-left: 15px;\">";

		observacao += "	<li>Valor de origem do repasse: " + String.format("R$ %.2f", valorRepasseOrigem.doubleValue()) + "</li>";
		if(repasseFaturas != null && "S".equals(repasseFaturas.getSubtraiImpostoRepasse())){
			observacao += "	<li>Descontando Tributos: " + String.format("%.2f%%",  repasseFaturas.getValorImposto()) + "</li>";
		}
		// In this variant no fees are deducted, so the summary always shows zero for fees.
		observacao += "	<li>Descontando Taxas/Tarifas: " + String.format("R$ %.2f",  BigDecimal.ZERO.doubleValue()) + "</li>";
		if (valorCustoDireto != null && valorCustoDireto.doubleValue() != 0.0) {
			observacao += "	<li>Descontando Custo Direto: " + String.format("R$ %.2f",  valorCustoDireto.doubleValue()) + "</li>";
		}		
		observacao += "	<li>Percentual de repasse do profissional: " + String.format("%.2f%%",  percentual == null ? 0d : BigDecimal.valueOf(percentual.doubleValue()).multiply(BigDecimal.valueOf(100))) + "</li>";
		observacao += "	<li><b>Valor de repasse líquido: " + String.format("R$ %.2f",  valorRepasse.doubleValue()) + "</b></li>";

		observacao += "</ul>";

		// The description uses ptp, so ptp must not be null here, even though the cost lookup
		// above allows null.
		return FaturaItemSingleton.getInstance().criaItemFatura(repasseFaturas.getFaturaRepasse(), "Repasse de Profissional (" + percent.format(percentual) + ") - " + ptp.getProcedimento().getDescricao(), observacao, valorRepasse.doubleValue(), BigDecimal.ZERO);
	}

	/**
	 * Método para repasse para calculo parcial por faturas (Percentual do valor do item contabil)
	 * 
	 * @param repasseFaturas
	 * @param faturaItem
	 * @param profissional
	 * @return FaturaItem
	 * @throws Exception
	 */
	private FaturaItem criaItemFaturaPercentual(RepasseFaturas repasseFaturas, FaturaItem faturaItem, Profissional profissional) throws Exception {
		NumberFormat percent = NumberFormat.getPercentInstance();
		BigDecimal percentual = repasseFaturas.getValorCalculo().divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_UP);
		// Lookup of the procedure for the item. It is only used for direct costs, and a null
		// result skips them.
		PlanoTratamentoProcedimento ptp = PlanoTratamentoProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(faturaItem);
		
		// This variant always bases the repasse on the discounted value of the received item,
		// never on its total.
		BigDecimal valorRepasseOrigem = faturaItem.getValorComDesconto();
		// Arredondar  - Segurando mais 4 casas decimais para
		// valorLancamento
		valorRepasseOrigem = valorRepasseOrigem.setScale(4, BigDecimal.ROUND_HALF_UP);
		
		BigDecimal valorRepasse = BigDecimal.valueOf(valorRepasseOrigem.doubleValue());
		BigDecimal percentualTributo = BigDecimal.valueOf(repasseFaturas.getValorImposto().doubleValue()).divide(BigDecimal.valueOf(100), 4, BigDecimal.ROUND_HALF_UP);
		// aplica taxas & deduz as taxas aplicadas sobre a destinacao
		BigDecimal valorDescontoTributos = valorRepasse.multiply(percentualTributo);
		valorDescontoTributos = valorDescontoTributos.setScale(4, BigDecimal.ROUND_HALF_UP);
		BigDecimal valorRepasseSemTributo = valorRepasse.subtract(valorDescontoTributos);


		// Verifica se imposto deve ser calculado na base de repasse
		if(repasseFaturas != null && "S".equals(repasseFaturas.getSubtraiImpostoRepasse())){
			valorRepasse = BigDecimal.valueOf(valorRepasseSemTributo.doubleValue());
		}

		//Desconto de taxas e tarifas Contabeis
		BigDecimal taxasAndTarifas = LancamentoContabilSingleton.getInstance().getTaxaAndTarifaRateadaForFaturaItem(faturaItem);
		BigDecimal valorRepasseSemTaxasAndTarifas = valorRepasse.subtract(taxasAndTarifas);
		valorRepasse = BigDecimal.valueOf(valorRepasseSemTaxasAndTarifas.doubleValue());
		
	    //abater custo direto antes de calcular repasse
		//Verificando se Possui Custo Direto Cadastrado
	    BigDecimal valorCustoDireto = BigDecimal.ZERO;
	    if(ptp != null){
		    List<PlanoTratamentoProcedimentoCusto> custos = PlanoTratamentoProcedimentoCustoSingleton.getInstance().getBo().listFromPlanoTratamentoProcedimento(ptp);
		    for (PlanoTratamentoProcedimentoCusto custo : custos) {
		    	valorCustoDireto = valorCustoDireto.add(custo.getValor());
		    }
	    }
	    //Inserindo Custo Direto nos Repasses
	    valorRepasse = valorRepasse.subtract(valorCustoDireto);			
		// Same formula as the no-receipt variant, with the apportioned fees also taken off before
		// the percentage is applied.
		valorRepasse = percentual.multiply(valorRepasse);

		String observacao = "";
		observacao += "<br>Repasse de profissional percentual</b><br/>";
		observacao += "<ul style=\"margin: 0px 0px 0px 5px; padding-left: 15px;\">";

		observacao += "	<li>Valor de origem do repasse: " + String.format("R$ %.2f", valorRepasseOrigem.doubleValue()) + "</li>";
		if(repasseFaturas != null && "S".equals(repasseFaturas.getSubtraiImpostoRepasse())){
			observacao += "	<li>Descontando Tributos: " + String.format("%.2f%%",  repasseFaturas.getValorImposto()) + "</li>";
		}
		observacao += "	<li>Descontando Taxas/Tarifas: " + String.format("R$ %.2f",  taxasAndTarifas.doubleValue()) + "</li>";
		if (valorCustoDireto != null && valorCustoDireto.doubleValue() != 0.0) {
			observacao += "	<li>Descontando Custo Direto: " + String.format("R$ %.2f",  valorCustoDireto.doubleValue()) + "</li>";
		}		
		observacao += "	<li>Percentual de repasse do profissional: " + String.format("%.2f%%",  percentual == null ? 0d : BigDecimal.valueOf(percentual.doubleValue()).multiply(BigDecimal.valueOf(100))) + "</li>";
		observacao += "	<li><b>Valor de repasse líquido: " + String.format("R$ %.2f",  valorRepasse.doubleValue()) + "</b></li>";

		observacao += "</ul>";

		return FaturaItemSingleton.getInstance().criaItemFatura(repasseFaturas.getFaturaRepasse(), "Repasse de Profissional (" + percent.format(percentual) + ") - " + faturaItem.getDescricaoItem(), observacao, valorRepasse.doubleValue(), BigDecimal.ZERO);
	}

	/**
	 * Método para repasse para calculo (Calculo de Procedimento Fixo [Valor Fixixo])
	 * 
	 * @param repasseFaturas
	 * @param procedimento
	 * @param profissional
	 * @return FaturaItem
	 * @throws Exception
	 */
	private FaturaItem criaItemFaturaPorProcedimentoSemRecebimento(RepasseFaturas repasseFaturas, PlanoTratamentoProcedimento procedimento, Profissional profissional) throws Exception {
		NumberFormat numeric = NumberFormat.getCurrencyInstance();
		// The procedure's own fixed repasse value is the default, and null counts as zero.
		BigDecimal valorFixo = procedimento.getProcedimento().getValorRepasse();
		if(valorFixo == null){
			valorFixo = BigDecimal.ZERO;
		}
		// When the plan has an agreement (convênio) and a matching agreement-procedure record
		// exists, that record's value replaces the procedure's, and a null value there forces
		// zero. With no matching record the procedure's value is kept.
		if (procedimento.getPlanoTratamento().getConvenio() != null) {
			// Recuperar comissao associada ao convenio quando houver
			ConvenioProcedimento convenioProcedimento = ConvenioProcedimentoSingleton.getInstance().getBo().findByConvenioAndProcedimento(procedimento.getPlanoTratamento().getConvenio(), procedimento.getProcedimento());
			if (convenioProcedimento != null) {
				if (convenioProcedimento.getValorRepasse() != null) {
					valorFixo = convenioProcedimento.getValorRepasse();
				}
				else {
					// Forçar tipo repasse não informado no cadastro de
					// convenio
					valorFixo = BigDecimal.ZERO;
				}
			}

		}

		// valorFixo has already been set to non-null above, so this method returns an item
		// (possibly of zero value) rather than null.
		if(valorFixo == null){
			return null;
		}
		
		// Utilizar ValorDesconto ao inves do valorTotal
		BigDecimal valorRepasseOrigem = procedimento.getValorDesconto();
		
		// Arredondar
		valorRepasseOrigem = valorRepasseOrigem.setScale(2, BigDecimal.ROUND_HALF_UP);
		

		String observacao = "";
		observacao += "<b>Repasse de profissional por procedimento</b>\n";
		observacao += "<ul style=\"margin: 0px 0px 0px 5px; padding-left: 15px;\">";

		observacao += "	<li>Valor de origem do repasse: " + String.format("R$ %.2f", valorRepasseOrigem.doubleValue()) + "</li>";
		observacao += "	<li><b>Valor de repasse líquido: " + String.format("R$ %.2f",  valorFixo.doubleValue()) + "</b></li>";

		observacao += "</ul>";

		return FaturaItemSingleton.getInstance().criaItemFatura(repasseFaturas.getFaturaRepasse(), "Repasse de Profissional (Fixo: " + numeric.format(valorFixo) + ") - " + procedimento.getDescricaoStr(), observacao, valorFixo.doubleValue(), BigDecimal.ZERO);
	}

	/**
	 * Método para repasse para calculo (Calculo de Procedimento Fixo [Valor Fixixo])
	 * 
	 * @param repasseFaturas
	 * @param faturaItem
	 * @param profissional
	 * @return FaturaItem
	 * @throws Exception
	 */
	private FaturaItem criaItemFaturaPorProcedimento(RepasseFaturas repasseFaturas, FaturaItem faturaItem, Profissional profissional) throws Exception {
		NumberFormat numeric = NumberFormat.getCurrencyInstance();
		// The lookup result is dereferenced without a check, so a fatura item with no linked
		// procedure stops this method.
		PlanoTratamentoProcedimento procedimento = PlanoTratamentoProcedimentoSingleton.getInstance().getProcedimentoFromFaturaItem(faturaItem);
		BigDecimal valorFixo = procedimento.getProcedimento().getValorRepasse();
		if(valorFixo == null){
			valorFixo = BigDecimal.ZERO;
		}
		if (procedimento.getPlanoTratamento().getConvenio() != null) {
			// Recuperar comissao associada ao convenio quando houver
			ConvenioProcedimento convenioProcedimento = ConvenioProcedimentoSingleton.getInstance().getBo().findByConvenioAndProcedimento(procedimento.getPlanoTratamento().getConvenio(), procedimento.getProcedimento());
			if (convenioProcedimento != null) {
				if (convenioProcedimento.getValorRepasse() != null) {
					valorFixo = convenioProcedimento.getValorRepasse();
				}
				else {
					// Forçar tipo repasse não informado no cadastro de
					// convenio
					valorFixo = BigDecimal.ZERO;
				}
			}

		}

		if(valorFixo == null){
			return null;
		}
		
		// Utilizar valor com desconto ao inves do valorTotal
		BigDecimal valorRepasseOrigem = faturaItem.getValorComDesconto();
		// Arredondar
		valorRepasseOrigem = valorRepasseOrigem.setScale(2, BigDecimal.ROUND_HALF_UP);
		

		String observacao = "";
		observacao += "<b>Repasse de profissional por procedimento</b>\n";
		observacao += "<ul style=\"margin: 0px 0px 0px 5px; padding-left: 15px;\">";

		observacao += "	<li>Valor de origem do repasse: " + String.format("R$ %.2f", valorRepasseOrigem.doubleValue()) + "</li>";
		observacao += "	<li><b>Valor de repasse líquido: " + String.format("R$ %.2f",  valorFixo.doubleValue()) + "</b></li>";

		observacao += "</ul>";

		return FaturaItemSingleton.getInstance().criaItemFatura(repasseFaturas.getFaturaRepasse(), "Repasse de Profissional (Fixo: " + numeric.format(valorFixo) + ") - " + faturaItem.getDescricaoItem(), observacao, valorFixo.doubleValue(), BigDecimal.ZERO);
	}

	/** Associa o item de origem ao item de repasse criado na fatura de repasse **/
	public boolean associaItem(FaturaItem itemOrigem, FaturaItem itemRepasse, RepasseFaturas associacaoFaturas) throws Exception {
		RepasseFaturasItem repasseItem = new RepasseFaturasItem();
		repasseItem.setFaturaItemOrigem(itemOrigem);
		repasseItem.setFaturaItemRepasse(itemRepasse);
		repasseItem.setRepasseFaturas(associacaoFaturas);
		associacaoFaturas.getItens().add(repasseItem);
		return this.getBo().persist(repasseItem);
	}

}
