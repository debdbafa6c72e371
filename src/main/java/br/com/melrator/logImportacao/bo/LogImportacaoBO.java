/*
 * Business object for LogImportacao records, built with the Odonto name, that reads one company's
 * import log with a native SQL query.
 */
package br.com.melrator.logImportacao.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.odonto.entity.LogImportacao;

import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class LogImportacaoBO extends BO<LogImportacao> {
	private Logger log = Logger.getLogger(LogImportacaoBO.class);
	private static final long serialVersionUID = 1L;

	public LogImportacaoBO() {
		super("Odonto");
		this.setClazz(LogImportacao.class);
	}

	public List<LogImportacao> listaByEmpresa(final long idEmpresa) {
		try {
			final StringBuilder sb = new StringBuilder();
			// The positional parameter ?1 is bound below to idEmpresa, and DESC puts the most
			// recent data_importacao first.
			sb.append("SELECT * FROM LOG_IMPORTACAO log WHERE log.id_empresa = ?1 ORDER BY log.data_importacao DESC");
			final Query q = this.getDao().createNativeQuery(sb.toString(),
					LogImportacao.class);
			q.setParameter(1, idEmpresa);

			return this.castCollection(q.getResultList(), LogImportacao.class);
		} catch (final Exception e) {
			this.log.error("ERRO NO listaByEmpresa", e);
			e.printStackTrace();
		}
		return null;
	}

}
