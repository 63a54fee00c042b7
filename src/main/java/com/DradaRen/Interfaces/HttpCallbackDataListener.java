/*
 * Receives the finished list of string maps that a service has built.
 */
package com.DradaRen.Interfaces;

import java.util.List;
import java.util.Map;

public interface HttpCallbackDataListener {
    void onFinish(List<Map<String, String>> data);
}
