/*
 * Shared static LiveData that carries JsMessage objects, each holding a JSON string and a callback
 * string.
 */
package com.obdara.app.modes;

import androidx.lifecycle.MutableLiveData;

public class SendLiveData {
    public static class JsMessage{
        public String json,callback;
    }
    public static MutableLiveData<JsMessage> liveData = new MutableLiveData<>();
}
