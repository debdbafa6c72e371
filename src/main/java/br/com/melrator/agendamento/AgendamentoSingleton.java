/*
 * Gives shared access to AgendamentoBO for appointment lookups by paciente. It also decides
 * whether a stored agendamento clashes with a candidate time range. The overlap check reads only
 * the stored item's status and both start and end instants, compared in milliseconds. The
 * Agendamento overload just unpacks the candidate's inicio and fim.
 */
package br.com.melrator.agendamento;

import br.com.melrator.agendamento.bo.AgendamentoBO;
import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.util.StatusAgendamentoUtil;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.Paciente;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class AgendamentoSingleton extends SingletonController<AgendamentoBO> implements Serializable{

	private static final long serialVersionUID = 7651100449565415591L;
	private static AgendamentoSingleton INSTANCE;

	public AgendamentoSingleton() {
		this.setClazz(AgendamentoBO.class);
	}

	public static AgendamentoSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AgendamentoSingleton();
		}
		return INSTANCE;
	}
	
	/**
	 * Delegates to the BO reached through the shared instance returned by getInstance().
	 */
	public Agendamento agendamentoAnteriorPaciente(Paciente paciente){
		return getInstance().getBo().findAgendamentoAnteriorPaciente(paciente);
	}

	public Agendamento proximoAgendamentoPaciente(Paciente paciente) {
		return getInstance().getBo().findProximoAgendamentoPaciente(paciente);
	}

	public boolean isConflictingAg(Agendamento agendado, Agendamento teste) {
		return isConflictingAg(agendado, teste.getInicio(), teste.getFim());
	}
	
	public boolean isConflictingAg(Agendamento agendado, Date initTeste, Date finalTeste) {
		
		String[] statusIgnorados = { 
				StatusAgendamentoUtil.REMARCADO.getSigla(), StatusAgendamentoUtil.FALTA.getSigla(),
				StatusAgendamentoUtil.CANCELADO.getSigla(), StatusAgendamentoUtil.ATENDIDO.getSigla(),
				StatusAgendamentoUtil.ERRO_AGENDAMENTO.getSigla() };
		
		// A status equal to the sigla of REMARCADO, FALTA, CANCELADO, ATENDIDO or ERRO_AGENDAMENTO
		// returns false before any time comparison, so such items never block a slot.
		if (Arrays.asList(statusIgnorados).indexOf(agendado.getStatusNovo()) != -1)
			return false;
		
		// cenários a serem testados em ambas direções (início/fim inclusive)
		// caso 1: agendado- |-----------| teste--|----------|
		// caso 2: agendado-|----------------| teste|-------|
		// caso 3: AGENDADO-|-------| teste|-------------|
		// caso 4: agendado|-------------| teste- |------|
		// caso 5: agendado|-------| teste|------------- |---|
		
		// 1
		boolean sameHour = agendado.getInicio().getTime() == initTeste.getTime()
			&& agendado.getFim().getTime() == finalTeste.getTime();
		
		// 2
		boolean otherIn = agendado.getInicio().getTime() > initTeste.getTime()
				&& agendado.getFim().getTime() < finalTeste.getTime();
		
		// 3
		boolean sameFinal = agendado.getInicio().getTime() > initTeste.getTime()
				&& agendado.getFim().getTime() == finalTeste.getTime();
		
		// 4
		boolean sameInit = agendado.getInicio().getTime() == initTeste.getTime()
				&& agendado.getFim().getTime() < finalTeste.getTime();
		
		// 5
		boolean inAnother = agendado.getInicio().getTime() < initTeste.getTime()
				&& agendado.getFim().getTime() > finalTeste.getTime();
		
		// Strict comparisons mean touching ranges do not clash. With agendado 09:00-10:00, a test
		// of 10:00-11:00 fails every check, while 09:30-10:30 sets this flag.
		boolean beginBetweenIniAndEnd = initTeste.getTime() > agendado.getInicio().getTime()
				&& initTeste.getTime() < agendado.getFim().getTime();
		
		// Catches a test range that ends inside the stored one, such as 09:00-09:30 against
		// 09:00-10:00, which none of the equality cases above covers.
		boolean endBetweenIniAndEnd = finalTeste.getTime() > agendado.getInicio().getTime()
				&& finalTeste.getTime() < agendado.getFim().getTime();
		
		//Verifica se haverá choque de agenda com o novo agendamento
		if ( sameHour
				|| otherIn
				|| sameFinal
				|| sameInit
				|| inAnother
				|| beginBetweenIniAndEnd
				|| endBetweenIniAndEnd){
            
			return true;
		}
		
		return false;
	}

}
