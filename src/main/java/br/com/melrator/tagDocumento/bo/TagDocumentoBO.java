/*
 * Binds the generic BO to the TagDocumento entity in the "Odonto" unit and adds no queries of its
 * own.
 */
package br.com.melrator.tagDocumento.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.TagDocumento;

import org.apache.log4j.Logger;

public class TagDocumentoBO extends BO<TagDocumento> {
    
    private static final long serialVersionUID = -1676129318156771823L;
    
    private Logger log = Logger.getLogger(TagDocumentoBO.class);
    
    public TagDocumentoBO() {
	super("Odonto");
	setClazz(TagDocumento.class);
    }
    

}
