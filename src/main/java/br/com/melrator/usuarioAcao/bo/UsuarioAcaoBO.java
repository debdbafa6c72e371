/*
 * Reads recorded user actions from the "PU_SC" unit. Two queries return the distinct method names
 * and caller class names, sorted ascending. getAcaoByFiltros assembles a query containing only the
 * conditions whose inputs are present, then binds the positional parameters those conditions use.
 * On any exception, each method logs it and returns null.
 */
package br.com.melrator.usuarioAcao.bo;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.UsuarioAcao;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.apache.log4j.Logger;

public class UsuarioAcaoBO extends BO<UsuarioAcao> implements Serializable {

    private static final long serialVersionUID = 1L;
    private static Logger log = Logger.getLogger(UsuarioAcaoBO.class);

    public UsuarioAcaoBO() {
        super("PU_SC");
        setClazz(UsuarioAcao.class);
    }


    /**
     * Returns each distinct recorded method name once, in ascending order. The raw result list is
     * converted to List<String> by the inherited castCollection.
     */
    public List<String> getMetodos() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT DISTINCT ua.nomeMetodo ");
            sb.append("FROM UsuarioAcao ua ");
            sb.append("ORDER BY ua.nomeMetodo ASC ");

            Query query = this.getDao().createQuery(sb.toString());


            return castCollection(query.getResultList(), String.class);
        } catch (Exception e) {
            LogIntelidenteSingleton.getInstance().makeLog(log, "getMetodos", e);
            return null;
        }
    }

    /**
     * Same as getMetodos, but for caller class names.
     */
    public List<String> getClassesChamada() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT DISTINCT ua.nomeClasseChamada ");
            sb.append("FROM UsuarioAcao ua ");
            sb.append("ORDER BY ua.nomeClasseChamada ASC ");

            Query query = this.getDao().createQuery(sb.toString());


            return castCollection(query.getResultList(), String.class);
        } catch (Exception e) {
            LogIntelidenteSingleton.getInstance().makeLog(log, "getClassesChamada", e);
            return null;
        }
    }



    /**
     * Every argument is optional. With all of them null or blank, the query returns every
     * UsuarioAcao.
     */
    public List<UsuarioAcao> getAcaoByFiltros(Paciente paciente, Profissional profissional, Date dataInicial,
                                              Date dataFinal, String objeto, String metodo, String classeChamada) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ua ");
            sb.append("FROM UsuarioAcao ua ");
            // The always-true condition lets each optional filter begin with AND.
            sb.append("WHERE 1 = 1 ");

            if (paciente != null)
                sb.append("AND ua.paciente = ?1 ");

            if (profissional != null)
                sb.append("AND ua.profissional = ?2 ");

            // Both dates are needed. BETWEEN includes both ends.
            if (dataInicial != null && dataFinal != null)
                sb.append("AND ua.dataAcao BETWEEN ?3 AND ?4 ");

            // Text filters that are null, empty or only whitespace are skipped. When applied, the
            // untrimmed value is bound.
            if (objeto != null && !objeto.trim().isEmpty())
                sb.append("AND ua.objeto LIKE ?5 ");

            if (metodo != null && !metodo.trim().isEmpty())
                sb.append("AND ua.nomeMetodo LIKE ?6 ");

            if (classeChamada != null && !classeChamada.trim().isEmpty())
                sb.append("AND ua.nomeClasseChamada LIKE ?7 ");

            // Each setParameter test below must match the test that appended its ?n. Under JPA,
            // binding a position that is absent from the query throws IllegalArgumentException,
            // and that exception would end up in the catch.
            Query query = this.getDao().createQuery(sb.toString());

            if (paciente != null)
                query.setParameter(1, paciente);

            if (profissional != null)
                query.setParameter(2, profissional);

            if (dataInicial != null && dataFinal != null) {
                query.setParameter(3, dataInicial);
                query.setParameter(4, dataFinal);
            }

            // Wrapping in % matches anywhere, so "Salvar" becomes "%Salvar%". Any % or _ typed in
            // the input also acts as a wildcard.
            if (objeto != null && !objeto.trim().isEmpty())
                query.setParameter(5, "%" + objeto + "%");

            if (metodo != null && !metodo.trim().isEmpty())
                query.setParameter(6, "%" + metodo + "%");

            if (classeChamada != null && !classeChamada.trim().isEmpty())
                query.setParameter(7, "%" + classeChamada + "%");

            return castCollection(query.getResultList(), UsuarioAcao.class);
        } catch (Exception e) {
            LogIntelidenteSingleton.getInstance().makeLog(log, "getAcaoByFiltros", e);
            return null;
        }
    }
}
