package br.com.melrator.common.util;

import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Funções utilitárias de datas e textos.
 */
public class Utils {

	private static final String PADRAO_DATA_HORA = "dd/MM/yyyy HH:mm:ss";
	private static final String PADRAO_DATA_BRASIL = "dd/MM/yyyy";

	/**
	 * Filtro de lançamentos pela validação.
	 */
	public enum ValidacaoLancamento {
		VALIDADO, NAO_VALIDADO, TODOS_ATIVOS
	}

	/**
	 * Data e hora no padrão dd/MM/yyyy HH:mm:ss; data nula devolve "".
	 */
	public static String dateToString(Date data) {
		return dateToString(data, PADRAO_DATA_HORA);
	}

	/**
	 * Data formatada no padrão informado; data nula devolve "".
	 */
	public static String dateToString(Date data, String padrao) {
		if (data == null) {
			return "";
		}
		return new SimpleDateFormat(padrao != null ? padrao : PADRAO_DATA_HORA).format(data);
	}

	/**
	 * Somente a data, no padrão dd/MM/yyyy; data nula devolve "".
	 */
	public static String dateToStringSomenteDataBrasil(Date data) {
		return dateToString(data, PADRAO_DATA_BRASIL);
	}

	/**
	 * Mesmo dia às 00:00:00.000; data nula devolve null.
	 */
	public static Date formataComecoDia(Date data) {
		if (data == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Mesmo dia às 23:59:59.999; data nula devolve null.
	 */
	public static Date formataFimDia(Date data) {
		if (data == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	/**
	 * Pilha de chamadas da thread atual (sem esta chamada), uma linha por quadro.
	 */
	public static String getStackTrace() {
		StackTraceElement[] pilha = Thread.currentThread().getStackTrace();
		StringBuilder sb = new StringBuilder();
		// 0 = Thread.getStackTrace, 1 = este método
		for (int i = 2; i < pilha.length; i++) {
			sb.append("\tat ").append(pilha[i].toString()).append("\n");
		}
		return sb.toString();
	}

	/**
	 * Mantém só os dígitos (remove pontos, traços, barras e espaços de CPF, CNPJ ou CEP); nulo devolve null.
	 */
	public static String removerMascaraCnpjCpf(String valor) {
		if (valor == null) {
			return null;
		}
		return valor.replaceAll("[^0-9]", "");
	}

	/**
	 * Remove acentos e cedilha ("Conceição" vira "Conceicao"); nulo devolve null.
	 */
	public static String unaccent(String texto) {
		if (texto == null) {
			return null;
		}
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
	}

}
