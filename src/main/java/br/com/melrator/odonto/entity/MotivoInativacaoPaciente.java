package br.com.melrator.odonto.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Motivo de inativação de paciente. Quando habilitaDescritivo é verdadeiro o usuário informa um
 * texto livre (descritivo), que é copiado para o paciente inativado.
 */
@Entity
@Table(name = "MOTIVO_INATIVACAO_PACIENTE")
public class MotivoInativacaoPaciente implements Serializable, Comparable<MotivoInativacaoPaciente> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "DESCRICAO")
	private String descricao;

	// coluna booleana: a consulta dos motivos ativos usa "m.ativo = true"
	@Column(name = "ATIVO")
	private boolean ativo = true;

	@Column(name = "HABILITA_DESCRITIVO")
	private boolean habilitaDescritivo;

	// texto digitado na tela para o paciente que está sendo inativado
	@Transient
	private String descritivo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public boolean getHabilitaDescritivo() {
		return habilitaDescritivo;
	}

	public void setHabilitaDescritivo(boolean habilitaDescritivo) {
		this.habilitaDescritivo = habilitaDescritivo;
	}

	public String getDescritivo() {
		return descritivo;
	}

	public void setDescritivo(String descritivo) {
		this.descritivo = descritivo;
	}

	/**
	 * Ordem alfabética da descrição; descrições nulas por último.
	 */
	@Override
	public int compareTo(MotivoInativacaoPaciente o) {
		if (descricao == null) {
			return o.getDescricao() == null ? 0 : 1;
		}
		if (o.getDescricao() == null) {
			return -1;
		}
		return descricao.compareToIgnoreCase(o.getDescricao());
	}
}
