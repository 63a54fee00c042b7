// Stand-in for Baidu's navigation manager: the real Baidu navigation engine (and its key check, a Baidu service)
// does not run on the JVM here. init() always succeeds; a route can be planned when its first and last nodes both
// have coordinates.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    private static final BaiduNaviManager sInstance = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener naviInitListener,
                     BNOuterTTSPlayerCallback ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        naviInitListener.initStart();
        naviInitListener.onAuthResult(0, "");
        naviInitListener.initSuccess();
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   RoutePlanListener listener) {
        BNRoutePlanNode first = nodes.get(0);
        BNRoutePlanNode last = nodes.get(nodes.size() - 1);
        if (first.getLatitude() != 0 && first.getLongitude() != 0
                && last.getLatitude() != 0 && last.getLongitude() != 0) {
            listener.onJumpToNavigator();
            return true;
        }
        listener.onRoutePlanFailed();
        return false;
    }
}
