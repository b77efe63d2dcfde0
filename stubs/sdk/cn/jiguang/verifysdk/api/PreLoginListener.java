/* Stand-in for the JVerification SDK (not served by any registry): the pre-login callback. */
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

public interface PreLoginListener {
    void onResult(int code, String content, JSONObject extras);
}
