// Stand-in for Baidu navigation's outer TTS player callback: the real Baidu navigation engine does not run on the
// JVM here. The app passes null; nothing is spoken.
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {
}
