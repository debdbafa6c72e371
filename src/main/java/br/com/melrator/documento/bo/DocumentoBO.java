/*
 * Data access for Documento through the BO base, set up with "Odonto" and the entity class only.
 */
package br.com.melrator.documento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.Documento;

public class DocumentoBO extends BO<Documento> {

	private static final long serialVersionUID = 1L;

	public DocumentoBO() {
		super("Odonto");
		setClazz(Documento.class);
	}
}
