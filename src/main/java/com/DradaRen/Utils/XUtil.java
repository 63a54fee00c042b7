/*
 * Sends HTTP calls through xUtils: form POSTs built from a map, and GET downloads saved to a file,
 * with results delivered to the caller's callback.
 */
package com.DradaRen.Utils;

import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * xUtils 网络请求
 */
public class XUtil {

    //表单POST
    public static <T> void Post(String url, Map<String, Object> map, CommonCallback<T> callback) {
        RequestParams params = new RequestParams(url);
        // A null map sends the POST with no body fields.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Each value goes through String.valueOf, so numbers become their decimal text and
                // a null value becomes "null".
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        x.http().post(params, callback);
    }

    //下载文件到filepath
    public static void DownLoadFile(String url, String filepath, CommonCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        // Saving to this path makes xUtils write the response body to the file and hand the File
        // to the callback.
        params.setSaveFilePath(filepath);
        x.http().get(params, callback);
    }
}
