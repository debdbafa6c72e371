package br.com.melrator.common.iugu.objects;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Item a incluir numa assinatura ou fatura do Iugu; o preço é em reais (o Iugu recebe centavos).
 */
public class NewItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private Integer quantity;
	private BigDecimal price;
	private Boolean rec;

	public NewItem() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	/**
	 * Item recorrente (cobrado em todo ciclo da assinatura).
	 */
	public Boolean getRec() {
		return rec;
	}

	public void setRec(Boolean rec) {
		this.rec = rec;
	}
}
