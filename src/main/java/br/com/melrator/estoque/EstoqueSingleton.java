/*
 * Serves one shared stock controller whose EstoqueBO answers stock queries and whose two transfer
 * methods move a material quantity between locations. The lookup methods first resolve a company
 * location by one of the status descriptions below through LocalSingleton, then list the stock
 * held there, optionally narrowed to one item. The transfer methods adjust the origin and
 * destination Estoque rows, build a TransferenciaEstoque record carrying a movement description,
 * and persist them between begin and commit of a transaction taken from the EstoqueBO DAO. They
 * differ only in whether stock rows at locations of type SI are saved.
 */
package br.com.melrator.estoque;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.estoque.bo.EstoqueBO;
import br.com.melrator.local.LocalSingleton;
import br.com.melrator.odonto.entity.Estoque;
import br.com.melrator.odonto.entity.Item;
import br.com.melrator.odonto.entity.Local;
import br.com.melrator.odonto.entity.Material;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.TransferenciaEstoque;
import br.com.melrator.transferenciaEstoque.TransferenciaEstoqueSingleton;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityTransaction;

@SuppressWarnings("unchecked")
public class EstoqueSingleton extends SingletonController<EstoqueBO> implements Serializable {
	
	/**
	 * Movement description texts; the transfer methods store whatever descricao they receive on
	 * the TransferenciaEstoque record they write.
	 */
	public static final String CANCELAMENTO_RESERVA = "Cancelamento de Reserva de Kit";
	public static final String RESERVA_EXCLUIDA = "Exclusão de Reserva";
	public static final String RESERVA_KIT_EXCLUIDA = "Exclusão de Reserva de Kit";
	public static final String AJUSTE_MATERIAL = "Ajuste de Material";
	public static final String DEVOLUCAO_KIT_NAO_UTILIZADO = "Devolução de Kit não utilizado";	
	public static final String DEVOLUCAO_KIT_FINALIZAR = "Devolução de Kit - item utilizado";
	public static final String DEVOLUCAO_KIT_LAVAGEM = "Entrega para lavagem na devolução de kit";
	public static final String DEVOLUCAO_UNITARIA = "Devolução unitária";
	public static final String EMPRESTIMO_KIT = "Empréstimo de Kit";
	public static final String EMPRESTIMO_KIT_CANCELAR = "Cancelamento de empréstimo de kit";
	public static final String EMPRESTIMO_UNITARIO = "Empréstimo unitário";
	public static final String DESCARTAR_LAVAGEM = "Descarte de material na lavagem";
	public static final String DESCARTAR_ESTERILIZACAO = "Descarte de material na esterilização";
	public static final String DEVOLUCAO_ESTERILIZACAO_ESTERILIZADO = "Material esterilizado na devolução de lavagem";
	public static final String ENTREGA_LAVAGEM_MANUAL = "Entrega para lavagem manual";
	public static final String ENTREGA_LAVAGEM_UNITARIA = "Entrega para lavagem na devolução unitária";
	public static final String DEVOLUCAO_LAVAGEM_FINALIZAR = "Finalização da devolução de lavagem";
	public static final String ENTRADA_MATERIAL_CADASTRO = "Entrada de novo material";
	public static final String ENTRADA_MATERIAL_DEVOLVER_MOVIMENTACAO_SIMPLIFICADA = "Entrada de material simplificada";
	public static final String MOVIMENTACAO_MATERIAL_MOVIMENTAR = "Movimentação de material";
	public static final String DEVOLUCAO_MATERIAL_PROBLEMA = "Devolução de material";
	public static final String ENVIO_LAVAGEM = "Envio para lavagem manual no processo de lavagem";
	public static final String ENVIO_ESTERILIZACAO = "Envio para esterilização no processo de esterilização";
	public static final String ENVIO_EMPACOTADO = "Envio para empacotado no processo de esterilização";
	public static final String ENVIO_LAVAGEM_MANUAL = "Envio para lavar manual no processo de lavagem";
	public static final String ENVIO_ESTERILIZACAO_MANUAL = "Envio para esterilizar manual no processo de esterilização";
	public static final String ENVIO_ESTERILIZACAO_LAVAGEM = "Envio para esterilizacao no processo de lavagem";
	public static final String DEVOLUCAO_ESTOQUE = "Devolução para estoque no processo de lavagem";
	public static final String FINALIZACAO_ESTERILIZACAO = "Finalização de esterilização no processo de esterilização";
	public static final String ENVIO_CONSUMO = "Material consumido na tela de consumo avulso";
	public static final String ENVIO_DESCARTE = "Material descartado na tela de consumo avulso";

	public static final String CONSUMIDO = "Consumido";
	
	/**
	 * Location descriptions. The lookups below pass EM_LAVAGEM, PARA_ESTERILIZAR, EM_ESTERILIZACAO
	 * and EMPACOTADO to getLocalPorDescricao, so each must equal the stored description of a
	 * location of the company.
	 */
	public static final String PARA_LAVAGEM = "Para Lavar";
	public static final String EM_LAVAGEM = "Em Lavagem";
	public static final String PARA_ESTERILIZAR = "Para Esterilizar";
	public static final String EM_ESTERILIZACAO = "Em Esterilização";
	public static final String EMPACOTADO = "Empacotado";
	public static final String DESCARTADO = "Descartado";
	public static final String DEVOLVIDO = "Material Devolvido";
	
	public static final String COMPRA = "COMPRA";

	
	private static final long serialVersionUID = 7651100449565415591L;
	
	/**
	 * Created on the first getInstance call. Instance methods reach the BO through
	 * getInstance().getBo(), so they use the shared instance's BO even when called on an object
	 * made with the public constructor.
	 */
	private static EstoqueSingleton INSTANCE;
	
	public EstoqueSingleton() {
		super();
		// Registers EstoqueBO as the BO class this controller serves through getBo.
		setClazz(EstoqueBO.class);
	}
	
	public static EstoqueSingleton getInstance(){
		if (INSTANCE == null) {
			INSTANCE = new EstoqueSingleton();
		}
		return INSTANCE;
	}
	
	public List<Estoque> getEmLavagem(Long empresaId) throws Exception{
		// Resolves the company's EM_LAVAGEM location, then lists its stock rows whose material is
		// not deleted, ordered by id descending as listAllByLocal does.
		Local local = LocalSingleton.getInstance().getBo().getLocalPorDescricao(empresaId, EM_LAVAGEM);
		return getInstance().getBo().listAllByLocal(local);
	}
	
	public List<Estoque> getEmLavagemPorItem(Long empresaId, Item item) throws Exception{
		Local local = LocalSingleton.getInstance().getBo().getLocalPorDescricao(empresaId, EM_LAVAGEM);
		// Same lookup narrowed to materials of the given item; listAllByLocalAndItem applies no
		// ordering.
		return getInstance().getBo().listAllByLocalAndItem(local, item);
	}
	
	public List<Estoque> getParaEsterilizacao(Long empresaId) throws Exception{
		Local local = LocalSingleton.getInstance().getBo().getLocalPorDescricao(empresaId, PARA_ESTERILIZAR);
		return getInstance().getBo().listAllByLocal(local);
	}
	
	public List<Estoque> getEmEsterilizacao(Long empresaId) throws Exception{
		Local local = LocalSingleton.getInstance().getBo().getLocalPorDescricao(empresaId, EM_ESTERILIZACAO);
		return getInstance().getBo().listAllByLocal(local);
	}
	
	public List<Estoque> getEmEsterilizacaoPorItem(Long empresaId, Item item) throws Exception{
		Local local = LocalSingleton.getInstance().getBo().getLocalPorDescricao(empresaId, EM_ESTERILIZACAO);
		return getInstance().getBo().listAllByLocalAndItem(local, item);
	}
	
	public List<Estoque> getParaEsterilizacaoPorItem(Long empresaId, Item item) throws Exception{
		Local local = LocalSingleton.getInstance().getBo().getLocalPorDescricao(empresaId, PARA_ESTERILIZAR);
		return getInstance().getBo().listAllByLocalAndItem(local, item);
	}
	
	public List<Estoque> getEmpacotado(Long empresaId) throws Exception{
		Local local = LocalSingleton.getInstance().getBo().getLocalPorDescricao(empresaId, EMPACOTADO);
		return getInstance().getBo().listAllByLocal(local);
	}
	
	public List<Estoque> getEmpacotadoPorItem(Long empresaId, Item item) throws Exception{
		Local local = LocalSingleton.getInstance().getBo().getLocalPorDescricao(empresaId, EMPACOTADO);
		return getInstance().getBo().listAllByLocalAndItem(local, item);
	}
	
	/**
	 * Moves a quantity of one material from one location to another and records the movement, in
	 * one transaction; a failure rolls it all back and reaches the caller.
	 */
	public void transferencia(Material material, Local localOrigem, Local localDestino, BigDecimal quantidade, String descricao, Profissional profissional) throws Exception {
		// The transaction comes from the EstoqueBO DAO; every read and write below runs after
		// begin, so a failure at any step can be rolled back in the catch.
		EntityTransaction tx = getInstance().getBo().getDao().getTransaction();
		try {
			tx.begin();
			
			// Rows are matched by material id and location id; a null location returns null
			// without a query, and a new row is then created below.
			Estoque origem = getInstance().getBo().findByMaterialLocal(material, localOrigem);
			Estoque destino = getInstance().getBo().findByMaterialLocal(material, localDestino);
		
			// A missing row starts at zero so the arithmetic below works: with no destination row
			// and 4 moved, the destination is created and ends at 4.
			if (origem == null) {
				origem = new Estoque(localOrigem, material);
				origem.setQuantidade(BigDecimal.ZERO);
			}
			if (destino == null) {
				destino = new Estoque(localDestino, material);
				destino.setQuantidade(BigDecimal.ZERO);
			}
			// The quantities are not bounded: an origin holding 3 with quantidade 5 ends at -2
			// while the destination gains 5.
			origem.setQuantidade(origem.getQuantidade().subtract(quantidade));
			destino.setQuantidade(destino.getQuantidade().add(quantidade));
			
			// The record references both stock rows and takes the current time as its date.
			TransferenciaEstoque transferencia = new TransferenciaEstoque();
			transferencia.setProfissional(profissional);
			transferencia.setData(new Date());
			transferencia.setMaterial(material);
			transferencia.setEstoqueOrigem(origem);
			transferencia.setEstoqueDestino(destino);
			transferencia.setQuantidade(quantidade);
			transferencia.setDescricao(descricao);
			
			// Rows at a location whose tipo is SI are not persisted; a null tipo counts as not SI,
			// so those rows are saved. The transfer record still references both rows.
			if (origem.getLocal().getTipo() == null || !origem.getLocal().getTipo().equals("SI")) {
				getInstance().getBo().persist(origem);
			}
			if (destino.getLocal().getTipo() == null || !destino.getLocal().getTipo().equals("SI")) {
				getInstance().getBo().persist(destino);
			}
			
			TransferenciaEstoqueSingleton.getInstance().getBo().persist(transferencia);
			tx.commit();
			
		} catch (Exception e) {
			// isActive guards the rollback, since rolling back a transaction that begin or commit
			// already left inactive would throw and hide the original exception, which is printed
			// and rethrown.
			if (tx.isActive()) {
				tx.rollback();
			}
			e.printStackTrace();
			throw e;
		}		
	}
	
	/**
	 * Same steps as transferencia, except that both stock rows are persisted whatever the type of
	 * their location.
	 */
	public void transferenciaPersisteLocalSistema(Material material, Local localOrigem, Local localDestino, BigDecimal quantidade, String descricao, Profissional profissional) throws Exception {
		EntityTransaction tx = getInstance().getBo().getDao().getTransaction();
		try {
			tx.begin();
						
			Estoque origem = getInstance().getBo().findByMaterialLocal(material, localOrigem);
			Estoque destino = getInstance().getBo().findByMaterialLocal(material, localDestino);
		
			if (origem == null) {
				origem = new Estoque(localOrigem, material);
				origem.setQuantidade(BigDecimal.ZERO);
			}
			if (destino == null) {
				destino = new Estoque(localDestino, material);
				destino.setQuantidade(BigDecimal.ZERO);
			}
			origem.setQuantidade(origem.getQuantidade().subtract(quantidade));
			destino.setQuantidade(destino.getQuantidade().add(quantidade));
			
			TransferenciaEstoque transferencia = new TransferenciaEstoque();
			transferencia.setProfissional(profissional);
			transferencia.setData(new Date());
			transferencia.setMaterial(material);
			transferencia.setEstoqueOrigem(origem);
			transferencia.setEstoqueDestino(destino);
			transferencia.setQuantidade(quantidade);
			transferencia.setDescricao(descricao);
			
			// Saved unconditionally, so rows at SI locations, including newly created ones, are
			// stored too.
			getInstance().getBo().persist(origem);
			getInstance().getBo().persist(destino);
			
			TransferenciaEstoqueSingleton.getInstance().getBo().persist(transferencia);
			tx.commit();
			
		} catch (Exception e) {
			if (tx.isActive()) {
				tx.rollback();
			}
			e.printStackTrace();
			throw e;
		}		
	}
	
}
