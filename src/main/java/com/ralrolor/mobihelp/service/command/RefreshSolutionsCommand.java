package com.ralrolor.mobihelp.service.command;

/**
 * Replays the messages kept while the service was inactive or offline.
 */
public class RefreshSolutionsCommand extends ServiceCommand {

    private static final long serialVersionUID = 1L;
}
