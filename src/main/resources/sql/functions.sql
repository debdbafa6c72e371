-- Database functions that the native SQL of the BOs calls. BO runs this file when the persistence unit starts,
-- after the tables are made; every function is CREATE OR REPLACE, and a trigger is dropped and made again.

-- Removes the accents of Portuguese text; case is kept.
CREATE OR REPLACE FUNCTION unaccent_string(text) RETURNS text AS $$
	SELECT translate($1,
		'áàâãäéèêëíìîïóòôõöúùûüçñÁÀÂÃÄÉÈÊËÍÌÎÏÓÒÔÕÖÚÙÛÜÇÑ',
		'aaaaaeeeeiiiiooooouuuucnAAAAAEEEEIIIIOOOOOUUUUCN');
$$ LANGUAGE sql IMMUTABLE;

-- Payments report (RelatorioPagamentoBO.listAllByFilter): one row per launch of the company's payment
-- invoices (PP professional, FP generic, AP and AD adjustment payments) whose payment date falls in the
-- period (whole days), with the payee's name, the invoice items and the launch status as
-- Lancamento.getStatus() gives it (Cancelado, Estornado, Pago, Não Validado, Pendente). A null argument
-- leaves its filter out.
CREATE OR REPLACE FUNCTION RELATORIO_RECEBIMENTO(p_id_empresa bigint, p_status varchar, p_data_inicio timestamp, p_data_fim timestamp)
RETURNS TABLE (ID bigint, NOME varchar, DESCRICAO varchar, FORMA_PAGAMENTO varchar, NUMERO_PARCELA integer, PARCELA_TOTAL integer,
	DATA_PAGAMENTO timestamp, DATA_CREDITO timestamp, VALOR numeric, STATUS varchar) AS $$
	SELECT r.* FROM (
		SELECT l.id, COALESCE(dpr.nome, dfo.nome, dpa.nome, dor.nome)::varchar,
			(SELECT string_agg(fi.descricao_item, ', ' ORDER BY fi.id) FROM fatura_item fi
			  WHERE fi.fatura_id = f.id AND (fi.ativo IS NULL OR fi.ativo <> 'N'))::varchar,
			l.forma_pagamento::varchar, l.numero_parcela, l.parcela_total, l.data_pagamento, l.data_credito, l.valor,
			(CASE WHEN l.ativo = 'N' THEN 'Cancelado' WHEN l.lancamento_extornado = 'S' THEN 'Estornado'
				WHEN l.validado = 'S' THEN 'Pago' WHEN l.validado = 'C' THEN 'Não Validado' ELSE 'Pendente' END)::varchar AS status
		FROM lancamento l
		JOIN fatura f ON f.id = l.fatura_id
		LEFT JOIN profissional pr ON pr.id = f.profissional_id LEFT JOIN dados_basicos dpr ON dpr.id = pr.id_dados_basicos
		LEFT JOIN fornecedor fo ON fo.id = f.fornecedor_id LEFT JOIN dados_basicos dfo ON dfo.id = fo.id_dados_basicos
		LEFT JOIN paciente pa ON pa.id = f.paciente_id LEFT JOIN dados_basicos dpa ON dpa.id = pa.id_dados_basicos
		LEFT JOIN origem o ON o.id = f.origem_id LEFT JOIN dados_basicos dor ON dor.id = o.id_dados_basicos
		WHERE f.tipo_fatura IN ('PP', 'FP', 'AP', 'AD')
		  AND (p_id_empresa IS NULL OR f.id_empresa = p_id_empresa)
		  AND (p_data_inicio IS NULL OR l.data_pagamento >= date_trunc('day', p_data_inicio))
		  AND (p_data_fim IS NULL OR l.data_pagamento < date_trunc('day', p_data_fim) + interval '1 day')
	) r
	WHERE p_status IS NULL OR r.status = p_status
	ORDER BY r.data_pagamento, r.id;
$$ LANGUAGE sql STABLE;

-- Payout report (RelatorioRepasseBO.listAllByFilter): one row per repasse (REPASSE_FATURAS) whose active payout
-- invoice belongs to the professional and was created in the period (whole days), with the procedure, its plan
-- and patient, the procedure's value (with discount) and direct costs, the percentage of the repasse, the tax
-- taken off when the repasse subtracts it, the payout total (active items), the amount paid (validated active
-- launches) and what is still owed. p_status is the payout invoice's StatusFatura code (PP, PA, C; T for all).
-- A null argument leaves its filter out.
CREATE OR REPLACE FUNCTION RELATORIO_REPASSE(p_status varchar, p_id_profissional bigint, p_data_inicio timestamp, p_data_fim timestamp)
RETURNS TABLE (ID bigint, DESCRICAO_PT varchar, DESCRICAO_PTP varchar, PACIENTE_NOME varchar, VALOR_PTP numeric, CUSTO_PTP numeric,
	PERC_REMUNERACAO_PROFISSIONAL numeric, TRIBUTO_PTP numeric, VALOR_REPASSAR numeric, VALOR_REPASSADO numeric, DEBITO_REPASSE numeric) AS $$
	SELECT r.id, r.descricao_pt, r.descricao_ptp, r.paciente_nome, r.valor_ptp, r.custo_ptp, r.perc, r.tributo,
		r.valor_repassar, r.valor_repassado, r.valor_repassar - r.valor_repassado
	FROM (
		SELECT rf.id, pt.descricao::varchar AS descricao_pt, pr.descricao::varchar AS descricao_ptp, db.nome::varchar AS paciente_nome,
			COALESCE(ptp.valor_desconto, ptp.valor, 0) AS valor_ptp,
			COALESCE((SELECT SUM(c.valor) FROM plano_tratamento_procedimento_custo c WHERE c.plano_tratamento_procedimento_id = ptp.id), 0) AS custo_ptp,
			COALESCE(rf.valor_calculo, 0) AS perc,
			(CASE WHEN rf.subtrai_imposto_repasse = 'S'
				THEN COALESCE(ptp.valor_desconto, ptp.valor, 0) * COALESCE(rf.valor_imposto, 0)::numeric / 100 ELSE 0 END) AS tributo,
			COALESCE((SELECT SUM(fi.valor_com_desconto - COALESCE((SELECT SUM(d.valor) FROM fatura_item_desconto d
				WHERE d.fatura_item_id = fi.id AND d.ativo = 'S'), 0))
				FROM fatura_item fi WHERE fi.fatura_id = f.id AND fi.ativo = 'S'), 0) AS valor_repassar,
			COALESCE((SELECT SUM(l.valor) FROM lancamento l WHERE l.fatura_id = f.id AND l.ativo = 'S' AND l.validado = 'S'), 0) AS valor_repassado
		FROM repasse_faturas rf
		JOIN fatura f ON f.id = rf.fatura_repasse_id
		JOIN plano_tratamento_procedimento ptp ON ptp.id = rf.plano_tratamento_procedimento_id
		JOIN plano_tratamento pt ON pt.id = ptp.id_plano_tratamento
		LEFT JOIN procedimento pr ON pr.id = ptp.id_procedimento
		LEFT JOIN paciente pa ON pa.id = pt.paciente_id
		LEFT JOIN dados_basicos db ON db.id = pa.id_dados_basicos
		WHERE f.ativo = 'S'
		  AND (p_status IS NULL OR p_status = 'T' OR f.status_fatura = p_status)
		  AND (p_id_profissional IS NULL OR f.profissional_id = p_id_profissional)
		  AND (p_data_inicio IS NULL OR f.data_criacao >= date_trunc('day', p_data_inicio))
		  AND (p_data_fim IS NULL OR f.data_criacao < date_trunc('day', p_data_fim) + interval '1 day')
	) r
	ORDER BY r.paciente_nome, r.id;
$$ LANGUAGE sql STABLE;

-- Status history of the invoices: each save that stamps a new DATA_ALTERACAO_STATUS on a FATURA writes one
-- FATURA_ALTERACAO_STATUS row with that time and the professional of ALTERACAO_STATUS_ID.
CREATE OR REPLACE FUNCTION FATURA_REGISTRA_ALTERACAO_STATUS() RETURNS trigger AS $$
BEGIN
	INSERT INTO fatura_alteracao_status (fatura_id, profissional_alteracao_status_fatura_id, data_alteracao_status_fatura)
		VALUES (NEW.id, NEW.alteracao_status_id, NEW.data_alteracao_status);
	RETURN NULL;
END;
$$ LANGUAGE plpgsql;

DROP TRIGGER IF EXISTS FATURA_ALTERACAO_STATUS_TRG ON fatura;
CREATE TRIGGER FATURA_ALTERACAO_STATUS_TRG AFTER UPDATE OF data_alteracao_status ON fatura FOR EACH ROW
	WHEN (NEW.data_alteracao_status IS DISTINCT FROM OLD.data_alteracao_status)
	EXECUTE PROCEDURE FATURA_REGISTRA_ALTERACAO_STATUS();
