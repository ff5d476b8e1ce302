/*
 * Contract for views that initialise from a root view and refresh.
 */
package com.ixteto.starlink.aircraft.setting.interfaces;

import android.view.View;

public interface IInit
{
    public void init(View view);
    public void refushData();
}
