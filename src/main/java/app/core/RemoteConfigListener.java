/*
 * Callback for fetchRemoteConfig. onSuccess follows an activated fetch, and onError receives a
 * text form of the failure when the fetch fails.
 */
package app.core;

public interface RemoteConfigListener {
    void onSuccess();
    void onError(String message);
}
