-- Stand-in for the DB2 database of NF-e that ExportacaoDb2 reads (a DB2 server can't be had here):
-- makes, in a PostgreSQL database, the NFE schema with the tables and columns the program's SQL reads,
-- so that the program runs against it (exportacao.db.url pointing at that database). Dropped and made
-- again on each run; holds no rows.
DROP SCHEMA IF EXISTS NFE CASCADE;
CREATE SCHEMA NFE;

-- issuing companies (entities), by CNPJ
CREATE TABLE NFE.NFETCADENTIDADE (NFEENTCODIGO INTEGER PRIMARY KEY, NFEENTDOCUMENTO VARCHAR(14));

-- log of each note: key, XML returned to the client, protocol returned, description of the return
CREATE TABLE NFE.NFETCADNOTALOG (NFEENTCODIGO INTEGER, NFENOTALOGCHV VARCHAR(44), NFENOTALOGRETCLI TEXT,
	NFENOTALOGRET TEXT, NFENOTALOGDSC VARCHAR(255));

-- receipts of the web service: note id ('NFe' + key) and its number
CREATE TABLE NFE.NFETWSRECNOTA (NFEWSIDNOTA VARCHAR(47), NFEWSNOTANRO INTEGER);

-- notes as sent: note id ('NFe' + key) and the XML sent
CREATE TABLE NFE.NFETCADNOTA (NFENOTAID VARCHAR(47), NFENOTACONTEUDO TEXT);

-- correction letters (CC-e): company, key, event XML, situation message
CREATE TABLE NFE.NFETCCEEVENTO (NFECCELOTEENTCODIGO INTEGER, NFECCEEVENTOCHAVE VARCHAR(44), NFECCEEVENTODET TEXT,
	NFECCEEVENTOSITMSG VARCHAR(255));

-- log of the correction letters: key, description, XML returned
CREATE TABLE NFE.NFETCCEEVENTOLOG (NFECCEEVENTOLOGCHV VARCHAR(44), NFECCEEVENTOLOGDSC VARCHAR(255), NFECCEEVENTOLOGRET TEXT);
