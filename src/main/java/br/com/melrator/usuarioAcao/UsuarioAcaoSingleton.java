/*
 * Gives shared access to a UsuarioAcaoBO and records user actions through it. logAcoes reduces the
 * caller's class name to its last segment, then persists a UsuarioAcao holding the object's
 * toString, that name and the method name. Persistence errors are logged, not rethrown.
 */
package br.com.melrator.usuarioAcao;

import br.com.melrator.common.bo.SingletonController;
import br.com.melrator.common.log.LogIntelidenteSingleton;
import br.com.melrator.odonto.entity.UsuarioAcao;
import br.com.melrator.usuarioAcao.bo.UsuarioAcaoBO;

import java.util.Arrays;

public class UsuarioAcaoSingleton extends SingletonController<UsuarioAcaoBO> {

	private static final long serialVersionUID = 7651100449565415591L;

	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static UsuarioAcaoSingleton INSTANCE;

	public UsuarioAcaoSingleton() {
		this.setClazz(UsuarioAcaoBO.class);
	}

	public static UsuarioAcaoSingleton getInstance() {

		if (INSTANCE == null)
			INSTANCE = new UsuarioAcaoSingleton();

		return INSTANCE;
	}

	/**
	 * UsuarioAcao objects are skipped, so persisting an action record is never itself recorded. A
	 * null objeto throws NullPointerException here, before the try, so the exception reaches the
	 * caller.
	 */
	@SuppressWarnings({ "rawtypes" })
	public void logAcoes(String classCaller, String methodName, Object objeto) {

		// Para classes que serão exceção para registro da ação do usuário.
		Class[] ignored = { UsuarioAcao.class };
		if (Arrays.asList(ignored).contains(objeto.getClass())) {
			return;
		}

		try {

			// Mantém apenas o nome simples da classe chamadora
			if (classCaller.contains(".")) {
				// Finds the last dot, so "a.b.Foo" becomes "Foo".
				int lastIndex = -1;
				for (int i = 0; i < classCaller.length(); i++) {
					if (classCaller.charAt(i) == '.')
						lastIndex = i;
				}
				classCaller = classCaller.substring(lastIndex + 1, classCaller.length());
			}

			UsuarioAcao acao = new UsuarioAcao();
			acao.setObjeto(objeto.toString());
			acao.setNomeClasseChamada(classCaller);
			acao.setNomeMetodo(methodName);
			getBo().persist(acao);
		} catch (Exception e) {
			LogIntelidenteSingleton.getInstance().makeLog("logAcoes", e);
		}
	}

}
