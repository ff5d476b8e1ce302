package com.ralrolor.mobihelp.service.command;

import java.io.Serializable;

/**
 * Base of the commands run by the service. Commands travel in intents and are kept as pending
 * messages in serialized form (ServiceDispatcher), so they hold plain serializable values only.
 */
public abstract class ServiceCommand implements Serializable {

    private static final long serialVersionUID = 1L;
}
