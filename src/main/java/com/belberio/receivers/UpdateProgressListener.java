/*
 * Callbacks reporting a task's start, percent progress, success and failure.
 */
package com.belberio.receivers;

/**
 * 实时进度的监听器
 *
 */
public interface UpdateProgressListener {
    public void start();
    public void update(int precent);
    public void success();
    public void error();
}
