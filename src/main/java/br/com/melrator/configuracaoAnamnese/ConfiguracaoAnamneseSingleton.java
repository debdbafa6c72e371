/*
 * Gives shared access to a ConfiguracaoAnamneseBO through SingletonController, which is told the
 * business-object class in the constructor.
 */
package br.com.melrator.configuracaoAnamnese;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.configuracaoAnamnese.bo.ConfiguracaoAnamneseBO;

import java.io.Serializable;

public class ConfiguracaoAnamneseSingleton extends SingletonController<ConfiguracaoAnamneseBO> implements Serializable {

    private static final long serialVersionUID = 7651100449565415591L;
    
    private static ConfiguracaoAnamneseSingleton INSTANCE;

    public ConfiguracaoAnamneseSingleton() {
        setClazz(ConfiguracaoAnamneseBO.class);
    }

    /**
     * Creates the instance on the first call. The constructor is public, so other instances can
     * still be made directly.
     */
    public static ConfiguracaoAnamneseSingleton getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfiguracaoAnamneseSingleton();
        }
        return INSTANCE;
    }

}
