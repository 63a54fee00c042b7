/*
 * Sets up the push and Baidu map SDKs and xUtils once at process start, and exposes the instance
 * in a static field.
 */
package com.DradaRen.Application;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;

import org.xutils.x;

public class MyApplication extends Application {
    public static MyApplication applicationContext;
    @Override
    public void onCreate() {
        super.onCreate();
        //个推初始化
        PushManager.getInstance().initialize(this.getApplicationContext());
        //百度地图
        SDKInitializer.initialize(this);
        //初始化我们自己的application
        applicationContext = this;

        // Must run before any x.image() bind or xUtils download elsewhere in the app.
        x.Ext.init(this);
        x.Ext.setDebug(true);
    }
}
