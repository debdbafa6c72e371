package br.com.melrator.common.bo;

/**
 * Essa interface serve para diminuir a necessidade de criar conversores para cada tipo de enum. Apenas deve-se implementar essa interface no enum do JSF
 * e usar a o {@link EnumController} para converter um objeto dessa classe em String ou vice-versa, quando necessário.
 * <p>
 * Mesmo sendo necessário pode-se também registrar o conversor genérico, no {@code <faces-config>},
 * usando um classe Bean para ser usado no JSF, permitindo que qualquer valor de enum que usar essa interface possa ser convertido sem colocar o
 * conversor no {@code converter=""}, apenas como {@code #{metodoDoBean(itemDoEnum)}}.
 */
public interface IEnumController {

	/**
	 * @return Retorna o rotulo do enum usado, que será o valor usado, tanto para o {@code converter="" value=""} do JSF quanto no SQL, com {@code IN
	 *         ()}.
	 */
	String getRotulo();

}
