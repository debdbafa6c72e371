/*
 * Maps a report row for a fatura with its type, patient and professional names, plan description,
 * creation date, and gross and discounted values. Two getters format the date and translate the
 * type code for display, and they are marked Transient so they are not mapped as columns. Equality
 * and hashing use the plan description joined with the type code, not the id.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.util.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity 
public class RelatorioFatura implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The primary key is text rather than a generated number, and nothing in this class assigns
	 * it.
	 */
	@Id
	@Column(name="ID")
	private String id;
	
	@Column(name="TIPO_FATURA")
	private String tipoFatura;
	
	@Column(name="PACIENTE_NOME")
	private String pacienteNome;
	
	@Column(name="PROFISSIONAL_NOME")
	private String profissionalNome;
	
	@Column(name="DESCRICAO_PT")
	private String descricaoPlanoTratamento;
	
	@Column(name="DATA_CRIACAO")
	private Date dataCriacao;
	
	@Column(name="VALOR")
	private BigDecimal valor;
	
	@Column(name="VALOR_COM_DESCONTO")
	private BigDecimal valorComDesconto;
	
	@Transient
	public String getDataCriacaoStr(){
		// Formats only the day, month and year, dropping any time part of dataCriacao.
		return Utils.dateToString(this.dataCriacao, "dd/MM/yyyy");
	}
	
	@Transient
	public String getTipoFaturaStr(){
		// Only the codes RP and PP get a label, and null or any other code yields an empty string.
		if(this.tipoFatura != null){
			if(this.tipoFatura.equals("RP"))
				return "Recebimento de paciente";
			else if(this.tipoFatura.equals("PP"))
				return "Pagamento de profissional";
		}
		return "";
	}
	
	/**
	 * @return the descricaoPlanoTratamento
	 */
	public String getDescricaoPlanoTratamento() {
		return descricaoPlanoTratamento;
	}

	/**
	 * @param descricaoPlanoTratamento
	 *            the descricaoPlanoTratamento to set
	 */
	public void setDescricaoPlanoTratamento(String descricaoPlanoTratamento) {
		this.descricaoPlanoTratamento = descricaoPlanoTratamento;
	}

	/**
	 * @return the pacienteNome
	 */
	public String getPacienteNome() {
		return pacienteNome;
	}

	/**
	 * @param pacienteNome
	 *            the pacienteNome to set
	 */
	public void setPacienteNome(String pacienteNome) {
		this.pacienteNome = pacienteNome;
	}

	/**
	 * @return the valor
	 */
	public BigDecimal getValor() {
		return valor;
	}

	/**
	 * @param valor
	 *            the valor to set
	 */
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The key is String.valueOf(descricaoPlanoTratamento) followed by tipoFatura, and
		// StringBuilder writes a null as "null". For example, a null description and type RP give
		// "nullRP", while description "Implante" and type PP give "ImplantePP".
		return new StringBuilder(
				String.valueOf(this.descricaoPlanoTratamento)).append(
				this.tipoFatura).toString().hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RelatorioFatura other = (RelatorioFatura) obj;
		// Builds the same key as hashCode for both objects, which keeps the two methods
		// consistent. Rows with equal description and type are equal even when their id, names or
		// values differ.
		if (!new StringBuilder(
				String.valueOf(this.descricaoPlanoTratamento)).append(
				this.tipoFatura).toString().equals(
				new StringBuilder(
						String.valueOf(other.descricaoPlanoTratamento))
						.append(other.tipoFatura).toString())) {
			return false;
		}
		return true;
	}

	public BigDecimal getValorComDesconto() {
		return valorComDesconto;
	}

	public void setValorComDesconto(BigDecimal valorComDesconto) {
		this.valorComDesconto = valorComDesconto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipoFatura() {
		return tipoFatura;
	}

	public void setTipoFatura(String tipoFatura) {
		this.tipoFatura = tipoFatura;
	}

	public String getProfissionalNome() {
		return profissionalNome;
	}

	public void setProfissionalNome(String profissionalNome) {
		this.profissionalNome = profissionalNome;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}
}
