/*
 * Records a clinical evolution entry for a patient, optionally listing the treatment plan
 * procedures it closes. criaEvolucao builds the Evolucao and turns each procedure into a child
 * row. Each row copies the plan and procedure descriptions and a tooth and face label worked out
 * with isDenteOrRegiao. The whole graph is persisted through the BO in one call, and failures are
 * logged and rethrown.
 */
package br.com.melrator.evolucao;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.evolucao.bo.EvolucaoBO;
import br.com.melrator.odonto.entity.Evolucao;
import br.com.melrator.odonto.entity.EvolucaoPlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Profissional;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvolucaoSingleton extends SingletonController<EvolucaoBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;
	private static EvolucaoSingleton INSTANCE;	// Instancia da classe
	
	public EvolucaoSingleton() {
		super();
		this.setClazz(EvolucaoBO.class);
	}
	
	public static EvolucaoSingleton getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new EvolucaoSingleton();
		}
		return INSTANCE;
	}

	/**
	 * Classifies a procedure as 1 when it has a tooth object, -1 when it has only a non-blank
	 * region, and 0 otherwise, including null input; the tooth check wins when both are present.
	 */
	private Integer isDenteOrRegiao(PlanoTratamentoProcedimento ptp) {
		if(ptp!= null && ptp.getDenteObj() != null)
			return new Integer(1);
		 if(ptp!= null && ptp.getRegiao() != null && !ptp.getRegiao().trim().isEmpty())
			return new Integer(-1);
		 return new Integer(0);
	}

	/**
	 * Returns true only after the persist call returns; any exception is printed with the patient
	 * id, logged and rethrown, so callers always see the failure.
	 */
	public boolean criaEvolucao(Paciente paciente, String descricao, Profissional profissional, List<PlanoTratamentoProcedimento> ptps) throws Exception {
		try {
			Evolucao evolucao = new Evolucao();
			evolucao.setDescricao(descricao);
			evolucao.setExcluido("N");
			evolucao.setPaciente(paciente);
			evolucao.setProfissional(profissional);

			// A null or empty list leaves the evolution with no procedure rows instead of setting
			// an empty list.
			if(ptps != null && !ptps.isEmpty()) {
                List<EvolucaoPlanoTratamentoProcedimento> evoPtps = new ArrayList<>();

                ptps.forEach(ptp->{
					boolean isDente = (isDenteOrRegiao(ptp).intValue() == 1);
					boolean isRegiao = (isDenteOrRegiao(ptp).intValue() == -1);

					String faces = "";

					if(isDente && ptp.getPlanoTratamentoProcedimentoFaces() != null && !ptp.getPlanoTratamentoProcedimentoFaces().isEmpty()) {
						for (int i = 0; i < ptp.getPlanoTratamentoProcedimentoFaces().size(); i++) {
							faces += ptp.getPlanoTratamentoProcedimentoFaces().get(i).getFace() + " - ";
						}
						// Drops the last two characters of the trailing separator: faces V and M
						// build "V - M - ", which is cut to "V - M ".
						faces = faces.substring(0, faces.length() - 2);
					}

					EvolucaoPlanoTratamentoProcedimento evoPtp = new EvolucaoPlanoTratamentoProcedimento();
					evoPtp.setPlanoTratamento(ptp.getPlanoTratamento().getDescricao());
					evoPtp.setPlanoTratamentoProcedimentoDescricao(ptp.getProcedimento().getDescricao());
					// The action text is fixed, so every row is recorded as a finished procedure.
					evoPtp.setAcaoEvolucao("Procedimento Finalizado");
					evoPtp.setEvolucao(evolucao);
					evoPtp.setPlanoTratamentoProcedimento(ptp);
					// The label is set when a tooth or a region exists; a tooth described as X
					// with faces V and M gives "Dente X, Faces: V - M ", and with a single face
					// the plural s is left off.
					if(isDente || isRegiao) {
						evoPtp.setRegiaoDenteFace(	(isDente ? "Dente " + ptp.getDenteObj().getDescricao() : (isRegiao ? "Região " + ptp.getRegiao() : "")) +
								(faces != null && !faces.isEmpty() ? (", Face" + ((ptp.getPlanoTratamentoProcedimentoFaces() != null && ptp.getPlanoTratamentoProcedimentoFaces().size() > 1) ? "s" : "") + ": " + faces) : ""));
					}
					evoPtps.add(evoPtp);
				});

				evolucao.setPlanoTratamentoProcedimentos(evoPtps);
			}
			getBo().persist(evolucao);
			return true;
		}catch (Exception e) {
			System.out.println("ERRO AO SALVAR EVOLUCAO, paciente: " + paciente.getId());
			e.printStackTrace();
			LogIntelidenteSingleton.getInstance().makeLog(e);
			throw e;
		}
	}
}
