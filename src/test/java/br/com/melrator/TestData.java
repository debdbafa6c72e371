package br.com.melrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.melrator.afiliacao.AfiliacaoSingleton;
import br.com.melrator.agendamento.AgendamentoSingleton;
import br.com.melrator.convenio.bo.ConvenioBO;
import br.com.melrator.dadosBasico.DadosBasicoSingleton;
import br.com.melrator.estoque.EstoqueSingleton;
import br.com.melrator.faturamento.FaturaSingleton;
import br.com.melrator.iuguConfig.IuguConfigSingleton;
import br.com.melrator.iuguConfig.bo.IuguConfigBO;
import br.com.melrator.odonto.entity.Afiliacao;
import br.com.melrator.odonto.entity.Agendamento;
import br.com.melrator.odonto.entity.Convenio;
import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Fatura;
import br.com.melrator.odonto.entity.Item;
import br.com.melrator.odonto.entity.IuguConfig;
import br.com.melrator.odonto.entity.Material;
import br.com.melrator.odonto.entity.Odontograma;
import br.com.melrator.odonto.entity.Orcamento;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Plano;
import br.com.melrator.odonto.entity.PlanoTratamento;
import br.com.melrator.odonto.entity.PlanoTratamentoProcedimento;
import br.com.melrator.odonto.entity.Procedimento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.orcamento.OrcamentoSingleton;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.planoTratamento.PlanoTratamentoSingleton;
import br.com.melrator.planoTratamentoProcedimento.PlanoTratamentoProcedimentoSingleton;
import br.com.melrator.procedimento.ProcedimentoSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.regiaoRegiao.RegiaoRegiaoSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.PlanoAfiliacaoSingleton;
import br.com.melrator.security.bo.PlanoAfiliacaoBO;
import br.com.melrator.security.entity.Empresa;
import br.com.melrator.security.entity.PlanoAfiliacao;

import stubs.IuguStandIn;

import java.math.BigDecimal;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import javax.persistence.EntityManager;

/**
 * Makes the rows that the tests need, through the project's own BOs.
 */
public final class TestData {

	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

	private TestData() {
	}

	/** Equal amounts whatever their scale. */
	public static void assertValor(String esperado, BigDecimal valor) {
		assertNotNull(valor);
		assertEquals(esperado + " <> " + valor, 0, new BigDecimal(esperado).compareTo(valor));
	}

	/** A text unique within the test run, to find rows again. */
	public static String unico(String prefixo) {
		return prefixo + " " + SEQ.incrementAndGet();
	}

	public static DadosBasico dadosBasico(String nome) {
		DadosBasico dados = new DadosBasico();
		dados.setNome(nome);
		return dados;
	}

	public static Empresa empresa() throws Exception {
		Empresa empresa = new Empresa();
		empresa.setEmpStrNme(unico("Clinica"));
		EmpresaSingleton.getInstance().getBo().persist(empresa);
		return empresa;
	}

	public static Profissional profissional(Empresa empresa) throws Exception {
		Profissional profissional = new Profissional();
		profissional.setDadosBasico(dadosBasico(unico("Dentista")));
		profissional.setIdEmpresa(empresa.getEmpIntCod());
		profissional.setPerfil("Administrador");
		ProfissionalSingleton.getInstance().getBo().persist(profissional);
		return profissional;
	}

	public static Paciente paciente(Empresa empresa) throws Exception {
		Paciente paciente = new Paciente();
		paciente.setDadosBasico(dadosBasico(unico("Paciente")));
		paciente.setIdEmpresa(empresa.getEmpIntCod());
		PacienteSingleton.getInstance().getBo().persist(paciente);
		return paciente;
	}

	/** An active material of a new item of the company (tipo 'I' instrumental, 'C' consumo). */
	public static Material material(Empresa empresa, String descricao, String tipo) throws Exception {
		Item item = new Item();
		item.setDescricao(descricao);
		item.setTipo(tipo);
		item.setIdEmpresa(empresa.getEmpIntCod());
		Material material = new Material();
		material.setItem(item);
		EntityManager em = EstoqueSingleton.getInstance().getBo().getDao();
		em.getTransaction().begin();
		em.persist(item);
		em.persist(material);
		em.getTransaction().commit();
		return material;
	}

	/** A procedure of the catalogue with this price (valor and valor de repasse). */
	public static Procedimento procedimento(String valor) throws Exception {
		Procedimento procedimento = new Procedimento();
		procedimento.setDescricao(unico("Procedimento"));
		procedimento.setValor(new BigDecimal(valor));
		procedimento.setValorRepasse(new BigDecimal(valor));
		ProcedimentoSingleton.getInstance().getBo().persist(procedimento);
		return procedimento;
	}

	/** A plan of the patient with one procedure per value (sequencial 1, 2, ...; valor = valorDesconto). */
	public static PlanoTratamento planoTratamento(Paciente paciente, String... valores) throws Exception {
		PlanoTratamento pt = new PlanoTratamento();
		pt.setDescricao(unico("Plano"));
		pt.setPaciente(paciente);
		PlanoTratamentoSingleton.getInstance().getBo().persist(pt);
		for (int i = 0; i < valores.length; i++) {
			PlanoTratamentoProcedimento ptp = new PlanoTratamentoProcedimento();
			ptp.setPlanoTratamento(pt);
			ptp.setProcedimento(procedimento(valores[i]));
			ptp.setSequencial(i + 1);
			ptp.setValor(new BigDecimal(valores[i]));
			ptp.setValorDesconto(new BigDecimal(valores[i]));
			PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp);
			pt.getPlanoTratamentoProcedimentos().add(ptp);
		}
		return pt;
	}

	/** The plan's saved budget, drafted and saved by OrcamentoSingleton (not approved). */
	public static Orcamento orcamento(PlanoTratamento pt) throws Exception {
		OrcamentoSingleton singleton = OrcamentoSingleton.getInstance();
		return singleton.salvaOrcamento(singleton.preparaOrcamentoFromPT(pt));
	}

	/** The budget marked approved now, and its patient invoice made from all its items. */
	public static Fatura faturaAprovada(Orcamento orcamento, Profissional profissional) throws Exception {
		orcamento.setAprovado(true);
		orcamento.setDataAprovacao(new Date());
		OrcamentoSingleton.getInstance().getBo().persist(orcamento);
		return FaturaSingleton.getInstance().criaFaturaFromOrcamentoItens(orcamento.getItens(), profissional);
	}

	private static IuguStandIn iugu;

	/**
	 * The Iugu stand-in (stubs/IuguStandIn.java) on a free port, started once and set as iugu.url,
	 * with an IUGU_CONFIG row holding a token (the config is written only in the database).
	 */
	public static synchronized IuguStandIn iugu() throws Exception {
		if (iugu == null) {
			iugu = IuguStandIn.start(0);
			System.setProperty("iugu.url", iugu.url());
			IuguConfigBO bo = IuguConfigSingleton.getInstance().getBo();
			if (bo.listAll().isEmpty()) {
				IuguConfig config = new IuguConfig();
				config.setToken("token-de-teste");
				bo.getDao().getTransaction().begin();
				bo.getDao().persist(config);
				bo.getDao().getTransaction().commit();
			}
		}
		return iugu;
	}

	/** A new affiliation offering one active, available plan whose Iugu identifier is nomeIugu. */
	public static PlanoAfiliacao planoAfiliacao(String nomeIugu) throws Exception {
		Afiliacao afiliacao = new Afiliacao();
		afiliacao.setNome(unico("Afiliação"));
		AfiliacaoSingleton.getInstance().getBo().persist(afiliacao);
		Plano plano = new Plano();
		plano.setNomeIugu(nomeIugu);
		PlanoAfiliacao planoAfiliacao = new PlanoAfiliacao();
		planoAfiliacao.setPlano(plano);
		planoAfiliacao.setAfiliacao(afiliacao);
		PlanoAfiliacaoBO bo = PlanoAfiliacaoSingleton.getInstance().getBo();
		bo.getDao().getTransaction().begin();
		bo.getDao().persist(plano); // Plano has no BO
		bo.persist(planoAfiliacao);
		bo.getDao().getTransaction().commit();
		return planoAfiliacao;
	}

	/** An appointment of the patient with the professional, starting now (statusNovo null). */
	public static Agendamento agendamento(Paciente paciente, Profissional profissional) throws Exception {
		Agendamento agendamento = new Agendamento();
		agendamento.setPaciente(paciente);
		agendamento.setProfissional(profissional);
		agendamento.setInicio(new Date());
		agendamento.setFim(new Date());
		AgendamentoSingleton.getInstance().getBo().persist(agendamento);
		return agendamento;
	}

	/**
	 * The repasse of the procedure (whose budget invoice exists) to a new executor paid 40% of it
	 * ("POR"), made by RepasseFaturasSingleton; a company with no tax rate gets 0.
	 */
	public static br.com.melrator.odonto.entity.RepasseFaturas repasse(PlanoTratamentoProcedimento ptp, Profissional admin, Empresa empresa) throws Exception {
		if (empresa.getEmpFltImposto() == null) {
			empresa.setEmpFltImposto(0d);
			EmpresaSingleton.getInstance().getBo().persist(empresa);
		}
		Profissional executor = profissional(empresa);
		executor.setTipoRemuneracao("POR");
		executor.setPercentualRemuneracao(40d);
		ProfissionalSingleton.getInstance().getBo().persist(executor);
		ptp.setDentistaExecutor(executor);
		PlanoTratamentoProcedimentoSingleton.getInstance().getBo().persist(ptp);
		br.com.melrator.repasse.RepasseFaturasSingleton.getInstance().verificaPlanoTratamentoProcedimentoRepasse(ptp, executor, admin, empresa);
		return br.com.melrator.repasse.RepasseFaturasSingleton.getInstance().getBo().getFaturaFromPtp(ptp);
	}

	/** An odontogram of the patient (Odontograma has no BO). */
	public static Odontograma odontograma(Paciente paciente) throws Exception {
		Odontograma odontograma = new Odontograma();
		odontograma.setPaciente(paciente);
		EntityManager em = RegiaoRegiaoSingleton.getInstance().getBo().getDao();
		em.getTransaction().begin();
		em.persist(odontograma);
		em.getTransaction().commit();
		return odontograma;
	}

	/** An insurance plan of the company named nome (upper case, as stored), valid from yesterday for a year. */
	public static Convenio convenio(Empresa empresa, String nome) throws Exception {
		DadosBasico dados = dadosBasico(nome);
		DadosBasicoSingleton.getInstance().getBo().persist(dados);
		Convenio convenio = new Convenio();
		convenio.setDadosBasico(dados);
		convenio.setIdEmpresa(empresa.getEmpIntCod());
		convenio.setDataInicioVigencia(new Date(System.currentTimeMillis() - 86400000L));
		convenio.setDataFimVigencia(new Date(System.currentTimeMillis() + 365 * 86400000L));
		new ConvenioBO().persist(convenio);
		return convenio;
	}
}
