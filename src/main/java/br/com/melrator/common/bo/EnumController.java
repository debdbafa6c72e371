package br.com.melrator.common.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

/**
 * @param <T>
 *            Um tipo que deve ser um Enum e que deve usar a interface
 *            IEnumController.
 */
public class EnumController<T extends Enum<T> & IEnumController> implements Converter<T>, Serializable {

	/**
	 * Holds the enum class used by the JSF converter methods; until it is set, getAsObject returns
	 * null.
	 */
	private static final long serialVersionUID = 3663849265383358490L;

	private Class<T> clazz;

	public void setClazz(Class<T> clazz) {
		this.clazz = clazz;
	}

	// -----------------------
	// - Conversores Dinâmicos
	// -----------------------
	@Override
	public T getAsObject(FacesContext facesContext, UIComponent uiComponent, String rotulo) {
		return EnumController.getAsObject(this.clazz, rotulo);
	}

	@Override
	public String getAsString(FacesContext facesContext, UIComponent uiComponent, T object) {
		return EnumController.getAsString(object);
	}

	// ---------------------------
	// - Conversores Para Reutilizar
	// ---------------------------
	public static <T extends Enum<T> & IEnumController> String getAsString(T object) {

		if (object == null) {
			return null;
		}

		return object.getRotulo();
	}

	/**
	 * Converte uma String em IEnumController.
	 * 
	 * @param rotulo
	 *            Um valor texto correspondente ao {@link IEnumController#getRotulo()}. Se não for encontrado nenhum conversor equivalente será retornado null.
	 * @return Um IEnumController
	 * @see IEnumController
	 */
	public static <T extends Enum<T> & IEnumController> T getAsObject(Class<T> clazz, String rotulo) {

		if ((rotulo == null) || (clazz == null)) {
			return null;
		}

		Iterator<T> iterator = EnumSet.allOf(clazz).iterator();
		T object;
		while (iterator.hasNext()) {
			object = iterator.next();
			// Constants with a null or empty rotulo never match, so an empty string converts to
			// null. The first match in declaration order wins if rotulos repeat.
			if ((object.getRotulo() != null && !object.getRotulo().isEmpty()) && object.getRotulo().equals(rotulo)) {
				return object;
			}
		}
		return null;
	}

	/**
	 * Esse método gera uma lista de {@link String}, a partir da lista de {@link T} passada, para ser usado no where de uma nativeQuery, retornando
	 * simplesmente o valor {@link IEnumController#getRotulo()} dos itens.
	 * 
	 * @param clazz
	 *            A classe do enum que usa a interface {@link IEnumController}.
	 * @return Uma lista de {@link String}. No caso de passar null ou uma lista vaiza em <i>array</i>o método irá gerar um In com valores de todos os
	 *         itens.
	 * @see IEnumController
	 */
	public static <T extends Enum<T> & IEnumController> List<String> listInWhereFromEnum(Class<T> clazz) {
		return EnumController.listInWhereFromEnum(clazz, (List<T>) null);
	}

	/**
	 * Esse método gera uma lista de {@link String}, a partir da lista de {@link T} passada, para ser usado no where de uma nativeQuery, retornando
	 * simplesmente o valor {@link IEnumController#getRotulo()} dos itens.
	 * 
	 * @param clazz
	 *            A classe do enum que usa a interface {@link IEnumController}.
	 * @param array
	 *            Uma lista com {@link T}. No caso de passar null ou uma lista vaiza em <i>array</i>o método irá gerar um In com valores de todos os
	 *            itens.
	 * @return Uma lista de {@link String}.
	 * @see IEnumController
	 */
	public static <T extends Enum<T> & IEnumController> List<String> listInWhereFromEnum(Class<T> clazz, List<T> array) {

		if (clazz == null) {
			return null;
		}

		List<String> arrayIn = new ArrayList<>();
		T object;
		boolean justAdd = (array == null || array.isEmpty());

		for (Iterator<T> iterator = EnumSet.allOf(clazz).iterator(); iterator.hasNext();) {

			object = iterator.next();

			// indexOf uses equals, which for enums is identity; duplicates in array add nothing
			// extra.
			if (justAdd || (array.indexOf(object) != -1)) {
				arrayIn.add(object.getRotulo());
			}
		}

		return arrayIn;
	}

	/**
	 * Esse método gera um array de {@link String} a partir de uma classe que implemente o {@link IEnumController}. Simplesmente retornando o valor
	 * {@link IEnumController#getRotulo()} dos itens no array.
	 * 
	 * @param clazz
	 *            A classe do enum que usa a interface {@link IEnumController}.
	 * @return Um array com valores de {@link String}, já que o método {@link IEnumController#getRotulo()} tem essa assinatura.
	 * @see IEnumController
	 */
	public static <T extends Enum<T> & IEnumController> String[] arrayInWhereFromEnum(Class<T> clazz) {
		return EnumController.arrayInWhereFromEnum(clazz, (List<T>) null);
	}

	/**
	 * Esse método gera um array de {@link String} a partir de uma classe que implemente o {@link IEnumController}. Simplesmente retornando o valor
	 * {@link IEnumController#getRotulo()} dos itens no array.
	 * 
	 * @param clazz
	 *            A classe do enum que usa a interface {@link IEnumController}.
	 * @param array
	 *            Uma lista com {@link T}.
	 * @return Um array com valores de {@link String}, já que o método {@link IEnumController#getRotulo()} tem essa assinatura. No caso de passar null
	 *         ou uma lista vaiza em <i>array</i>o método irá gerar um In com valores de todos os itens.
	 * @see IEnumController
	 */
	public static <T extends Enum<T> & IEnumController> String[] arrayInWhereFromEnum(Class<T> clazz, List<T> array) {

		List<String> list = EnumController.listInWhereFromEnum(clazz, array);

		// An empty array is returned instead of null, including when clazz is null.
		if (list == null || list.isEmpty()) {
			return new String[0];
		}

		return list.toArray(new String[] {});
	}

	/**
	 * Esse método gera uma string de uma classe que implemente o {@link IEnumController}. Simplesmente retornando o valor
	 * {@link IEnumController#getRotulo()} dos itens no array, separados por vírgula no formato de um where.
	 * 
	 * @param clazz
	 *            A classe do enum que usa a interface {@link IEnumController}.
	 * @return Uma string com valores de {@link String}, já que o método {@link IEnumController#getRotulo()} tem essa assinatura.
	 * @see IEnumController
	 */
	public static <T extends Enum<T> & IEnumController> String StrInWhereFromEnum(Class<T> clazz) {
		return EnumController.StrInWhereFromEnum(clazz, (List<T>) null, true);
	}

	/**
	 * Esse método gera uma string de uma classe que implemente o {@link IEnumController}. Simplesmente retornando o valor
	 * {@link IEnumController#getRotulo()} dos itens no array, separados por vírgula no formato de um where.
	 * 
	 * @param clazz
	 *            A classe do enum que usa a interface {@link IEnumController}.
	 * @param array
	 *            Uma lista com {@link T}.
	 * @return Uma string com valores de {@link String}, no formato de um <i>where in ()</i>, separados por vírgula.
	 * @see IEnumController
	 */
	public static <T extends Enum<T> & IEnumController> String StrInWhereFromEnum(Class<T> clazz, List<T> array) {
		return EnumController.StrInWhereFromEnum(clazz, array, true);
	}

	/**
	 * Esse método gera uma string de uma classe que implemente o {@link IEnumController}. Simplesmente retornando o valor
	 * {@link IEnumController#getRotulo()} dos itens no array, separados por vírgula no formato de um where.
	 * 
	 * @param clazz
	 *            A classe do enum que usa a interface {@link IEnumController}.
	 * @param array
	 *            Uma lista com {@link T}.
	 * @param withApostrophe
	 *            <i>true</i> para que seja colocado aspas simples como {@code IN ('itemA', 'itemB')} <p>
	 *            <i>false</i> para que seja colocado sem aspas simples como {@code IN (itemA, itemB)}
	 * @return Uma string com valores de {@link String}, no formato de um <i>where in ()</i>, separados por vírgula.
	 * @see IEnumController
	 */
	public static <T extends Enum<T> & IEnumController> String StrInWhereFromEnum(Class<T> clazz, List<T> array, boolean withApostrophe) {

		List<String> list = EnumController.listInWhereFromEnum(clazz, array);
		String inWhere = "(";
		String item;

		// With a null clazz or no values the result is "()", which is not a valid SQL IN list.
		if (list != null && !list.isEmpty()) {

			for (Iterator<String> iterator = list.iterator(); iterator.hasNext();) {
				item = iterator.next();
				inWhere += (withApostrophe ? "'" : "") + item + (withApostrophe ? "'" : "") + ", ";
			}

			inWhere = inWhere.substring(0, inWhere.length() - 2);
		}

		return inWhere + ")";
	}

}
