/*
 * Covers the tags used by document templates. A Tag names an entity, TagDocumento links it to a
 * document type kept in Dominio, TagEntidade names one attribute of that entity, and
 * TagDocumentoModelo links such an attribute to a Documento used as a template. The first test
 * saves this chain and checks the BO lookup at each link. The second test uses unsaved objects to
 * check reading an attribute by reflection and taking suggestions from a BO class named after the
 * entity.
 */
package br.com.melrator.tagEntidade;

import static org.junit.Assert.*;

import br.com.melrator.TestData;
import br.com.melrator.documento.DocumentoSingleton;
import br.com.melrator.dominio.DominioSingleton;
import br.com.melrator.odonto.entity.Documento;
import br.com.melrator.odonto.entity.Dominio;
import br.com.melrator.odonto.entity.Paciente;
import br.com.melrator.odonto.entity.Tag;
import br.com.melrator.odonto.entity.TagDocumento;
import br.com.melrator.odonto.entity.TagDocumentoModelo;
import br.com.melrator.odonto.entity.TagEntidade;
import br.com.melrator.tag.TagSingleton;
import br.com.melrator.tagDocumento.TagDocumentoSingleton;
import br.com.melrator.tagDocumentoModelo.TagDocumentoModeloSingleton;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** I2: tags of document templates. */
public class TagJobsTest {

	/**
	 * The description comes from TestData.unico, so each tag saved here can be told apart from
	 * others in the same run.
	 */
	static Tag tag(String entidade) throws Exception {
		Tag tag = new Tag();
		tag.setDescricao(TestData.unico("Tag"));
		tag.setEntidade(entidade);
		TagSingleton.getInstance().getBo().persist(tag);
		return tag;
	}

	static TagEntidade tagEntidade(Tag tag, String atributo) throws Exception {
		TagEntidade te = new TagEntidade();
		te.setEntidade(tag);
		te.setAtributo(atributo);
		TagEntidadeSingleton.getInstance().getBo().persist(te);
		return te;
	}

	@Test
	public void tagsPorTipoDeDocumentoEntidadeEAtributo() throws Exception {
		// The entity name is made unique, so listByEntidade and findByAttributeAndEntidade can
		// match only this tag, even when the database holds other tags for Paciente.
		String entidade = TestData.unico("br.com.melrator.odonto.entity.Paciente");
		Tag tag = tag(entidade);
		Dominio tipo = new Dominio();
		tipo.setNome(TestData.unico("Atestado"));
		DominioSingleton.getInstance().getBo().persist(tipo);
		TagDocumento td = new TagDocumento();
		td.setEntidade(tag);
		td.setTipoDocumento(tipo);
		TagDocumentoSingleton.getInstance().getBo().persist(td);

		// listByTipoDocumento finds the tag through the TagDocumento row. Exactly one result is
		// expected because the document type was just created.
		List<Tag> porTipo = TagSingleton.getInstance().getBo().listByTipoDocumento(tipo);
		assertEquals(1, porTipo.size());
		assertEquals(tag.getId(), porTipo.get(0).getId());
		assertTrue(TagSingleton.getInstance().getBo().listTags().contains(tag));
		assertEquals(tag.getId(), TagSingleton.getInstance().getBo().listByEntidade(entidade).getId());

		String atributo = TestData.unico("atributo");
		TagEntidade te = tagEntidade(tag, atributo);
		// The same attribute is looked up with and without the entity name. Pairing it with
		// another entity name must give null rather than throw.
		assertEquals(te.getId(), TagEntidadeSingleton.getInstance().getBo().findByAttribute(atributo).getId());
		assertEquals(te.getId(), TagEntidadeSingleton.getInstance().getBo().findByAttributeAndEntidade(atributo, entidade).getId());
		assertNull(TagEntidadeSingleton.getInstance().getBo().findByAttributeAndEntidade(atributo, "outra"));
		TagEntidade nova = tagEntidade(tag, atributo); // the same attribute again: the newest row is found
		assertEquals(nova.getId(), TagEntidadeSingleton.getInstance().getBo().findByAttribute(atributo).getId());

		Documento modelo = new Documento();
		modelo.setDescricao("Atestado");
		DocumentoSingleton.getInstance().getBo().persist(modelo);
		TagDocumentoModelo tdm = new TagDocumentoModelo();
		tdm.setDocumentoModelo(modelo);
		tdm.setTagEntidade(te);
		TagDocumentoModeloSingleton.getInstance().getBo().persist(tdm);
		// The map's value is the TagEntidade object itself, so listByFields must match on the
		// relation, not on a plain column value.
		List<TagDocumentoModelo> ligados = TagDocumentoModeloSingleton.getInstance().getBo()
				.listByFields(Collections.singletonMap("tagEntidade", te));
		assertEquals(1, ligados.size());
		assertEquals(modelo.getId(), ligados.get(0).getDocumentoModelo().getId());
	}

	@Test
	public void leAtributoDoObjetoEListaSugestoesDoBOdaEntidade() throws Exception {
		// Nothing is persisted here. getAttributeFromObject reads "codigo" from the Paciente set
		// as the tag's objetoEntidade, so "P-77" comes straight from the setter.
		Paciente paciente = new Paciente();
		paciente.setCodigo("P-77");
		Tag tag = new Tag();
		tag.setEntidade(Paciente.class.getName());
		tag.setObjetoEntidade(paciente);
		TagEntidade te = new TagEntidade();
		te.setEntidade(tag);
		te.setAtributo("codigo");
		assertEquals("P-77", TagEntidadeSingleton.getInstance().getAttributeFromObject(te));

		// An attribute the class lacks must raise an exception, of any type, instead of returning
		// null.
		te.setAtributo("naoExiste");
		try {
			TagEntidadeSingleton.getInstance().getAttributeFromObject(te);
			fail();
		} catch (Exception esperado) {
		}

		// Pointing the tag at Sugestao makes getListOnEntity call listSugestoesComplete on
		// SugestaoBO with the query. The query plus " (1)" must come back as the single
		// suggestion.
		tag.setEntidade(Sugestao.class.getName());
		assertEquals(List.of("maria (1)"), TagEntidadeSingleton.getInstance().getListOnEntity(te, "maria"));
	}
}

/** An entity name whose BO (SugestaoBO) offers listSugestoesComplete(String), as the entity BOs do. */
class Sugestao {
}

/**
 * Returns one entry built from the query, so the assertion proves the query reached this method
 * unchanged.
 */
class SugestaoBO {
	public List<String> listSugestoesComplete(String query) {
		return List.of(query + " (1)");
	}
}
