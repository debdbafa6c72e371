/*
 * Builds WhatsApp links that open a chat with a patient's or supplier's mobile number and a
 * pre-filled text. getUrlWhatsapp picks a template by the object's type, using the company's
 * configured text or else a default from OdontoMensagens. It runs that template through the
 * matching replaceDataMessage overload, which fills the #-placeholders via replaceDataBasic and
 * replaceDataAg. The result goes to getUrlMessage, which checks the number and encodes the text.
 * The replace methods log failures and return whatever was substituted so far, while the URL
 * methods throw; the date formatters and the phone pattern are static and shared by every call.
 */
package br.com.melrator.whatsapp;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.common.util.OdontoMensagens;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.AgendamentoPlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Fornecedor;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Retorno;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WhatsappSingleton {

	private static final SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
	private static final SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm");
	/**
	 * Accepts an optional two-digit area code with an optional leading zero, an optional 9, then
	 * eight digits; for example "11987654321", "011987654321" and "87654321" all match, while
	 * numbers with a plus sign, spaces or dashes do not.
	 */
	private static final String regexCelNumber = "^(0?\\d{2})?9?\\d{8}$";
	private static WhatsappSingleton instance;

	private WhatsappSingleton() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static WhatsappSingleton getInstance() {
		if (instance == null) {
			instance = new WhatsappSingleton();
		}
		return instance;
	}
	
	/**
	 * Preenche os dados do paciente na mensagem: #paciente, #clinicadocumento, #hoje, #hora
	 * @param message
	 * @param paciente
	 * @return
	 * @throws Exception 
	 */
	private String replaceDataBasic(String message, Paciente paciente) throws Exception{
		// Looks up the patient's company to get the document placed in #clinicadocumento; when the
		// company or its CNPJ is missing, that placeholder stays in the text unchanged.
		Empresa e = EmpresaSingleton.getInstance().getBo().find(paciente.getIdEmpresa());
		message = message.replaceAll("#paciente", paciente.getDadosBasico().getNome());
		if (e != null && e.getEmpChaCnpj() != null)
			message = message.replaceAll("#clinicadocumento",e.getEmpChaCnpj());
		// #hoje and #hora take the moment of the call, not any appointment time.
		message = message.replaceAll("#hoje",formatDate.format(new Date()));
		message = message.replaceAll("#hora",formatHour.format(new Date()));
		return message;
	}
	
	/**
	 * Preenche dos dados do agendamento na mensagem: #datainicio, #datafim, #procedimentos, #profissional
	 * @param message
	 * @param ag
	 * @return
	 * @throws Exception 
	 */
	private String replaceDataAg(String message, Agendamento ag) throws Exception{
		// Written as hour then date, the "HH:mm" and "dd/MM/yyyy" formats joined by a single
		// space.
		message = message.replaceAll("#datainicio", formatHour.format(ag.getInicio()) + " " + formatDate.format(ag.getInicio()));
		message = message.replaceAll("#datafim", formatHour.format(ag.getFim()) + " " + formatDate.format(ag.getFim()));
		message = message.replaceAll("#profissional", ag.getProfissional().getDadosBasico().getNome());
		if (ag.getPlanoTratamentoProcedimentosAgendamento() == null || ag.getPlanoTratamentoProcedimentosAgendamento().isEmpty())
			message = message.replaceAll("#procedimentos", "Sem procedimentos registrados para o agendamento!");
		else{
			String procedimentos = "";
			for (AgendamentoPlanoTratamentoProcedimento aptp : ag.getPlanoTratamentoProcedimentosAgendamento()){
				// Each description is followed by ", "; with the descriptions "Limpeza" and
				// "Canal" this yields "Limpeza, Canal, " before trimming.
				procedimentos = procedimentos + aptp.getPlanoTratamentoProcedimento().getProcedimento().getDescricao() + ", ";
			}
			// Drops the trailing ", " left by the loop, giving "Limpeza, Canal"; the list is
			// non-empty on this branch, so the string always has at least two characters.
			procedimentos = procedimentos.substring(0, procedimentos.length() - 2);
			message = message.replaceAll("#procedimentos", procedimentos);
		}
		return message;
	}
	
	/**
	 * Preenche os dados do agendamento e paciente na mensagem
	 * @param message
	 * @param ag
	 * @return
	 */
	public String replaceDataMessage(String message, Agendamento ag){
		// Because message is reassigned after each step, an exception in replaceDataAg still
		// returns the patient fields already filled in.
		try {
			// A null patient or a null name raises an exception here, which is logged rather than
			// passed to the caller.
			message = replaceDataBasic(message,ag.getPaciente());
			message = replaceDataAg(message,ag);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return message;
	}
	
	/**
	 * Preenche os dados do retorno e paciente na mensagem
	 * @param message
	 * @param ret
	 * @return
	 */
	public String replaceDataMessage(String message, Retorno ret){
		try {
			message = replaceDataBasic(message, ret.getPaciente());
			// With a linked appointment, the appointment placeholders come from it; otherwise only
			// #datainicio, #profissional and #procedimentos get fixed texts.
			if (ret.getAgendamento() != null){
				message = replaceDataAg(message, ret.getAgendamento());
			}else{
				// Names the treatment plan; without one, uses the same fallback text as an appointment
				// with no procedures.
				message = message.replaceAll("#datainicio", "Não definido");
				message = message.replaceAll("#profissional", "Não definido");
				if (ret.getPlanoTratamento() == null)
					message = message.replaceAll("#procedimentos", "Sem procedimentos registrados para o agendamento!");
				else
					message = message.replaceAll("#procedimentos", "Referente ao P.T." + ret.getPlanoTratamento().getDescricao());
			}
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return message;
	}
	
	/**
	 * Preenche os dados do paciente na mensagem
	 * @param message
	 * @param paciente
	 * @return
	 */
	public String replaceDataMessage(String message, Paciente paciente){
		try {
			message = replaceDataBasic(message, paciente);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog(e);
		}
		return message;
	}
	
	/**
	 * Retorna URL Whatsapp com datos da mensagem
	 * @param o
	 * @param e 
	 * @return
	 * @throws Exception
	 */
	public String getUrlWhatsapp(Object o, Empresa e) throws Exception{
		// Returns null when either argument is null, and throws for any type other than the four
		// handled below.
		if (o != null && e != null){
			if (o instanceof Agendamento){
				String message = e.getWppMessageAgendamento();
				// A missing or empty company template falls back to the default text for that kind
				// of record.
				if (message == null || message.isEmpty())
					message = OdontoMensagens.getMensagem("whatsapp.defaultmessage.agendamento");
				return getInstance().getUrlMessage(replaceDataMessage(message, (Agendamento)o), ((Agendamento)o).getPaciente());
			}else if (o instanceof Retorno){
				String message = e.getWppMessageRetorno();
				if (message == null || message.isEmpty())
					message = OdontoMensagens.getMensagem("whatsapp.defaultmessage.retorno");
				return getInstance().getUrlMessage(replaceDataMessage(message, (Retorno)o), ((Retorno)o).getPaciente());
			}else if (o instanceof Paciente){
				String message = e.getWppMessagePaciente();
				if (message == null || message.isEmpty())
					message = OdontoMensagens.getMensagem("whatsapp.defaultmessage.paciente");
				return getInstance().getUrlMessage(replaceDataMessage(message, (Paciente)o), (Paciente)o);
			}else if (o instanceof Fornecedor){
				// Suppliers get a fixed greeting with no placeholder substitution.
				String message = "Olá!";
				return getInstance().getUrlMessage(message, (Fornecedor)o);
			}else{
				throw new Exception("Objeto informado não reconhecido!");
			}
		}
		return null;
	}
	
	/**
	 * Retorna URL Whatsapp com datos da mensagem
	 * @param message
	 * @param paciente
	 * @return
	 * @throws Exception
	 */
	public String getUrlMessage(String message, Paciente paciente) throws Exception{
		try{
			// A missing patient, missing contact data or an empty unmasked mobile number is
			// reported as an exception with a message the caller can show.
			if (paciente == null || paciente.getDadosBasico()== null || paciente.getDadosBasico().getCelularSemMascara() == null || paciente.getDadosBasico().getCelularSemMascara().isEmpty())
				throw new Exception("Paciente sem número de telefone!");
			if (!paciente.getDadosBasico().getCelularSemMascara().matches(regexCelNumber))
				throw new Exception("Paciente possui telefone inválido. Cadastrar número com DDD!");
			String url  = OdontoMensagens.getMensagem("whatsapp.url");
			// Prefixes the Brazil country code 55, so "11987654321" becomes phone=5511987654321.
			String urlMessage = url + "?phone=55" + paciente.getDadosBasico().getCelularSemMascara();
			if (message != null && !message.isEmpty())
				urlMessage = urlMessage + "&text=" + URLEncoder.encode(message.trim(), StandardCharsets.UTF_8.toString()).replaceAll("\\+", "%20");
			return urlMessage;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Retorna URL Whatsapp com datos da mensagem
	 * @param message
	 * @param fornecedor
	 * @return
	 * @throws Exception
	 */
	public String getUrlMessage(String message, Fornecedor fornecedor) throws Exception{
		try{
			// Same checks and URL construction as the patient version, applied to the supplier's
			// contact data.
			if (fornecedor == null || fornecedor.getDadosBasico()== null || fornecedor.getDadosBasico().getCelularSemMascara() == null || fornecedor.getDadosBasico().getCelularSemMascara().isEmpty())
				throw new Exception("Fornecedor sem número de telefone!");
			if (!fornecedor.getDadosBasico().getCelularSemMascara().matches(regexCelNumber))
				throw new Exception("Fornecedor possui telefone inválido. Cadastrar número com DDD!");
			String url  = OdontoMensagens.getMensagem("whatsapp.url");
			String urlMessage = url + "?phone=55" + fornecedor.getDadosBasico().getCelularSemMascara();
			if (message != null && !message.isEmpty())
				urlMessage = urlMessage + "&text=" + URLEncoder.encode(message.trim(), StandardCharsets.UTF_8.toString()).replaceAll("\\+", "%20");
			return urlMessage;
		}catch(Exception e){
			throw e;
		}
	}

}
