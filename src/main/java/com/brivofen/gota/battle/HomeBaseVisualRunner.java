/*
 * A fragment that embeds a libGDX VisualColonyGDXScreen view, with the gyroscope and rotation
 * sensors off and the status bar hidden, and hands it the callback that was set beforehand.
 */
package com.brivofen.gota.battle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;

import main.java.createix.com.battleactionlib.VisualColonyGDXScreen;
import main.java.createix.com.battleactionlib.callbacks.VisualColonyCallBack;

public class HomeBaseVisualRunner extends AndroidFragmentApplication {

    private VisualColonyCallBack visualColonyCallBack;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGyroscope = false;
        cfg.useRotationVectorSensor = false;
        cfg.hideStatusBar = true;
        // The screen is built with whatever callback is held at this moment, which may be null.
        return initializeForView(new VisualColonyGDXScreen(visualColonyCallBack), cfg);
    }

    /**
     * Must be called before onCreateView; a later call does not reach a screen that has already
     * been created.
     */
    public void setVisualColonyCallBack(VisualColonyCallBack visualColonyCallBack) {
        this.visualColonyCallBack = visualColonyCallBack;
    }
}
