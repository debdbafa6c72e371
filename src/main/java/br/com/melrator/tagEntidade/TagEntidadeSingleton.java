package br.com.melrator.tagEntidade;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.TagEntidade;
import br.com.melrator.tagEntidade.bo.TagEntidadeBO;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class TagEntidadeSingleton extends SingletonController<TagEntidadeBO>
        implements Serializable {

    private static final long serialVersionUID = 1L;
    private static TagEntidadeSingleton INSTANCE;

    public TagEntidadeSingleton() {
        setClazz(TagEntidadeBO.class);
    }

    public static TagEntidadeSingleton getInstance() {
        if (INSTANCE == null)
            INSTANCE = new TagEntidadeSingleton();
        return INSTANCE;
    }

    // Reads, by reflection, the tag's attribute from the entity object it refers to.
    public Object getAttributeFromObject(TagEntidade tag) throws Exception{

        try {

            // The tag's entity name must be a fully qualified class name, otherwise Class.forName
            // fails.
            Class<?> c = Class.forName(tag.getEntidade().getEntidade());
            // Throws if the class has no accessible no-arg constructor, even though the instance
            // is discarded.
            c.newInstance();

            // Only fields declared directly on that class are found, not inherited ones.
            Field campo = c.getDeclaredField(tag.getAtributo());
            campo.setAccessible(true);

            return campo.get(tag.getEntidade().getObjetoEntidade());
        } catch (Exception e) {
            e.printStackTrace();
            LogIntelidenteSingleton.getInstance()
                    .makeLog("Erro no getAttributeFromObject", e);
            // Any failure is logged and rethrown as a bare Exception, so the cause reaches callers
            // only through the log.
            throw new Exception();
        }

    }
    
	// Calls listSugestoesComplete on the entity's BO class, found by reflection.
	public <T> List<T> getListOnEntity(TagEntidade tag, String query)
			throws ClassNotFoundException, NoSuchMethodException,
			SecurityException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			InstantiationException {

		// The BO class name is built by appending "BO" to the tag's entity class name.
		Class<?> c = Class.forName(tag.getEntidade().getEntidade() + "BO");
		
		Method m = c.getDeclaredMethod("listSugestoesComplete", String.class);
		
		
		// A new BO instance is created on every call, and the query is passed as the single
		// argument.
		return (List<T>) m.invoke(c.newInstance(), query);

	}


}
