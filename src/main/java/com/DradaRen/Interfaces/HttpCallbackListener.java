/*
 * Callbacks the services pass to HttpUtil.sendHttpRequest for a raw response, an error, and
 * completion.
 */
package com.DradaRen.Interfaces;

import java.util.List;
import java.util.Map;

public interface HttpCallbackListener {
    void onSuccess(String response);

    void onError(Exception e);

    void onFinish(List<Map<String, String>> data);
}
