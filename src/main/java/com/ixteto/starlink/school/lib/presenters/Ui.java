package com.ixteto.starlink.school.lib.presenters;

/**
 * A screen the presenter drives; it receives its callbacks through setCallbacks when attached.
 */
public interface Ui<CB> {

    void showLoadingView();

    void hideLoadingView();

    void showFailedView();

    void setCallbacks(CB callbacks);
}
