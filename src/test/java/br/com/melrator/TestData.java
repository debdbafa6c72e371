package br.com.melrator;

import br.com.melrator.odonto.entity.DadosBasico;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.paciente.PacienteSingleton;
import br.com.melrator.profissional.ProfissionalSingleton;
import br.com.melrator.security.EmpresaSingleton;
import br.com.melrator.security.entity.Empresa;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the rows that the tests need, through the project's own BOs.
 */
public final class TestData {

	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

	private TestData() {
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
}
