/*
 * Keeps one shared controller bound to TagDocumentoBO, which the constructor passes to the
 * inherited setClazz. getInstance builds the controller on its first call and returns that same
 * object on every later call.
 */
package br.com.melrator.tagDocumento;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.tagDocumento.bo.TagDocumentoBO;

import java.io.Serializable;

public class TagDocumentoSingleton extends SingletonController<TagDocumentoBO> implements Serializable{

    private static final long serialVersionUID = 7651100449565415591L;
    
    private static TagDocumentoSingleton INSTANCE;
    
    
    public TagDocumentoSingleton() {
	setClazz(TagDocumentoBO.class);
    }
    
    public  static TagDocumentoSingleton getInstance() {
	if(INSTANCE == null)
	    INSTANCE = new TagDocumentoSingleton();
	return INSTANCE;
    }
    


}
