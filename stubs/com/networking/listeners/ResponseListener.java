/* Stand-in for the networking library's string listener: called on the main thread. */
package com.networking.listeners;

import com.networking.errors.RequestError;

public interface ResponseListener {
    void onSuccess(String response);

    void onError(RequestError error);
}
