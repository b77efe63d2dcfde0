/* Stand-in for the JVerification SDK (not served by any registry): the init callback. */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
