// Stand-in for the Tencent IM SDK (not served by any registry): only the members this app calls.
// The app only passes messages around; the fields are what the in-process delivery fills in.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    String msgID;
    String sender;
    String groupID;
    long timestamp;
    byte[] customData;
}
