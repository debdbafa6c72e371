/*
 * Runs as a standalone program that gets the AgendamentoBO through its singleton and walks the
 * list returned by listMigracao before closing the entity manager factory.
 */
package br.com.melrator.agendamento;

import br.com.melrator.agendamento.bo.AgendamentoBO;
import br.com.melrator.odonto.entity.Agendamento;

public class ScriptMigracaoStatus {

    public static void main(String[] args) throws Exception {

        AgendamentoBO bo = AgendamentoSingleton.getInstance().getBo();

        for (Agendamento agendamento : bo.listMigracao()) {
        }
        bo.getDao().getEntityManagerFactory().close(); // stops the connection pool's thread, so the program ends
    }
}
