/*
 * Resolves the repasse value for a treatment-plan procedure and checks whether a plan's convenio
 * covers a procedure. When the plan uses a convenio, the value comes from the ConvenioProcedimento
 * link row found through the BO; otherwise it is the procedure's own value. The BO type is
 * registered in the constructor so the inherited getBo can supply it, and one instance is shared
 * through getInstance.
 */
package br.com.melrator.convenioProcedimento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.exception.business.ConvenioProcedimentoSemValorRepasse;
import br.com.melrator.common.exception.business.ProcedimentoVinculoConvenioException;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.convenioProcedimento.bo.ConvenioProcedimentoBO;
import br.com.melrator.odonto.entity.Convenio;
import br.com.melrator.odonto.entity.ConvenioProcedimento;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Procedimento;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

public class ConvenioProcedimentoSingleton extends
		SingletonController<ConvenioProcedimentoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static ConvenioProcedimentoSingleton INSTANCE;

	public ConvenioProcedimentoSingleton() {
		setClazz(ConvenioProcedimentoBO.class);
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static ConvenioProcedimentoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ConvenioProcedimentoSingleton();
		}
		return INSTANCE;
	}

	public BigDecimal getCheckValorConvenio(PlanoTratamentoProcedimento ptp)
			throws ProcedimentoVinculoConvenioException,
			ConvenioProcedimentoSemValorRepasse, Exception {

		// All three conditions are required, but only the plan's convenio is used in the lookup;
		// the patient's convenio only gates the branch. The fallback returns the procedure's own
		// valorRepasse, which may be null.
		if (ptp.getPlanoTratamento().isBconvenio()
				&& ptp.getPlanoTratamento().getConvenio() != null
				&& ptp.getPlanoTratamento().getPaciente().getConvenio() != null) {
			return getCheckValorConvenio(ptp.getPlanoTratamento().getConvenio(),  ptp.getProcedimento());
		} else {
			return ptp.getProcedimento().getValorRepasse();
		}
	}

	/**
	 * The two exceptions let callers tell apart a procedure with no link to the convenio from a
	 * link that has no value.
	 */
	public BigDecimal getCheckValorConvenio(Convenio convenio, Procedimento procedimento)
			throws ProcedimentoVinculoConvenioException, ConvenioProcedimentoSemValorRepasse, Exception {

		ConvenioProcedimento convenioProcedimento = getBo()
				.findByConvenioAndProcedimento(convenio, procedimento);
		if (convenioProcedimento == null) {
			throw new ProcedimentoVinculoConvenioException();
		} else if (convenioProcedimento.getValorRepasse() == null) {
			throw new ConvenioProcedimentoSemValorRepasse();
		} else {
			return convenioProcedimento.getValorRepasse();
		}
	}

	/**
	 * True only when the plan uses a convenio and a link row exists. The link's value and the
	 * patient's convenio are not checked, and lookup errors are logged and read as false.
	 */
	public boolean isUsingConvenio(PlanoTratamento pt, Procedimento procedimento) throws Exception {
		boolean result = false;
		try {
			if (pt.isBconvenio() && pt.getConvenio() != null) {
				ConvenioProcedimento cp = getInstance().getBo().findByConvenioAndProcedimento(pt.getConvenio(), procedimento);
				if (cp != null) {
					result = true;
				}
			}
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return result;
	}
	
	public boolean isConvenioAtivoEVigente(PlanoTratamento pt, Procedimento procedimento) throws Exception {
		boolean result = false;
		try {
			if (pt.isBconvenio() && pt.getConvenio() != null) {
				ConvenioProcedimento cp = getInstance().getBo().findByConvenioAndProcedimento(pt.getConvenio(), procedimento);
				// Both comparisons are strict, so a convenio whose end of validity equals the
				// current instant fails. A null validity date or excluido flag throws a
				// NullPointerException, which the catch logs and turns into false.
				if (cp != null && 
						pt.getConvenio().getDataInicioVigencia().before(Calendar.getInstance().getTime()) && 
						pt.getConvenio().getDataFimVigencia().after(Calendar.getInstance().getTime()) &&
						pt.getConvenio().getExcluido().equals("N")) {
					result = true;
				}
			}
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return result;
	}

}
