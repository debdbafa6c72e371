/*
 * Records which part of the mouth a treatment-plan procedure applies to: either a single tooth
 * (RegiaoDente) or a wider region (RegiaoRegiao), tagged by a type code stored as text. Each
 * constructor sets the matching link and the type together. get() uses that type to return
 * whichever link is active as a LocalProcedimentoDiagnostico. Instances are ordered by that
 * local's description but are equal only by id.
 */
package br.com.melrator.odonto.entity;

import br.com.melrator.common.bo.ControleInteracaoAbstract;
import br.com.melrator.common.bo.EnumController;
import br.com.melrator.common.bo.IEnumController;
import br.com.melrator.odonto.interfaces.LocalProcedimentoDiagnostico;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "PLANO_TRATAMENTO_PROCEDIMENTO_REGIAO")
public class PlanoTratamentoProcedimentoRegiao  extends ControleInteracaoAbstract implements Serializable, Comparable<PlanoTratamentoProcedimentoRegiao> {
	
	private static final long serialVersionUID = 1L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id = 0L;
	
	/**
	 * Holds the enum's text form as produced by EnumController; getTipoRegiao and get() depend on
	 * it converting back to DENTE or REGIAO.
	 */
	@Column(name = "TIPO_REGIAO")
	private String tipoRegiao;
	
	public enum TipoRegiao implements IEnumController 
	{
		DENTE("DENTE", "Dente"),
		REGIAO("REGIAO", "Região");
		
		
		private String rotulo;
		private String descricao;
		TipoRegiao(String rotulo, String descricao)
		{
			this.rotulo = rotulo;
			this.descricao = descricao;
		}
		
		@Override
		public String getRotulo() 
		{
			return this.rotulo;
		}

		public String getDescricao() 
		{
			return descricao;
		}
	}
	
	/**
	 * Owned by this row: with cascade ALL and orphan removal, replacing or clearing the link
	 * deletes the old RegiaoRegiao. The region constructor sets it; the tooth link below is
	 * handled the same way.
	 */
	@OneToOne(cascade=CascadeType.ALL, orphanRemoval=true)
	@JoinColumn(name="REGIAO_REGIAO_ID")
	private RegiaoRegiao regiaoRegiao;
	
	@OneToOne(cascade=CascadeType.ALL, orphanRemoval=true)
	@JoinColumn(name="REGIAO_DENTE_ID")
	private RegiaoDente regiaoDente;
	
	@OneToOne
	@JoinColumn(name="PLANO_TRATAMENTO_PROCEDIMENTO_ID")
	private PlanoTratamentoProcedimento planoTratamentoProcedimento;

	/**
	 * Tooth variant: leaves regiaoRegiao null and marks the type DENTE, so get() returns the
	 * tooth.
	 */
	public PlanoTratamentoProcedimentoRegiao(RegiaoDente regiaoDente, PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		super();
		this.regiaoDente = regiaoDente;
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
		this.setTipoRegiao(TipoRegiao.DENTE);
	}
	
	/**
	 * Region variant: leaves regiaoDente null and marks the type REGIAO, so get() returns the
	 * region.
	 */
	public PlanoTratamentoProcedimentoRegiao(RegiaoRegiao regiaoRegiao, PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		super();
		this.regiaoRegiao = regiaoRegiao;
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
		this.setTipoRegiao(TipoRegiao.REGIAO);
	}

	public PlanoTratamentoProcedimentoRegiao() {
		super();
	}
	
	/**
	 * Chooses the active link from the stored type: DENTE gives regiaoDente, REGIAO gives
	 * regiaoRegiao, and any other value (none included) gives null. If the type is changed without
	 * also setting the matching link, this returns null.
	 */
	public LocalProcedimentoDiagnostico get() {
		if(this.getTipoRegiao() == null)
			return null;
		switch(this.getTipoRegiao()) {
			case DENTE: return this.getRegiaoDente();
			case REGIAO: return this.getRegiaoRegiao();
			default: return null;
		}
	}
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TipoRegiao getTipoRegiao() {
		return EnumController.getAsObject(TipoRegiao.class, this.tipoRegiao);
	}

	public void setTipoRegiao(TipoRegiao tipoRegiao) {
		this.tipoRegiao = EnumController.getAsString(tipoRegiao);
	} 

	public RegiaoRegiao getRegiaoRegiao() {
		return regiaoRegiao;
	}

	public void setRegiaoRegiao(RegiaoRegiao regiaoRegiao) {
		this.regiaoRegiao = regiaoRegiao;
	}

	public RegiaoDente getRegiaoDente() {
		return regiaoDente;
	}

	public void setRegiaoDente(RegiaoDente regiaoDente) {
		this.regiaoDente = regiaoDente;
	}
	
	/**
	 * Writes the raw code with no conversion. The value must be one that EnumController can turn
	 * back into a TipoRegiao for get() and compareTo to work.
	 */
	public void setTipoRegiao(String tipoRegiao) {
		this.tipoRegiao = tipoRegiao;
	}

	public PlanoTratamentoProcedimento getPlanoTratamentoProcedimento() {
		return planoTratamentoProcedimento;
	}

	public void setPlanoTratamentoProcedimento(PlanoTratamentoProcedimento planoTratamentoProcedimento) {
		this.planoTratamentoProcedimento = planoTratamentoProcedimento;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PlanoTratamentoProcedimentoRegiao other = (PlanoTratamentoProcedimentoRegiao) obj;
		if (id == null ? other.id != null : !id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public int compareTo(PlanoTratamentoProcedimentoRegiao o) {
		// Orders by the description of each side's local, so descriptions "A" and "B" compare as
		// String.compareTo does. If either side has no local or no description, the pair counts as
		// equal and the result is 0.
		if (this.get() != null && this.get().getDescricao() != null &&
			o.get() != null && o.get().getDescricao() != null)
			return this.get().getDescricao().compareTo(o.get().getDescricao());
		else
			return 0;
	}

}
