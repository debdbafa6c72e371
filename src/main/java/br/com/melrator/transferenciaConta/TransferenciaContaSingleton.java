/*
 * Runs the life of an account-to-account transfer tied to a lancamento. transferencia records the
 * transfer and links it to the lancamento, and confereTransferencia marks it paid and moves the
 * balance. validaTransferencia marks it validated, and cancelaTransferencia deactivates it and
 * reverses balances according to its state. Transfers are found by lancamento through
 * TransferenciaContaBO, and every balance change goes to ContaSingleton. validaTransferencia calls
 * confereTransferencia when the transfer is not yet paid, so on that path confirmation comes
 * before validation.
 */
package br.com.melrator.transferenciaConta;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.conta.ContaSingleton;
import br.com.melrator.lancamento.LancamentoSingleton;
import br.com.melrator.lancamento.bo.LancamentoBO;
import br.com.melrator.odonto.entity.Conta;
import br.com.melrator.odonto.entity.Lancamento;
import br.com.melrator.odonto.entity.Profissional;
import br.com.melrator.odonto.entity.TransferenciaConta;
import br.com.melrator.odonto.entity.TransferenciaContaOrigemLancamento;
import br.com.melrator.transferenciaConta.bo.TransferenciaContaBO;
import br.com.melrator.transferenciaConta.bo.TransferenciaContaOrigemLancamentoBO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class TransferenciaContaSingleton extends SingletonController<TransferenciaContaBO> implements Serializable {
	private static final long serialVersionUID = 7651100449565415591L;
	private static TransferenciaContaSingleton INSTANCE;

	public TransferenciaContaSingleton () {
		this.setClazz(TransferenciaContaBO.class);
	}

	public static TransferenciaContaSingleton getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TransferenciaContaSingleton();
		} 
		return INSTANCE;
	}

	/**
	 * Builds a transfer dated now. The link to the lancamento is persisted only when the
	 * transfer's persist returns true, and it is also appended to the lancamento's in-memory list.
	 */
	public void transferencia(Conta contaOrigem, Conta contaDestino, BigDecimal valor, Profissional profissional, String descricao, Lancamento lancamento) throws Exception{
		TransferenciaConta transferencia = new TransferenciaConta();
		transferencia.setContaOrigem(contaOrigem);
		transferencia.setContaDestino(contaDestino);
		transferencia.setData(new Date());
		transferencia.setDescricao(descricao);
		transferencia.setProfissional(profissional);
		transferencia.setValor(valor);


		boolean criado = getInstance().getBo().persist(transferencia);
		if (criado) {
			TransferenciaContaOrigemLancamento origem = new TransferenciaContaOrigemLancamento();
			origem.setTransferenciaConta(transferencia);
			origem.setLancamento(lancamento);

			TransferenciaContaOrigemLancamentoSingleton.getInstance().getBo().persist(origem);

			// The list is created when it is null, so the caller's lancamento matches the stored
			// link without being reloaded.
			if (lancamento.getTransferencias() == null)
				lancamento.setTransferencias(new ArrayList<TransferenciaContaOrigemLancamento>());
			lancamento.getTransferencias().add(origem);
		}

	}

	public void confereTransferencia(Lancamento lancamento,Profissional profissional) throws Exception{
		// Finds the active transfer for the lancamento, stores pago as "S", and only then moves
		// the value from the origin account to the destination account.
		TransferenciaConta transferencia = getBo().getTransferenciaFromLancamento(lancamento);

		transferencia.setPago("S");

		getInstance().getBo().persist(transferencia);

		ContaSingleton.getInstance().transfereSaldo(transferencia.getContaOrigem(), transferencia.getContaDestino(), transferencia.getValor());

	}

	public void validaTransferencia(Lancamento lancamento,Profissional profissional) throws Exception {
		TransferenciaConta transferencia = getBo().getTransferenciaFromLancamento(lancamento);

		// When no active transfer is found, the inactive one is reactivated, persisted and
		// reloaded. A lancamento that is not active is reactivated and reloaded as well.
		if (transferencia == null){
			transferencia = getBo().getTransferenciaFromLancamentoNaoAtivo(lancamento);
			transferencia.setAtivo("S");


			getInstance().getBo().persist(transferencia);
			transferencia = getInstance().getBo().find(transferencia.getId());


			if (!lancamento.isAtivo()){

				lancamento.setAtivo("S");
				LancamentoSingleton.getInstance().getBo().persist(lancamento);

				lancamento = LancamentoSingleton.getInstance().getBo().find(lancamento.getId());
			}
		}

		// An unpaid transfer is first confirmed, which moves the balance. It is then read again so
		// that the validated flag is set on the fresh record.
		if (!"S".equals(transferencia.getPago())){
			confereTransferencia(lancamento, profissional);
			transferencia = getBo().getTransferenciaFromLancamento(lancamento);
		}
		transferencia.setValidado("S");

		getInstance().getBo().persist(transferencia);
		// validaSaldo receives only the destination account and the value.
		ContaSingleton.getInstance().validaSaldo(transferencia.getContaDestino(), transferencia.getValor());

	}

	/**
	 * Deactivates the active transfer, stamping who changed it and when, then picks a reversal
	 * from its pago flag and a validado flag.
	 */
	public void cancelaTransferencia(Lancamento lancamento,Profissional profissional ) throws Exception{
		TransferenciaConta transferencia = getBo().getTransferenciaFromLancamento(lancamento);

		if (transferencia != null) {
			transferencia.setAtivo(false);
			transferencia.setAlteradoPor(profissional);
			transferencia.setDataAlteracaoStatus(new Date());

			getBo().persist(transferencia);

			// The four checks choose the reversal. Not paid with the lancamento not validated does
			// nothing, and not paid with the lancamento validated calls extornaSaldo. Paid with
			// the transfer not validated calls extornaSaldoNaoDisponivel, and paid with the
			// transfer validated calls extornaSaldo. Each call passes the destination before the
			// origin. A pago value other than null or "S" matches no branch.
			if (transferencia.getPago() == null &&
					"N".equals(lancamento.getValidado())){
				//DO NOTHING
			}


			if (transferencia.getPago() == null &&
					"S".equals(lancamento.getValidado())){
				ContaSingleton.getInstance().extornaSaldo(transferencia.getContaDestino(), transferencia.getContaOrigem(), transferencia.getValor() );
			}

			if ("S".equals(transferencia.getPago()) &&
					!"S".equals(transferencia.getValidado())){
				ContaSingleton.getInstance().extornaSaldoNaoDisponivel(transferencia.getContaDestino(), transferencia.getContaOrigem(), transferencia.getValor() );
			}


			if ("S".equals(transferencia.getPago()) &&
					"S".equals(transferencia.getValidado())){
				ContaSingleton.getInstance().extornaSaldo(transferencia.getContaDestino(), transferencia.getContaOrigem(), transferencia.getValor() );
			}

		}
	}
}
