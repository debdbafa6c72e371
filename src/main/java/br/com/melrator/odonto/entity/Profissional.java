package br.com.melrator.odonto.entity;

import br.com.melrator.conta.ContaSingleton;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Profissional da clínica (dentista, administrador, recepcionista...). O nome, e-mail e demais dados
 * pessoais ficam em DadosBasico; a empresa é guardada pelo id (ID_EMPRESA).
 */
@Entity
@Table(name = "PROFISSIONAL")
public class Profissional implements Serializable, Comparable<Profissional> {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	// Um profissional novo pode trazer dados básicos ainda não salvos (profissional de sistema).
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "ID_DADOS_BASICOS")
	private DadosBasico dadosBasico;

	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	@Column(name = "ID_USUARIO")
	private Long idUsuario;

	@Column(name = "PERFIL")
	private String perfil;

	@Column(name = "TEMPO_CONSULTA")
	private Integer tempoConsulta;

	/**
	 * 'A' ativo, 'I' inativo.
	 */
	@Column(name = "STATUS")
	private String status = "A";

	@Column(name = "EXCLUIDO")
	private String excluido = "N";

	/**
	 * Id do profissional que fez a última alteração.
	 */
	@Column(name = "ALTERADO_POR")
	private Long alteradoPor;

	/**
	 * POR (percentual), PRO (por procedimento), FIX (fixo) ou DIA (diária).
	 */
	@Column(name = "TIPO_REMUNERACAO")
	private String tipoRemuneracao;

	@Column(name = "PERCENTUAL_REMUNERACAO")
	private Double percentualRemuneracao;

	@Column(name = "REMUNERACAO_MANUTENCAO")
	private Double remuneracaoManutencao;

	public Profissional() {
		this.setId(0L);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public DadosBasico getDadosBasico() {
		return dadosBasico;
	}

	public void setDadosBasico(DadosBasico dadosBasico) {
		this.dadosBasico = dadosBasico;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Long getIdUsuario() {
		return idUsuario;
	}

	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}

	public String getPerfil() {
		return perfil;
	}

	public void setPerfil(String perfil) {
		this.perfil = perfil;
	}

	public Integer getTempoConsulta() {
		return tempoConsulta;
	}

	public void setTempoConsulta(Integer tempoConsulta) {
		this.tempoConsulta = tempoConsulta;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getExcluido() {
		return excluido;
	}

	public void setExcluido(String excluido) {
		this.excluido = excluido;
	}

	public Long getAlteradoPor() {
		return alteradoPor;
	}

	public void setAlteradoPor(Long alteradoPor) {
		this.alteradoPor = alteradoPor;
	}

	public String getTipoRemuneracao() {
		return tipoRemuneracao;
	}

	public void setTipoRemuneracao(String tipoRemuneracao) {
		this.tipoRemuneracao = tipoRemuneracao;
	}

	public Double getPercentualRemuneracao() {
		return percentualRemuneracao;
	}

	public void setPercentualRemuneracao(Double percentualRemuneracao) {
		this.percentualRemuneracao = percentualRemuneracao;
	}

	public Double getRemuneracaoManutencao() {
		return remuneracaoManutencao;
	}

	public void setRemuneracaoManutencao(Double remuneracaoManutencao) {
		this.remuneracaoManutencao = remuneracaoManutencao;
	}

	/**
	 * Conta ativa do profissional, procurada pelo vínculo da conta; null se ainda não tem conta.
	 */
	public Conta getConta() {
		if (getId() == null || getId() == 0L) {
			return null;
		}
		try {
			return ContaSingleton.getInstance().getBo().findByProfissional(this);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Ordena pelo nome dos dados básicos; sem nome fica no fim.
	 */
	@Override
	public int compareTo(Profissional o) {
		String nome = (getDadosBasico() != null) ? getDadosBasico().getNome() : null;
		String outro = (o != null && o.getDadosBasico() != null) ? o.getDadosBasico().getNome() : null;
		if (nome == null) {
			return (outro == null) ? 0 : 1;
		}
		if (outro == null) {
			return -1;
		}
		return nome.compareToIgnoreCase(outro);
	}

	@Override
	public int hashCode() {
		Long chave = getId();
		if (chave == null || chave == 0L) {
			return System.identityHashCode(this);
		}
		return chave.hashCode();
	}

	/**
	 * Igualdade pelo id (aceita proxies do Hibernate); objetos novos (id 0) só são iguais a si mesmos.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Profissional))
			return false;
		Long chave = getId();
		Long outra = ((Profissional) obj).getId();
		if (chave == null || chave == 0L || outra == null)
			return false;
		return chave.equals(outra);
	}

}
