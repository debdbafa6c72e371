package br.com.melrator.common.ws;

import br.com.melrator.common.bo.BO;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

/**
 * Gives back the EntityManagers that a web request's thread opened when the request ends, so that
 * the container's pooled threads start each request from what the database holds.
 */
public class RequestEntityManagersListener implements ServletRequestListener {

	@Override
	public void requestInitialized(ServletRequestEvent event) {
	}

	@Override
	public void requestDestroyed(ServletRequestEvent event) {
		BO.closeThreadManagers();
	}
}
