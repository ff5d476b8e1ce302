package com.ralrolor.mobihelp.service;

/**
 * Thrown by an action that cannot do its work now (e.g. offline); the service then keeps the
 * command as a pending message for a later replay.
 */
public class ServiceException extends Exception {

    public ServiceException() {
        super();
    }
}
