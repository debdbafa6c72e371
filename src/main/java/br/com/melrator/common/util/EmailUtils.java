/*
 * Builds HTML e-mail bodies. A report list becomes table rows, the rows are wrapped in a table,
 * and the table is placed into an HTML template fetched over HTTP. generateRelatorioUsuario drives
 * this flow through mountRow, putInsideTable and makeTemplate. Callers reach the class through a
 * lazily created shared instance.
 */
package br.com.melrator.common.util;

import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.RelatorioUsuario;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class EmailUtils {
    private static Logger log = Logger.getLogger(EmailUtils.class);
    private static EmailUtils INSTANCE;
    
    private EmailUtils() {
    }
    
    public static EmailUtils getInstance() {
        if(INSTANCE == null){
            INSTANCE = new EmailUtils();
	    }
	    return INSTANCE;
	}
    
    public String makeTemplate(String header, String message) {
        // setting email.template.url (or EMAIL_TEMPLATE_URL): where the application serves its resources
        String urlString = System.getProperty("email.template.url", System.getenv().getOrDefault("EMAIL_TEMPLATE_URL", "https://mail-templates.example/app"));
        BufferedReader reader = null;
        try {
            // The current time is appended as a query parameter so each request has a distinct
            // URL, which keeps caches from serving a stale template.
            URL pageTemplate = new URL(urlString + "/resources/ultima-layout/emailTemplate.html" + "?_=" + System.currentTimeMillis());
            String template = "";
            String line = "";
            InputStream is = pageTemplate.openStream();
            // read contents
            reader = new BufferedReader(new InputStreamReader(is));
            while((line = reader.readLine()) != null) {
                // Lines are joined without separators, so the template's line breaks are dropped
                // from the result.
                template += line;
            }
            // Replaces every occurrence of the literal placeholders HEADER and MESSAGE,
            // substituting the header first.
            return template.replace("HEADER", header).replace("MESSAGE", message);
        } catch(Exception e) {
            LogIntelidenteSingleton.getInstance().makeLog(log, "makeTemplate", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogIntelidenteSingleton.getInstance().makeLog(log, "makeTemplate", e);
            }
        }
        // Reached only when fetching or reading the template failed. The caller then gets an empty
        // string instead of an exception.
        return "";
    }
    
    public String mountRow(List<String> values) {
        String row = "";
        String styleLastOfRow = "border-bottom: 1px solid #ddd; padding: 5px;";
        String styleNonLastOfRow = "border-bottom: 1px solid #ddd; border-right: 1px solid #ddd; padding: 5px;";
        row += "<tr>";
        int index = 0;
        for(String value : values) {
            // The post-increment compares before it adds one, so only the final value gets the
            // style without a right border. For three values, indexes 0 and 1 get the right border
            // and index 2 does not.
            if(index++ == values.size() - 1) {
                row += "   <td style=\"" + styleLastOfRow + "\">" + value + "</td>";
            } else {
                row += "   <td style=\"" + styleNonLastOfRow + "\">" + value + "</td>";
            }
        }
        row += "</tr>";
        return row;
    }
    
    public String putInsideTable(String rows) {
        return "<table style=\"width: 100%; text-align: center; border-collapse: collapse;\">" + rows + "</table>";
    }
    
    public String generateRelatorioUsuario(List<RelatorioUsuario> list) {
        String message = "";
        // The header row has nine columns, in the same order as the values in each data row built
        // below.
        message += mountRow(Arrays.asList("EMPRESA","ADMIN","DTA. CRIAÇÃO","DTA. EXPIRAÇÃO","DTA. ULT. ACESSO","FONE","CELULAR","EMAIL","ULT. AGENDAMENTO"));
        for(RelatorioUsuario ru : list) {
            message += mountRow(Arrays.asList(ru.getEmpStrNme(), ru.getAdmin(), ru.getEmpDtmCriacaoStr(), ru.getEmpDtmExpiracaoStr(), ru.getUltacessoStr(), ru.getEmpChaFone(), ru.getCelular(), ru.getEmail(), ru.getUltagendamentoStr()));
        }
        // The fixed greeting Olá fills the HEADER placeholder, and the report table fills MESSAGE.
        return makeTemplate("Olá", putInsideTable(message));
    }
}
