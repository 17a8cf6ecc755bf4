/*
 * Replaces ServiceWorkerController.getInstance under Robolectric, so that a test can read from the
 * static client field whichever ServiceWorkerClient the code under test registered.
 */
package com.solderix.companion.web;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side shadow: Robolectric has none for ServiceWorkerController. Its controller keeps the client it is given.
 */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {
    /**
     * Every controller that getInstance returns writes this one field, and nothing here resets it,
     * so a client set by an earlier test can still be there.
     */
    public static ServiceWorkerClient client;

    @Implementation
    protected static ServiceWorkerController getInstance() {
        // Each call builds a new anonymous controller, and each of them has a
        // getServiceWorkerWebSettings that returns null.
        return new ServiceWorkerController() {
            @Override
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                return null;
            }

            @Override
            public void setServiceWorkerClient(ServiceWorkerClient newClient) {
                client = newClient;
            }
        };
    }
}
