/*
 * Builds an HTML table string for tooltips. It makes a header row from the given headers, then one
 * row per string array, with each value in its own padded cell. The table skeleton carries a ROWS
 * placeholder, which montaTabela replaces with the joined row markup.
 */
package br.com.melrator.common.util;

import java.util.List;

public class TooltipHelper {
    
    private static TooltipHelper instance;
    
    private TooltipHelper() {
        
    }
    
    public static TooltipHelper getInstance() {
        if(instance == null) {
            instance = new TooltipHelper();
        }
        return instance;
    }
    
    public String montaTabela(String[] headers, List<String[]> linhas) {
        String linhasHTML = "";
        for(String[] linha : linhas) {
            linhasHTML += getRowTemplate(linha);
        }
        // replace swaps every occurrence of ROWS, including any that appear inside header text.
        return getTemplateTable(headers).replace("ROWS", linhasHTML);
    }
    
    private String getRowTemplate(String... colunas) {
        String finalRow = "<tr>";
        for(String coluna : colunas) {
            finalRow += "   <td style=\"padding-left: 5px; padding-right: 5px;\">" + coluna + "</td>";
        }
        finalRow += "</tr>";
        return finalRow;
    }
    
    private String getTemplateTable(String[] headers) {
        String template = "";
        template += "<table style=\"max-width: 500px; max-height: 600px;\">";
            template += "   <tr>";
                // A null or empty headers array leaves an empty header row instead of failing.
                if(headers != null && headers.length > 0) {
                    for(String header : headers) {
                        template += "       <th style=\"padding-left: 5px; padding-right: 5px; background-color: white; color: #464646;\">" + header + "</th>";
                    }
                }
            template += "   </tr>";
            template += "   ROWS";
        template += "</table>";
        return template;
    }
}
