/*
 * Records each e-mail send attempt. getInstance lazily creates the single EnvioEmailSingleton,
 * whose constructor registers EnvioEmailBO. logaEnvioEmail assembles an EnvioEmail with its
 * recipients and persists it through that BO. The success flag and error text are stored with it,
 * so failed sends are recorded as well.
 */
package br.com.melrator.envioEmail;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.util.Utils;
import br.com.melrator.envioEmail.bo.EnvioEmailBO;
import br.com.melrator.odonto.entity.EnvioEmail;
import br.com.melrator.odonto.entity.EnvioEmailDestinatario;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class EnvioEmailSingleton extends SingletonController<EnvioEmailBO> implements Serializable {

	private static final long serialVersionUID = 7651100449565415591L;

	private static EnvioEmailSingleton INSTANCE;

	public EnvioEmailSingleton() {
		setClazz(EnvioEmailBO.class);
	}
	
	public static EnvioEmailSingleton getInstance() {
		if (INSTANCE == null)
			INSTANCE = new EnvioEmailSingleton();
		return INSTANCE;
	}
	
	/**
	 * The emails array must not be null, because the loop dereferences it before anything is
	 * persisted; an empty array persists a record with no recipients.
	 */
	public void logaEnvioEmail(EnvioEmail.MotivoEmail motivo, String remetente, String assunto, 
			String conteudo, String host, int porta, boolean sucesso,
			String erro, String[] emails) throws Exception {
		EnvioEmail email = new EnvioEmail();

		email.setData(new Date());
		email.setMotivo(motivo.toString());
		email.setRemetente(remetente);
		email.setAssunto(assunto);
		email.setConteudo(conteudo);
		email.setHost(host);
		email.setPorta(porta);
		email.setSucesso(sucesso);
		email.setErro(erro);
		email.setStackTrace(Utils.getStackTrace());
		email.setEnvioEmailDestinatarios(new ArrayList<EnvioEmailDestinatario>());

		for (String emailDestinatario : emails) {
			EnvioEmailDestinatario destinatario = new EnvioEmailDestinatario();
			destinatario.setEmail(emailDestinatario);
			// Each recipient gets a back-reference to its parent as well as being added to its
			// list, so both sides of the relation agree before the single persist call.
			destinatario.setEnvioEmail(email);
			email.getEnvioEmailDestinatarios().add(destinatario);
		}

		getBo().persist(email);

	}
	
}
