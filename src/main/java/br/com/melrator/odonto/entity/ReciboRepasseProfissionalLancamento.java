package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Linha de um recibo de repasse: liga um lançamento de repasse ao recibo. O construtor de dois
 * argumentos também guarda os dados imutáveis do lançamento, salvos e removidos junto com esta linha.
 */
@Entity
@Table(name = "RECIBO_REPASSE_PROFISSIONAL_LANCAMENTO")
public class ReciboRepasseProfissionalLancamento implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@ManyToOne
	@JoinColumn(name = "LANCAMENTO_ID")
	private Lancamento lancamento;

	@ManyToOne
	@JoinColumn(name = "RECIBO_ID")
	private ReciboRepasseProfissional recibo;

	/**
	 * 'S' quando o lançamento foi validado pela aprovação do recibo.
	 */
	@Column(name = "VALIDADO_AO_APROVAR_RECIBO")
	private String validadoAoAprovarRecibo = "N";

	@OneToOne(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "reciboLancamento")
	private ReciboRepasseProfissionalLancamentoDadosImutaveis dados;

	public ReciboRepasseProfissionalLancamento() {
		setId(0L);
	}

	public ReciboRepasseProfissionalLancamento(Lancamento l, ReciboRepasseProfissional r) {
		setId(0L);
		// O lançamento deve estar definido antes de criar os dados imutáveis, que o leem.
		setLancamento(l);
		setRecibo(r);
		setDados(new ReciboRepasseProfissionalLancamentoDadosImutaveis(this));
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Lancamento getLancamento() {
		return lancamento;
	}

	public void setLancamento(Lancamento lancamento) {
		this.lancamento = lancamento;
	}

	public ReciboRepasseProfissional getRecibo() {
		return recibo;
	}

	public void setRecibo(ReciboRepasseProfissional recibo) {
		this.recibo = recibo;
	}

	public String getValidadoAoAprovarRecibo() {
		return validadoAoAprovarRecibo;
	}

	public void setValidadoAoAprovarRecibo(String validadoAoAprovarRecibo) {
		this.validadoAoAprovarRecibo = validadoAoAprovarRecibo;
	}

	public ReciboRepasseProfissionalLancamentoDadosImutaveis getDados() {
		return dados;
	}

	public void setDados(ReciboRepasseProfissionalLancamentoDadosImutaveis dados) {
		this.dados = dados;
	}

}
