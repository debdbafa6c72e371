/*
 * Runs ExportacaoDb2.main end to end against one JDBC database. The test loads a schema script,
 * inserts note rows for two entities, and points the exporter at the same database through system
 * properties. It then reads back the XML files the program wrote. Each file name is PASTA plus K
 * plus a per-note suffix. The @After method deletes every expected file and the folder, so the
 * next run starts with none of them present.
 */
package br.com.melrator.agendamento.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;

/**
 * A4: ExportacaoDb2.main, pointed by its settings at the NFE stand-in (stubs/nfe-db2.sql) in the test
 * database, writes the authorised, cancelled and rebuilt notes and the correction letter of its CNPJ.
 * The program's folder is a Windows path: here its files land in the working directory under names
 * that start with that path.
 */
public class ExportacaoDb2Test {

	/**
	 * Ends with the CNPJ given to entity 1 below, so only that entity's notes are expected under
	 * this prefix.
	 */
	private static final String PASTA = "C:\\Users\\usuario\\OneDrive\\Área de Trabalho\\notas\\12345678000195\\";
	/**
	 * Shared key prefix: each note row's key is K followed by 001 to 005, and the expected file
	 * names reuse the same key.
	 */
	private static final String K = "35190112345678000195550010000000011000000";

	@Test
	public void exportsTheNotesOfTheCnpj() throws Exception {
		// There is no default for the URL, so without -Dodonto.db.url the test stops at
		// getConnection.
		String url = System.getProperty("odonto.db.url");
		String user = System.getProperty("odonto.db.user", "postgres");
		String password = System.getProperty("odonto.db.password", "");
		try (Connection c = DriverManager.getConnection(url, user, password); Statement st = c.createStatement()) {
			// The whole script goes in one execute call, so the driver must accept several
			// statements in one string.
			st.execute(new String(Files.readAllBytes(Paths.get("stubs/nfe-db2.sql")), StandardCharsets.UTF_8));
			String aut = "'Autorizado o uso da NF-e'", cce = "'Evento registrado e vinculado a NF-e'";
			// There are five notes. 001 is authorised with a full nfeProc. 002 holds a cancel
			// return. 003 has no nfeProc, but its NFe is in NFETCADNOTA and its protocol is in a
			// column. 004 is rejected, and 005 belongs to entity 2. Only 001 to 003, plus 001's
			// correction letter, should become files.
			st.execute("INSERT INTO NFE.NFETCADENTIDADE VALUES (1, '12345678000195'), (2, '99999999000199');"
					+ "INSERT INTO NFE.NFETCADNOTALOG VALUES "
					+ "(1, '" + K + "001', '<XML><?xml version=\"1.0\"?><nfeProc versao=\"2.00\"><NFe>N1</NFe><protNFe>P1</protNFe></nfeProc></XML>', '<protNFe>P1</protNFe>', " + aut + "),"
					+ "(1, '" + K + "002', '<XML><retCancNFe versao=\"2.00\"><cStat>101</cStat></retCancNFe></XML>', '', " + aut + "),"
					+ "(1, '" + K + "003', '<XML>sem nfeProc</XML>', '<protNFe>P3</protNFe>', " + aut + "),"
					+ "(1, '" + K + "004', '<XML>rejeitada</XML>', '', 'Rejeicao'),"
					+ "(2, '" + K + "005', '<XML><nfeProc>N5</nfeProc></XML>', '', " + aut + ");"
					+ "INSERT INTO NFE.NFETWSRECNOTA VALUES ('NFe" + K + "001', 123);"
					+ "INSERT INTO NFE.NFETCADNOTA VALUES ('NFe" + K + "003', '<NFe>N3</NFe>');"
					+ "INSERT INTO NFE.NFETCCEEVENTO VALUES (1, '" + K + "001', '<evento>E1</evento>', " + cce + ");"
					+ "INSERT INTO NFE.NFETCCEEVENTOLOG VALUES ('" + K + "001', " + cce + ", '<retEvento>R1</retEvento>')");
		}
		// These are set after the setup connection is closed; the exporter takes its connection
		// from them, here the same database.
		System.setProperty("exportacao.db.driver", "org.postgresql.Driver");
		System.setProperty("exportacao.db.url", url);
		System.setProperty("exportacao.db.user", user);
		System.setProperty("exportacao.db.password", password);

		ExportacaoDb2.main(new String[0]);

		// For note 001 the file holds the stored content with the surrounding XML tag removed.
		assertEquals("<?xml version=\"1.0\"?><nfeProc versao=\"2.00\"><NFe>N1</NFe><protNFe>P1</protNFe></nfeProc>", le("001.xml"));
		// A cancelled note gets the _cancelado suffix. The expected text has two spaces before
		// versao, unlike the stored row, so this check depends on that exact spacing.
		assertEquals("<retCancNFe  versao=\"2.00\"><cStat>101</cStat></retCancNFe>", le("002_cancelado.xml"));
		// Note 003's file is put together from the NFETCADNOTA NFe and the protocol column, inside
		// an nfeProc header carrying the namespace.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><nfeProc versao=\"2.00\" xmlns=\"http://www.portalfiscal.inf.br/nfe\">"
				+ "<NFe>N3</NFe><protNFe>P3</protNFe></nfeProc>", le("003.xml"));
		// Note 001's correction letter joins the event XML and the event log's return inside
		// envEvento.
		assertEquals("<envEvento xmlns=\"http://www.portalfiscal.inf.br/nfe\" versao=\"1.00\"><evento>E1</evento>"
				+ "<retEvento>R1</retEvento></envEvento>", le("001_carta_correcao.xml"));
		// The rejected note and the other entity's note must produce no file.
		assertFalse(new File(PASTA + K + "004.xml").exists());
		assertFalse(new File(PASTA + K + "005.xml").exists());
	}

	/**
	 * Files.readAllBytes throws if the exporter wrote no such file, which fails the test.
	 */
	private static String le(String sufixo) throws Exception {
		return new String(Files.readAllBytes(Paths.get(PASTA + K + sufixo)), StandardCharsets.UTF_8);
	}

	/**
	 * File.delete returns false rather than throwing for a missing file, so cleanup also runs
	 * after a failed test. The folder delete succeeds only once the folder is empty.
	 */
	@After
	public void apagaArquivos() {
		for (String sufixo : new String[] { "001.xml", "002_cancelado.xml", "003.xml", "001_carta_correcao.xml" }) {
			new File(PASTA + K + sufixo).delete();
		}
		new File(PASTA).delete();
	}
}
