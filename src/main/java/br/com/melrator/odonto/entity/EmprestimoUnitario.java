/*
 * Maps one loan row in EMPRESTIMO_UNITARIO, linking a material, a professional and an appointment,
 * with a quantity and a delivery timestamp. The three associations are foreign-key columns on this
 * table, while the company is kept as a bare numeric id with no mapped relation. The class defines
 * no equals or hashCode, so instances compare by object identity.
 */
package br.com.melrator.odonto.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Empréstimo de um material a um profissional (status "EN" = entregue), opcionalmente ligado a um
 * agendamento. Devolvido como JSON pelo WSEmprestimoUnitario.
 */
@Entity
@Table(name = "EMPRESTIMO_UNITARIO")
public class EmprestimoUnitario implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;

	@Column(name = "ID_EMPRESA")
	private Long idEmpresa;

	@ManyToOne
	@JoinColumn(name = "ID_AGENDAMENTO")
	private Agendamento agendamento;

	@ManyToOne
	@JoinColumn(name = "ID_PROFISSIONAL")
	private Profissional profissional;

	@ManyToOne
	@JoinColumn(name = "ID_MATERIAL")
	private Material material;

	@Column(name = "STATUS")
	private String status;

	@Column(name = "QUANTIDADE", precision = 19, scale = 4)
	private BigDecimal quantidade;

	@Column(name = "DATA_ENTREGA")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataEntrega;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdEmpresa() {
		return idEmpresa;
	}

	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}

	public Agendamento getAgendamento() {
		return agendamento;
	}

	public void setAgendamento(Agendamento agendamento) {
		this.agendamento = agendamento;
	}

	public Profissional getProfissional() {
		return profissional;
	}

	public void setProfissional(Profissional profissional) {
		this.profissional = profissional;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public Date getDataEntrega() {
		return dataEntrega;
	}

	public void setDataEntrega(Date dataEntrega) {
		this.dataEntrega = dataEntrega;
	}
}
