package br.com.melrator.odonto.entity;

import javax.persistence.Entity;

/**
 * Linha do relatório de pagamentos, lida da função RELATORIO_RECEBIMENTO (RelatorioPagamentoBO).
 */
@Entity
public class RelatorioPagamento extends RelatorioLancamento {

	private static final long serialVersionUID = 1L;
}
