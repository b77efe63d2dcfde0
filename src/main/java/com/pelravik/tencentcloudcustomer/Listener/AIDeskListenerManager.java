/*
 * Keeps a deduplicated list of AIDeskListener instances and forwards each chat-start event to
 * every registered one in the order they were added.
 */
package com.pelravik.tencentcloudcustomer.Listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AIDeskListenerManager {


    // 监听器列表
    private final List<AIDeskListener> mAIDeskListenerList = new CopyOnWriteArrayList<>();


    /**
     * 添加监听器
     */
    public void addListener(AIDeskListener listener) {
        // Null is rejected, and an equal listener already in the list is not added a second time.
        if (listener == null || mAIDeskListenerList.contains(listener)) {
            return;
        }
        mAIDeskListenerList.add(listener);

    }

    /**
     * 移除监听器
     */
    public void removeListener(AIDeskListener listener) {
        if (listener == null) {
            return;
        }
        mAIDeskListenerList.remove(listener);
    }

    /**
     * 通知所有监听器客服会话已发起，单个监听器的异常会被忽略。
     */
    public void onCustomerServiceChatDidStart() {
        // The copy-on-write list is iterated as a snapshot, so a listener can remove itself inside
        // the callback without a ConcurrentModificationException.
        for (AIDeskListener AIDeskListener : mAIDeskListenerList) {
            try {
                AIDeskListener.onCustomerServiceChatDidStart();
            } catch (Exception e) {

            }
        }
    }
}
