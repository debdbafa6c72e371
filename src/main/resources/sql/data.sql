-- Motivos contábeis (LancamentoSingleton, LancamentoContabilSingleton). tipo decides the sign that
-- LancamentoContabilSingleton.validaEConfereLancamentos gives the entry: "Débito" negates the launch value,
-- "Crédito" keeps it; reversals (EP, ER, EF) keep their already negative value. PT (card fees and tariffs)
-- must have id 3, the id that validaEConfereLancamentos leaves untouched.
SELECT setval(pg_get_serial_sequence('motivo', 'id'), GREATEST((SELECT MAX(ID) FROM MOTIVO), 10));
INSERT INTO MOTIVO (ID, SIGLA, TIPO)
SELECT CASE WHEN EXISTS (SELECT 1 FROM MOTIVO i WHERE i.ID = m.id) THEN nextval(pg_get_serial_sequence('motivo', 'id')) ELSE m.id END,
	m.sigla, m.tipo FROM (VALUES
	(1, 'PX', 'Crédito'), (2, 'PP', 'Débito'), (3, 'PT', 'Débito'), (4, 'PF', 'Débito'), (5, 'PA', 'Débito'),
	(6, 'EP', 'Crédito'), (7, 'ER', 'Crédito'), (8, 'EF', 'Crédito'), (9, 'RF', 'Crédito'), (10, 'RP', 'Crédito')
) AS m(id, sigla, tipo)
WHERE NOT EXISTS (SELECT 1 FROM MOTIVO o WHERE o.SIGLA = m.sigla);
SELECT setval(pg_get_serial_sequence('motivo', 'id'), GREATEST((SELECT MAX(ID) FROM MOTIVO), 1));
-- Motivos of the items of adjustment invoices (FaturaSingleton.criaFaturaFromAjuste): DD on an item paid out,
-- DP on an item received.
INSERT INTO MOTIVO (SIGLA, TIPO)
SELECT m.sigla, m.tipo FROM (VALUES ('DD', 'Débito'), ('DP', 'Crédito')) AS m(sigla, tipo)
WHERE NOT EXISTS (SELECT 1 FROM MOTIVO o WHERE o.SIGLA = m.sigla);
