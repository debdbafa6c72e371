/*
 * JPA entity for one row of a professional payout report. It holds the treatment plan and
 * procedure descriptions, the patient name, and the money figures: value, cost, professional
 * percentage, tax, amount to pay, amount paid and payout debit. With no @Table, the provider maps
 * it to a table named after the class. None of these figures is computed here; they are read as
 * stored. Equality and hashing use the two descriptions instead of the key.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class RelatorioRepasse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not generated, so whatever fills the row must supply the ID column; the class has no getter
	 * or setter for it.
	 */
	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "DESCRICAO_PT")
	private String descricaoPlanoTratamento;

	@Column(name = "DESCRICAO_PTP")
	private String descricaoProcedimento;

	@Column(name = "PACIENTE_NOME")
	private String pacienteNome;

    /**
     * Money columns use BigDecimal, so amounts keep their exact decimal scale.
     */
    @Column(name = "VALOR_PTP")
	private BigDecimal valor;
	
	@Column(name = "CUSTO_PTP")
	private BigDecimal custo;
		
	@Column(name = "PERC_REMUNERACAO_PROFISSIONAL")
	private BigDecimal percentualRemuneracaoProfissional;
	
	@Column(name= "TRIBUTO_PTP")
	private BigDecimal tributo;
	
	@Column(name= "VALOR_REPASSAR")
	private BigDecimal valorRepassar;

	@Column(name= "VALOR_REPASSADO")
	private BigDecimal valorRepassado;

	@Column(name= "DEBITO_REPASSE")
	private BigDecimal debitoRepasse;	
	
	public String getDescricaoPlanoTratamento() {
		return descricaoPlanoTratamento;
	}

	public void setDescricaoPlanoTratamento(String descricaoPlanoTratamento) {
		this.descricaoPlanoTratamento = descricaoPlanoTratamento;
	}

	public String getDescricaoProcedimento() {
		return descricaoProcedimento;
	}

	public void setDescricaoProcedimento(String descricaoProcedimento) {
		this.descricaoProcedimento = descricaoProcedimento;
	}

	public String getPacienteNome() {
		return pacienteNome;
	}

	public void setPacienteNome(String pacienteNome) {
		this.pacienteNome = pacienteNome;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getCusto() {
		return custo;
	}

	public void setCusto(BigDecimal custo) {
		this.custo = custo;
	}

	public BigDecimal getPercentualRemuneracaoProfissional() {
		return percentualRemuneracaoProfissional;
	}

	public void setPercentualRemuneracaoProfissional(
			BigDecimal percentualRemuneracaoProfissional) {
		this.percentualRemuneracaoProfissional = percentualRemuneracaoProfissional;
	}

	public BigDecimal getTributo() {
		return tributo;
	}

	public void setTributo(BigDecimal tributo) {
		this.tributo = tributo;
	}

	public BigDecimal getValorRepassar() {
		return valorRepassar;
	}

	public void setValorRepassar(BigDecimal valorRepassar) {
		this.valorRepassar = valorRepassar;
	}

	public BigDecimal getValorRepassado() {
		return valorRepassado;
	}

	public void setValorRepassado(BigDecimal valorRepassado) {
		this.valorRepassado = valorRepassado;
	}

	public BigDecimal getDebitoRepasse() {
		return debitoRepasse;
	}

	public void setDebitoRepasse(BigDecimal debitoRepasse) {
		this.debitoRepasse = debitoRepasse;
	}

	/**
	 * Static accessor that always returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * String.valueOf and StringBuilder.append both turn null into the text "null", so a null
	 * description still hashes. For ("A", "B") the hash is that of "AB".
	 */
	@Override
	public int hashCode() {
		return new StringBuilder(String.valueOf(descricaoPlanoTratamento))
				.append(descricaoProcedimento).toString().hashCode();
	}

	/**
	 * Equal when both descriptions match; a null description equals only a null one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RelatorioRepasse other = (RelatorioRepasse) obj;
		if (!Objects.equals(descricaoPlanoTratamento, other.descricaoPlanoTratamento)
				|| !Objects.equals(descricaoProcedimento, other.descricaoProcedimento))
			return false;
		return true;
	}
	
}
