/*
 * Connects over JDBC, with a DB2 driver by default, and for one CNPJ writes NF-e documents as XML
 * files into a per-CNPJ directory. main resolves the connection settings and opens the connection.
 * In its finally block it creates the directory and calls exportaAutorizadasECanceladas, then
 * exportaCCe, with the same connection. Each export runs one outer query, then one or two lookup
 * queries per row by access key, and writes at most one file per row.
 */
package br.com.melrator.agendamento.bo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExportacaoDb2 {
	
	public static void main(String[] args) throws SQLException, IOException {

		// Configuração de conexão
		String jdbcClassName = System.getProperty("exportacao.db.driver", System.getenv().getOrDefault("EXPORTACAO_DB_DRIVER", "com.ibm.db2.jcc.DB2Driver"));
		// Like the driver above, each setting comes from a system property, then its environment
		// variable, then a built-in default.
		String url = System.getProperty("exportacao.db.url", System.getenv().getOrDefault("EXPORTACAO_DB_URL", "jdbc:db2://db2.example:50000/NFE"));
		String user = System.getProperty("exportacao.db.user", System.getenv().getOrDefault("EXPORTACAO_DB_USER", "db2inst1"));
		String password = System.getProperty("exportacao.db.password", System.getenv().getOrDefault("EXPORTACAO_DB_PASSWORD", "<DB_PASSWORD>"));
		Connection connection = null;

		try {

			Class.forName(jdbcClassName);
			connection = DriverManager.getConnection(url, user, password);

		} catch (ClassNotFoundException e) {

			// Connection failures are only printed, so connection stays null and the finally block
			// skips the export but still prints the completion message.
			e.printStackTrace();

		} catch (SQLException e) {

			e.printStackTrace();

		} finally {

			// diretorio must end with a separator because file names are appended to it directly.
			if (connection != null) {
				System.out.println("Connectado");

				Statement stmt = connection.createStatement();

				String cnpj = "12345678000195";
				String diretorio = "C:\\Users\\usuario\\OneDrive\\Área de Trabalho\\notas\\" + cnpj + "\\";
				File meuDiretorio = new File(diretorio);
				// mkdir creates only the last path level, and its false result, for example when
				// the directory already exists, is ignored.
				meuDiretorio.mkdir();

				exportaAutorizadasECanceladas(connection, cnpj, diretorio);

				exportaCCe(connection, cnpj, diretorio);

				stmt.closeOnCompletion();
				stmt.close();
			}

			System.out.println("Exportação concluída!");

			try {

				if (connection != null) {
					connection.close();
				}

			} catch (SQLException e) {
				
				e.printStackTrace();
			
			}

		}
	}

	public static void exportaAutorizadasECanceladas(Connection connection, String cnpj, String diretorio)
			throws SQLException, IOException {

		Statement stmt = connection.createStatement();
		// Each row gives an access key, the returned XML and the protocol-only return, for log
		// entries of this CNPJ's entity that carry the authorization description.
		ResultSet rs = stmt.executeQuery("SELECT NFENOTALOGCHV, NFENOTALOGRETCLI,NFENOTALOGRET FROM NFE.NFETCADNOTALOG WHERE NFEENTCODIGO IN " +
				"(SELECT NFEENTCODIGO FROM  NFE.NFETCADENTIDADE WHERE NFEENTDOCUMENTO = '" + cnpj + "') AND NFENOTALOGDSC = 'Autorizado o uso da NF-e'");

		while (rs.next()) {

			String chave = rs.getString(1);

			Statement stmt4 = connection.createStatement();
			ResultSet rs4 = stmt4.executeQuery("SELECT NFEWSNOTANRO FROM NFE.NFETWSRECNOTA WHERE NFEWSIDNOTA = 'NFe" + chave + "'");
			Integer protocolo = null;
									
			while (rs4.next()) {
				protocolo = rs4.getInt(1);
			}
			stmt4.close();
			
			String xml = rs.getString(2);
			String somenteProtNfe =  rs.getString(3);
			String nomeArquivo;

			nomeArquivo = diretorio + chave + ".xml";

			xml.replace("The markup in the document preceding the root element must be well-formed.", "AUTORIZADO O USO DA NF-e");
			
			// Without DOTALL, . stops at line breaks. Group 1 therefore runs from the start of the
			// first line containing </nfeProc> to the last </nfeProc> on that line, and anything
			// after it is dropped.
			Pattern pattern = Pattern.compile("(.*<\\/nfeProc>)");
			Matcher matcher = pattern.matcher(xml);

			
			String xmlLimpo = "";

			if (matcher.find()) {
				nomeArquivo = diretorio + chave + ".xml";
				
				// Remove informacoes desnecessarias
				xmlLimpo = matcher.group(1);
				xmlLimpo = xmlLimpo.replace("<XML>", "");
				xmlLimpo = xmlLimpo.replace("</XML>", "");
				xmlLimpo = xmlLimpo.replace("The markup in the document preceding the root element must be well-formed.",
						"AUTORIZADO O USO DA NF-e");
	
			} else {

				Pattern pattern2 = Pattern.compile("<retCancNFe((.|\n)*)");
				Matcher matcher2 = pattern2.matcher(xml);
				
				if (matcher2.find()) {
					nomeArquivo = diretorio + chave + "_cancelado.xml";
					
					// Remove informacoes desnecessarias
					xmlLimpo = matcher2.group(1);
					xmlLimpo = xmlLimpo.replace("</XML>", "");
					xmlLimpo = "<retCancNFe " + xmlLimpo;
				}

			}

			// Reached when neither pattern matched. It rebuilds an nfeProc document from the
			// note's sent content plus the protocol-only return, and if there is no note row the
			// content part is empty.
			if ("".equals(xmlLimpo)) { // Correção de xmls que estão faltando a $nfeProc

				Statement stmt2 = connection.createStatement();
				ResultSet rs2 = stmt2.executeQuery("SELECT NFENOTACONTEUDO FROM NFE.NFETCADNOTA WHERE nfenotaid = 'NFe" + chave + "'");
								
				String conteudoEnvio = "";
				
				while (rs2.next()) {
					conteudoEnvio = rs2.getString(1);
				}
				stmt2.close();
				
				xmlLimpo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nfeProc versao=\"2.00\" xmlns=\"http://www.portalfiscal.inf.br/nfe\">"
						+ conteudoEnvio + somenteProtNfe + "</nfeProc>";

			} 
			
			if("".equals(xmlLimpo)) {
				
				System.out.println("AINDA TEM XML VAZIO!!");
					
			} else {
				
				// FileWriter uses the platform default charset and overwrites any existing file
				// with the same key.
				BufferedWriter writer = new BufferedWriter(new FileWriter(nomeArquivo));
				writer.write(xmlLimpo);
				writer.close();
				
			}

		}

	}

	public static void exportaCCe(Connection connection, String cnpj, String diretorio)
			throws SQLException, IOException {

		Statement stmt = connection.createStatement();
		// Selects registered correction events for the same CNPJ's entity, each with its key and
		// event detail.
		ResultSet rs = stmt.executeQuery(
				"SELECT nfecceeventochave,NFECCEEVENTODET FROM NFE.NFETCCEEVENTO WHERE NFECCELOTEENTCODIGO IN ( SELECT NFEENTCODIGO FROM NFE.NFETCADENTIDADE WHERE NFEENTDOCUMENTO = '"
						+ cnpj + "' ) AND NFECCEEVENTOSITMSG = 'Evento registrado e vinculado a NF-e'");

		while (rs.next()) {

			String chave = rs.getString(1);
			String nomeArquivo = diretorio + chave + "_carta_correcao.xml";

			String conteudoCCe = rs.getString(2);

			Statement stmt4 = connection.createStatement();
			ResultSet rs4 = stmt4.executeQuery("SELECT NFECCEEVENTOLOGRET FROM NFE.NFETCCEEVENTOLOG "
					+ "WHERE NFECCEEVENTOLOGDSC = 'Evento registrado e vinculado a NF-e' AND NFECCEEVENTOLOGCHV = '"
					+ chave + "'");
			String respostaCCe = "";

			// If several log rows match, the last one wins, and the result stays empty when none
			// match.
			while (rs4.next()) {
				respostaCCe = rs4.getString(1);
			}
			stmt4.close();

			// Wraps the event detail and its logged return under one envEvento root before writing
			// <key>_carta_correcao.xml.
			conteudoCCe = "<envEvento xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\">" + conteudoCCe
					+ respostaCCe + "</envEvento>";

			BufferedWriter writer = new BufferedWriter(new FileWriter(nomeArquivo));
			writer.write(conteudoCCe);

			writer.close();

		}

	}

}
