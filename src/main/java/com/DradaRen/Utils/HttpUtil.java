/*
 * Sends HTTP requests that carry the app's stored session cookie. All three methods read "cookies"
 * from the "LoadApp" preferences and send it as the Cookie header unless it is the "0" default.
 * loginByPost also saves the session part of the server's Set-Cookie reply under that key, and the
 * other calls then reuse it. sendHttpRequest does a GET on its own thread and reports through
 * HttpCallbackListener; the two POST methods block the caller and return the first response line.
 */
package com.DradaRen.Utils;

import android.content.Context;

import com.DradaRen.Interfaces.HttpCallbackListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 发送服务器数据
 */
public class HttpUtil {
    private static String FileName="LoadApp";
    private static String key="cookies";
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");//换行

    //回调实现数据的互传

    public static void sendHttpRequest(final Context context,final String address, final HttpCallbackListener listener) {

        // Each request gets a new thread, and every listener callback is invoked on that thread,
        // not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                List<Map<String, String>> response = null;
                try {
                    // "0" marks that no cookie is stored; the Cookie header is skipped below in
                    // that case.
                    cookie = SharedUtil.getData(context,FileName,key,"0");
                    URL url = new URL(address);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // 3000 ms each for connecting and reading; a timeout throws an exception that
                    // is passed to onError.
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    connection.setRequestProperty("Charset", "UTF-8");
                    if (!cookie.equals("0")){
                        connection.setRequestProperty("Cookie",cookie.toString());
                    }
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    InputStream in = connection.getInputStream(); //获得返回信息
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in)); //构造读取缓存
                    StringBuilder build=new StringBuilder();
                    String line ;
                    // readLine strips line breaks, so a body of "a\nb" reaches the listener as
                    // "ab".
                    while((line=reader.readLine())!=null){
                        build.append(line);
                    }
                    // onSuccess runs inside the try block, so an exception it throws is caught and
                    // also reported through onError.
                    if(listener!=null){
                        //回调
                        listener.onSuccess(build.toString());
                    }
                    in.close();
                    reader.close();
                } catch (Exception e) {
                    if (listener != null) {
                        //回调失败的方法
                        listener.onError(e);
                    }
                } finally {
                    // onFinish is only called once openConnection has succeeded; a malformed
                    // address throws before that, so the listener gets onError but no onFinish.
                    if (connection != null) {
                        if (listener != null) {
                            listener.onFinish(response);
                        }
                        connection.disconnect();
                    }
                }
            }
        }).start();//开启多线程
    }



    /**
     * Shared by all three methods and all request threads; it holds whatever value was last read
     * from preferences.
     */
    private static Object cookie;
    /**
     * 登陆入口
     * 使用post请求
     * 超时设置为5秒
     * @param urlPath 预请求地址
     * @param param 请求参数
     * @return 服务器返回的第一行，响应码不是200时为null
     */
    public static String loginByPost(Context context, String urlPath, String param) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader reader = null;
        String message = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // The connect timeout is 5 s, but the read timeout is 3 s.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(3000);
            conn.setDoOutput(true);
            //获取本地Cookie,并将之加入Header
            cookie = SharedUtil.getData(context,FileName,key,"0");
            if (!cookie.equals("0")){
                conn.setRequestProperty("Cookie",cookie.toString());
            }
            //打开输出流
            OutputStream os = conn.getOutputStream();
            //写入参数
            os.write(param.getBytes());
            os.flush();
            os.close();
            //连接
            conn.connect();

            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                // Only the first line of the body is returned; any later lines are discarded.
                message = reader.readLine();
                //获取Cookie
                String cookieval = conn.getHeaderField("set-cookie");
                if (cookieval != null) {
                    // Keeps the name=value pair before the first ";". For example, "sid=abc;
                    // Path=/" stores "sid=abc", which later requests send as their Cookie header.
                    String sessionId = cookieval.split(";")[0];
                    //保存cookie到本地
                SharedUtil.saveData(context,FileName,key,sessionId);
                }
            }
            return message;
        } catch (Exception e) {
            // Rethrown unchanged, and the finally block still closes the reader and stream and
            // disconnects before the caller sees the exception.
            throw e;
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
    /**
     * 提交数据入口
     * 使用post请求
     * 超时设置为5秒
     * @param urlPath 预请求地址
     * @param param 请求参数
     * @return 服务器返回的第一行，响应码不是200时为null
     */
    public static String Post(Context context, String urlPath, String param) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader reader = null;
        String message = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(3000);
            conn.setDoOutput(true);
            //获取本地Cookie,并将之加入Header
            cookie = SharedUtil.getData(context,FileName,key,"0");
            if (!cookie.equals("0")){
                conn.setRequestProperty("Cookie",cookie.toString());
            }
            OutputStream os = conn.getOutputStream();
            os.write(param.getBytes());
            os.flush();
            os.close();
            //连接
            conn.connect();
            int code = conn.getResponseCode();
            // Unlike loginByPost, this method ignores any Set-Cookie reply, so the stored cookie
            // is sent but never updated here.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                message = reader.readLine();
            }
            return message;
        } catch (Exception e) {
            throw e;
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (is != null) {
                is.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
