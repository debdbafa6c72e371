/*
 * Holds one shared controller for LogRepasseBO and uses it to record repasse operations.
 * makeLogRepasse fills a new LogRepasse entry and persists it through the business object returned
 * by getBo.
 */
package br.com.melrator.logRepasse;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.logRepasse.bo.LogRepasseBO;
import br.com.melrator.odonto.entity.LogRepasse;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.RepasseFaturas;

import java.io.Serializable;
import java.util.Date;

public class LogRepasseSingleton extends SingletonController<LogRepasseBO> implements Serializable  {

	private static final long serialVersionUID = 7651100449565415591L;
	private static LogRepasseSingleton INSTANCE;
	
	public LogRepasseSingleton(){
		this.setClazz(LogRepasseBO.class);
	}
	
	public static LogRepasseSingleton getInstance() {
        if (INSTANCE == null) {
                INSTANCE = new LogRepasseSingleton();
        }

        return INSTANCE;
	}
	
	/**
	 * Stamps the entry with the current time, the operation's rotulo and the acting profissional,
	 * and sets id to 0L before persist. operacao must not be null, because getRotulo is called on
	 * it, and any persist exception reaches the caller.
	 */
	public void makeLogRepasse(LogRepasse.OperacoesRepasse operacao,RepasseFaturas repasse,Profissional profissionalLogado) throws Exception{
		LogRepasse log = new LogRepasse();
		log.setId(0L);
		log.setData(new Date());
		log.setTipoOperacao(operacao.getRotulo());
		log.setRepasseFaturas(repasse);
		log.setProfissionalOperacao(profissionalLogado);
		
		this.getBo().persist(log);
	}
}
