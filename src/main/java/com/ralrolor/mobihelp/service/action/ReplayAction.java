package com.ralrolor.mobihelp.service.action;

/**
 * Replays the pending messages when the network returns (ReplayCommand, sent by Mobihelp's
 * network listener).
 */
public class ReplayAction extends ReplayPendingMessagesAction {
}
