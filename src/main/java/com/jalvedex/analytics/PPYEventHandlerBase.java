package com.jalvedex.analytics;

import android.content.Context;

import com.jalvedex.PPYKeepClass;
import com.jalvedex.support.ConnectionDelegate;
import com.jalvedex.support.StringUtils;

import java.util.Map;

/**
 * Default event handler; a subclass named PPYEventHandler replaces it when present.
 */
public class PPYEventHandlerBase implements PPYKeepClass, ConnectionDelegate {
    /**
     * Created lazily on first getInstance call, not synchronized.
     */
    private static PPYEventHandlerBase eventHandler = null;

    public static PPYEventHandlerBase getInstance() {
        if (eventHandler == null) {
            // Instantiates PPYEventHandler when that class exists, otherwise this base class.
            eventHandler = (PPYEventHandlerBase) StringUtils.newSubClassInstance("com.jalvedex.analytics.PPYEventHandler", PPYEventHandlerBase.class.getName());
        }
        return eventHandler;
    }

    /**
     * Does nothing by default; subclasses override it.
     */
    public void initialize(Context context) {

    }

    /**
     * Callback for analytics events; does nothing by default.
     *
     * @param eventName the name of the analytics event
     * @param params a map containing the properties for this event */
    public void onEvent(String eventName, Map params) {
    }

    @Override
    public void onConnectionEstablished() {
    }

    @Override
    public void onConnectionLost() {
    }

    public void loginStart(String loginProvider) {
    }

    public void loginSuccess(long userId) {
    }

    public void loginFail(String loginProvider) {
    }
}
