/*
 * Checks the patient relationship report and its saved settings. `cenario` builds one company with
 * a dentist, a scheduler, an insurance plan, and two patients. One patient has a phone, the
 * insurance, a past appointment with full details, a future appointment and a future return; the
 * other patient has nothing. The helper `pacientes` runs the report filter for that company and
 * keeps only the patient ids, so the filter tests can compare id lists. The fields are filled only
 * by `cenario`, so every test using them calls it first.
 */
package br.com.melrator.relatorioRelacionamento;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.agendamento.AgendamentoSingleton;
import br.com.melrator.convenio.bo.ConvenioBO;
import br.com.melrator.odonto.entity.*;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.relatorioRelacionamento.bo.RelatorioRelacionamentoColunasBO;
import br.com.melrator.relatorioRelacionamento.bo.RelatorioRelacionamentoTagsBO;
import br.com.melrator.retorno.RetornoSingleton;
import br.com.melrator.security.entity.Empresa;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import org.junit.Test;

/** I5: patient relationship report and its saved settings. */
public class RelatorioRelacionamentoJobsTest {

	/**
	 * Milliseconds in one day, used to place dates relative to now.
	 */
	static final long DIA = 86400000L;

	Empresa empresa;
	Profissional dentista, agendador;
	Paciente comAgenda, semAgenda;
	Convenio convenio;

	/**
	 * Persists and commits an entity in its own transaction on the appointment BO's EntityManager,
	 * then returns the same instance so it can be passed straight to a setter.
	 */
	static <T> T grava(T entidade) {
		EntityManager em = AgendamentoSingleton.getInstance().getBo().getDao();
		em.getTransaction().begin();
		em.persist(entidade);
		em.getTransaction().commit();
		return entidade;
	}

	void cenario() throws Exception {
		empresa = TestData.empresa();
		dentista = TestData.profissional(empresa);
		agendador = TestData.profissional(empresa);
		convenio = new Convenio();
		// The insurance's basic data is committed first, so the insurance is persisted pointing at
		// an existing row.
		convenio.setDadosBasico(grava(TestData.dadosBasico("Convenio Sorriso")));
		convenio.setIdEmpresa(empresa.getEmpIntCod());
		new ConvenioBO().persist(convenio);
		comAgenda = TestData.paciente(empresa);
		comAgenda.getDadosBasico().setCelular("11999990000");
		comAgenda.setConvenio(convenio);
		PacienteSingleton.getInstance().getBo().persist(comAgenda);
		semAgenda = TestData.paciente(empresa);

		// The past appointment, two days ago, carries the scheduler, origin, purpose, status
		// reason and a confirmed situation, all of which the report row is expected to show.
		Agendamento passado = TestData.agendamento(comAgenda, dentista);
		passado.setInicio(new Date(System.currentTimeMillis() - 2 * DIA));
		passado.setAgendador(agendador);
		OrigemAgendamento origem = new OrigemAgendamento();
		origem.setDescricao("Indicacao");
		passado.setOrigemAgendamento(grava(origem));
		FinalidadeAgendamento finalidade = new FinalidadeAgendamento();
		finalidade.setDescricao("Avaliacao");
		passado.setFinalidadeAgendamento(grava(finalidade));
		MotivoStatusAgendamento motivo = new MotivoStatusAgendamento();
		motivo.setDescricao("Atrasou");
		passado.setMotivoStatusAgendamento(grava(motivo));
		SituacaoAgendamento situacao = new SituacaoAgendamento();
		situacao.setConfirmado("S");
		passado.setSituacaoAgendamento(grava(situacao));
		AgendamentoSingleton.getInstance().getBo().persist(passado);

		// A future appointment two days ahead and a return 30 days ahead fill the "next" columns.
		Agendamento futuro = TestData.agendamento(comAgenda, dentista);
		futuro.setInicio(new Date(System.currentTimeMillis() + 2 * DIA));
		AgendamentoSingleton.getInstance().getBo().persist(futuro);
		Retorno retorno = new Retorno();
		retorno.setPaciente(comAgenda);
		retorno.setDataRetorno(new Date(System.currentTimeMillis() + 30 * DIA));
		RetornoSingleton.getInstance().getBo().persist(retorno);
	}

	/**
	 * Runs the report for the scenario's company and maps each row to its patient id, keeping the
	 * row order; the varargs become the list of filter codes.
	 */
	List<Long> pacientes(Date inicio, Date fim, Convenio convenio, Profissional dentista, Profissional agendador,
			String status, Paciente paciente, String... filtros) {
		return RelatorioRelacionamentoColunasSingleton.getInstance().getBo()
				.filtraRelatorioPacienteAgendamento(inicio, fim, empresa.getEmpIntCod(), convenio, dentista, agendador,
						status, paciente, Arrays.asList(filtros))
				.stream().map(RelatorioRelacionamentoColunas::getIdPaciente).collect(Collectors.toList());
	}

	@Test
	public void relatorioDoUltimoEProximoAgendamento() throws Exception {
		cenario();
		List<RelatorioRelacionamentoColunas> linhas = RelatorioRelacionamentoColunasSingleton.getInstance().getBo()
				.filtraRelatorioPacienteAgendamento(null, null, empresa.getEmpIntCod(), null, null, null, null, null, null);
		assertEquals(2, linhas.size());
		RelatorioRelacionamentoColunas linha = linhas.stream()
				.filter(l -> l.getIdPaciente().equals(comAgenda.getId())).findFirst().get();
		assertEquals("Convenio Sorriso", linha.getConvenio());
		assertEquals("11999990000", linha.getTelefonePaciente());
		// These values are expected to come from the past appointment, not the future one.
		assertEquals(dentista.getDadosBasico().getNome(), linha.getDentistaUltimoAgendamento());
		assertEquals(agendador.getDadosBasico().getNome(), linha.getAgendadorUltimoAgendamento());
		assertEquals("Indicacao", linha.getOrigemUltimoAgendamento());
		assertEquals("Avaliacao", linha.getFinalidadeUltimoAgendamento());
		assertEquals("Atrasou", linha.getMotivoStatusUltimoAgendamento());
		assertEquals("S", linha.getConfirmadoUltimoAgendamento());
		assertNotNull(linha.getDataProximoAgendamento());
		assertNotNull(linha.getDataProximoRetorno());
	}

	@Test
	public void filtrosDoRelatorio() throws Exception {
		cenario();
		List<Long> so = Arrays.asList(comAgenda.getId());
		Date antes = new Date(System.currentTimeMillis() - 5 * DIA);
		// Only the patient with this insurance is returned.
		assertEquals(so, pacientes(null, null, convenio, null, null, null, null));
		// The codes "SUA" and "CAF" are passed as they stand: the first is expected to select only
		// the patient without appointments, the second only the patient with them.
		assertEquals(Arrays.asList(semAgenda.getId()), pacientes(null, null, null, null, null, null, null, "SUA"));
		assertEquals(so, pacientes(null, null, null, null, null, null, null, "CAF"));
		// a range that ends after today counts up to today
		assertEquals(so, pacientes(antes, new Date(System.currentTimeMillis() + DIA), null, null, null, null, null));
		// A range from five days ago to three days ago misses that appointment, and with "SAF"
		// nobody is returned.
		assertTrue(pacientes(antes, new Date(System.currentTimeMillis() - 3 * DIA), null, null, null, null, null, "SAF").isEmpty());
		// a start after today is left out: the range ends at the end given
		assertEquals(so, pacientes(new Date(System.currentTimeMillis() + DIA), new Date(System.currentTimeMillis() - DIA), null, null, null, null, null));
		// Every filter set so that it matches the scheduled patient still returns that patient.
		assertEquals(so, pacientes(antes, null, null, dentista, agendador, "A", comAgenda));
		// An insurance with id 0 is expected to select patients who have no insurance at all.
		Convenio semConvenio = new Convenio();
		semConvenio.setId(0L);
		assertEquals(Arrays.asList(semAgenda.getId()), pacientes(null, null, semConvenio, null, null, null, null));
	}

	@Test
	public void guardaEApagaAsColunasETagsDaEmpresa() throws Exception {
		// A fresh company, so this test does not depend on `cenario`.
		Empresa empresa = TestData.empresa();
		RelatorioRelacionamentoColunasBO colunas = RelatorioRelacionamentoColunasSingleton.getInstance().getBo();
		RelatorioRelacionamentoColunas coluna = new RelatorioRelacionamentoColunas();
		coluna.setEmpresa(empresa);
		colunas.persist(coluna);
		RelatorioRelacionamentoTagsBO tags = RelatorioRelacionamentoTagsSingleton.getInstance().getBo();
		RelatorioRelacionamentoTags antiga = new RelatorioRelacionamentoTags(), nova = new RelatorioRelacionamentoTags();
		antiga.setEmpresa(empresa);
		nova.setEmpresa(empresa);
		tags.persist(antiga);
		tags.persist(nova);
		assertEquals(1, colunas.listByEmpresa(empresa).size());
		// Of the two tag rows, the one persisted last is returned.
		assertEquals(nova.getId(), tags.findByEmpresa(empresa).getId());

		// After removal, the company has no column rows and no tag rows.
		colunas.removeAllFromEmpresa(empresa);
		tags.removeAllFromEmpresa(empresa);
		assertTrue(colunas.listByEmpresa(empresa).isEmpty());
		assertNull(tags.findByEmpresa(empresa));
	}
}
