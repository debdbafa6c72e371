/*
 * Anything run by the timer, identified by the code stored in its log rows.
 */
package br.com.melrator.execucaoTimer.interfaces;

public interface Executor {
	
	public String getCodigo();

}
