/*
 * Bridges a V2TIM value callback to a suspended coroutine. Success resumes it with the result cast
 * to a list, and an error is wrapped in SdkException with its code and description and passed to
 * ContinuationErrors.
 */
package app.velbelor

import com.tencent.imsdk.v2.V2TIMValueCallback

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * 通用List类型的V2TIMValueCallback实现
 * 用于统一处理SDK返回的List类型回调
 */
class ListValueCallback(
    private val continuation: CancellableContinuation<Any?>
) : V2TIMValueCallback<Any?> {
    // 成功回调 - 统一返回List<Any>类型
    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        continuation.resume(result as List<Any?>)
    }

    override fun onError(code: Int, desc: String?) {
        ContinuationErrors.resumeWithError(SdkException(code, desc), continuation)
    }
}
