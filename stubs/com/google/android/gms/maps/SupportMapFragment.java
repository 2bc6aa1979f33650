/*
 * A plain stand-in for the maps SDK's SupportMapFragment, because that SDK is not available to
 * this build. Its view is an empty FrameLayout. getMapAsync hands each callback this fragment's
 * stand-in GoogleMap, posted on the main looper once the fragment's view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<OnMapReadyCallback>();
    private boolean deliveryPosted;

    private final Runnable deliverMap = new Runnable() {
        @Override
        public void run() {
            deliveryPosted = false;
            // A view destroyed in the meantime keeps the callbacks waiting for the next one.
            if (getView() == null) {
                return;
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(pendingCallbacks);
            pendingCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
    };

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postDeliveryIfPending();
    }

    /** callback.onMapReady runs on the main looper after this returns, once the view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (getView() != null) {
            postDeliveryIfPending();
        }
    }

    private void postDeliveryIfPending() {
        if (!pendingCallbacks.isEmpty() && !deliveryPosted) {
            deliveryPosted = true;
            mainHandler.post(deliverMap);
        }
    }
}
