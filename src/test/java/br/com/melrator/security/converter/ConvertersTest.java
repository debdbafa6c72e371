/*
 * Exercises the JSF converters with a null FacesContext and component, so none of them may depend
 * on those arguments. confere saves an entity through its BO and turns it into id text. It then
 * detaches the entity and reads it back, expecting a fresh instance of the same class with the
 * same text. The enum test fixes the codes of TipoPessoa and the output formats of the IN-list
 * helpers of EnumController.
 */
package br.com.melrator.security.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import br.com.melrator.common.bo.BO;
import br.com.melrator.common.bo.EnumController;
import br.com.melrator.dadosBasico.DadosBasicoSingleton.TipoPessoa;
import br.com.melrator.security.bo.AcaoBO;
import br.com.melrator.security.bo.PerfilUsuarioBO;
import br.com.melrator.security.bo.RestricaoBO;
import br.com.melrator.security.bo.SistemaBO;
import br.com.melrator.security.entity.Acao;
import br.com.melrator.security.entity.PerfilUsuario;
import br.com.melrator.security.entity.Restricao;
import br.com.melrator.security.entity.Sistema;

import java.util.Arrays;

import javax.faces.convert.Converter;

import org.junit.Test;

/**
 * A3: the JSF converters of security.converter turn a saved entity's id text into that entity and
 * back, and blank or non-numeric text into null; EnumController converts labels and builds IN lists.
 */
public class ConvertersTest {

	@Test
	public void convertersTurnIdTextIntoTheSavedEntityAndBack() throws Exception {
		confere(new AcaoConverter(), new AcaoBO(), new Acao());
		confere(new PerfilUsuarioConverter(), new PerfilUsuarioBO(), new PerfilUsuario());
		confere(new RestricaoConverter(), new RestricaoBO(), new Restricao());
		confere(new SistemaConverter(), new SistemaBO(), new Sistema());
	}

	/**
	 * Raw Converter and BO types let one helper serve each converter and BO pair, whatever entity
	 * they handle.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void confere(Converter conversor, BO bo, Object entidade) throws Exception {
		// Persisting first gives the entity its id. A text other than "0" shows the converter took
		// the id of the saved row.
		bo.persist(entidade);
		String texto = conversor.getAsString(null, null, entidade);
		assertNotEquals("0", texto);
		// Detaching makes getAsObject load a new instance from the database, which the
		// assertNotSame check below relies on.
		bo.detach(entidade);
		Object lido = conversor.getAsObject(null, null, texto);
		assertNotSame(entidade, lido);
		assertEquals(entidade.getClass(), lido.getClass());
		assertEquals(texto, conversor.getAsString(null, null, lido));
		// A blank or non-numeric text must give null instead of an exception, and a null entity
		// must give an empty string.
		assertNull(conversor.getAsObject(null, null, " "));
		assertNull(conversor.getAsObject(null, null, "abc"));
		assertEquals("", conversor.getAsString(null, null, null));
	}

	@Test
	public void enumControllerConvertsLabelsAndBuildsInLists() {
		EnumController<TipoPessoa> conversor = new EnumController<>();
		conversor.setClazz(TipoPessoa.class);
		assertEquals(TipoPessoa.PACIENTE, conversor.getAsObject(null, null, "PAC"));
		assertEquals("FOR", conversor.getAsString(null, null, TipoPessoa.FORNECEDOR));
		assertNull(conversor.getAsObject(null, null, ""));
		assertNull(conversor.getAsObject(null, null, "XYZ"));

		// The expected list fixes the order of the codes: PRO, PAC, FOR, ORI.
		assertEquals(Arrays.asList("PRO", "PAC", "FOR", "ORI"), EnumController.listInWhereFromEnum(TipoPessoa.class));
		// The result follows the enum's order, not the argument's: ORIGEM then PACIENTE gives PAC
		// then ORI.
		assertArrayEquals(new String[] { "PAC", "ORI" },
				EnumController.arrayInWhereFromEnum(TipoPessoa.class, Arrays.asList(TipoPessoa.ORIGEM, TipoPessoa.PACIENTE)));
		// By default each code is quoted and the codes are joined with ", " inside parentheses.
		// With false as the last argument the quotes are left out, so PACIENTE alone gives
		// "(PAC)".
		assertEquals("('PRO', 'FOR')", EnumController.StrInWhereFromEnum(TipoPessoa.class, Arrays.asList(TipoPessoa.PROFISSIONAL, TipoPessoa.FORNECEDOR)));
		assertEquals("(PAC)", EnumController.StrInWhereFromEnum(TipoPessoa.class, Arrays.asList(TipoPessoa.PACIENTE), false));
	}
}
