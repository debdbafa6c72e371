package br.com.melrator.planoTratamentoProcedimentoCusto;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimentoCusto;
import br.com.melrator.planoTratamentoProcedimentoCusto.bo.PlanoTratamentoProcedimentoCustoBO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class PlanoTratamentoProcedimentoCustoSingleton extends SingletonController<PlanoTratamentoProcedimentoCustoBO> implements Serializable {
	
	private static final long serialVersionUID = 7651100449565415591L;
	
	private static PlanoTratamentoProcedimentoCustoSingleton INSTANCE;
	
	public PlanoTratamentoProcedimentoCustoSingleton() {
		setClazz(PlanoTratamentoProcedimentoCustoBO.class);
	}
	
	public static PlanoTratamentoProcedimentoCustoSingleton getInstance() {
		
		if(INSTANCE == null) {
			INSTANCE = new PlanoTratamentoProcedimentoCustoSingleton();
		}
		
		return INSTANCE;
	}
	
	//retorna o valor total dos custos informados decorrentes da execucao de um procedimento a um dente
	public BigDecimal getCustoDiretoFromPTP (PlanoTratamentoProcedimento ptp) {
		
		//inicializa variaveis
		BigDecimal valor = BigDecimal.ZERO;
		
		// If listing the costs fails, the sum built so far is returned instead of an error, so
		// callers cannot tell a failure from zero cost.
		try {
		
			//obtem custos
			List<PlanoTratamentoProcedimentoCusto> custos = getBo().listFromPlanoTratamentoProcedimento(ptp);
			
			//percorre custos somando seu valor
			for(PlanoTratamentoProcedimentoCusto custo : custos) {
				// Each cost is added with BigDecimal, so no rounding happens; a cost with no value
				// adds nothing.
				if(custo.getValor() != null)
					valor = valor.add(custo.getValor());
			}
		
		}catch(Exception e) {
			return valor;
		}
		
		return valor;
	
	}
}
