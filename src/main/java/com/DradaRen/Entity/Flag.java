/*
 * A process-wide boolean switch. getInstance lazily creates one shared object, and flag stays
 * false until setFlag changes it.
 */
package com.DradaRen.Entity;

/**
 * 标识符
 */
public class Flag {
    private static Flag instance = null;
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public static synchronized Flag getInstance() {
        if (instance == null) {
            instance = new Flag();
        }
        return instance;
    }
    private Flag(){};
}
