package br.com.melrator.odonto.entity;

import javax.persistence.Entity;

/**
 * Linha do relatório de recebimentos.
 */
@Entity
public class RelatorioRecebimento extends RelatorioLancamento {

	private static final long serialVersionUID = 1L;
}
