/*
 * Resolves procedure prices and finds procedures for other code through one lazily created shared
 * instance. The price comes from the insurer-specific ConvenioProcedimento when one exists, and
 * from the procedure itself otherwise. The invoice-item lookup walks the item's chain of origins
 * back to its procedure.
 */
package br.com.melrator.procedimento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.convenioProcedimento.ConvenioProcedimentoSingleton;
import br.com.melrator.odonto.entity.Convenio;
import br.com.melrator.odonto.entity.ConvenioProcedimento;
import br.com.melrator.odonto.entity.FaturaItem;
import br.com.melrator.odonto.entity.Procedimento;
import br.com.melrator.procedimento.bo.ProcedimentoBO;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProcedimentoSingleton extends SingletonController<ProcedimentoBO> implements Serializable {
	
	private static final long serialVersionUID = 7651100449565415591L;
	
	private static ProcedimentoSingleton INSTANCE;
	
	public ProcedimentoSingleton() {
		setClazz(ProcedimentoBO.class);
	}
	
	public static ProcedimentoSingleton getInstance() {
		
		if(INSTANCE == null) {
			INSTANCE = new ProcedimentoSingleton();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Example: a procedure worth 100 under a convenio whose ConvenioProcedimento is worth 80 gives
	 * 80. With no such record, or with a null convenio, it gives 100.
	 */
	public BigDecimal getValorProcedimentoConvenio(Procedimento procedimento, Convenio convenio) throws Exception{
		
		//caso o plano seja particular
		if(convenio == null)
			return procedimento.getValor();
		
		//obtem o valor do procedimento no convenio
		ConvenioProcedimento cp = ConvenioProcedimentoSingleton.getInstance().getBo().findByConvenioAndProcedimento(convenio, procedimento);
		
		return cp != null ? cp.getValor() : procedimento.getValor();
		
	}
	
	public Procedimento getProcedimentoFromFaturaItem(FaturaItem item){
		
		try {
			
			// Any null link in this chain throws. The exception is logged below and the method
			// returns null instead.
			return item.getOrigemOrcamento().getOrcamentoItem().getOrigemProcedimento().getPlanoTratamentoProcedimento().getProcedimento();

		} catch (Exception e) {
			
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		
		return null;
	}
}
