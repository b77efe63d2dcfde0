/*
 * A base activity that sets the content view in onCreate, then calls setupAppStatusBar, initView
 * and initData in that order. It also offers helpers that bind or inflate a ViewBinding by hand
 * for subclasses that do not rely on the automatic path.
 */
package com.talvatec.live.base

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding

import com.talvatec.live.R
import com.talvatec.live.util.SystemBarUtils

import java.lang.reflect.ParameterizedType

/**
 * A subclass that names a concrete ViewBinding type gets it inflated by reflection. Otherwise
 * getLayoutRes() is used; with no layoutRes the inflate error is rethrown. binding stays unset when bind fails.
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB
    abstract fun getLayoutRes(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 尝试使用 ViewBinding
        var boundVB: VB? = null
        // This is a ParameterizedType only when the concrete class directly extends BaseActivity
        // with a type argument. A subclass of such a subclass sees a plain Class here, so both
        // reflective paths are skipped.
        val genericSuperclass = javaClass.genericSuperclass
        if (genericSuperclass is ParameterizedType) {
            val type = genericSuperclass.actualTypeArguments.getOrNull(0)
            if (type is Class<*> && ViewBinding::class.java.isAssignableFrom(type)) {
                try {
                    // Generated bindings expose a static inflate(LayoutInflater), so invoke is
                    // called with a null receiver.
                    val inflateMethod = type.getMethod("inflate", android.view.LayoutInflater::class.java)
                    @Suppress("UNCHECKED_CAST")
                    val b = inflateMethod.invoke(null, layoutInflater) as VB
                    boundVB = b
                    binding = b
                    setContentView(b.root)
                } catch (e: Exception) {
                    // Reflection wraps exceptions thrown inside inflate in
                    // InvocationTargetException, and that wrapper is what gets rethrown.
                    if (getLayoutRes() == 0) throw e
                }
            }
        }
        
        // 如果 ViewBinding 失败，尝试传统的 layoutRes
        if (boundVB == null && getLayoutRes() != 0) {
            val contentView = View.inflate(this, getLayoutRes(), null)
            setContentView(contentView)
            
            // 从已设置的视图中获取绑定
            if (genericSuperclass is ParameterizedType) {
                val type = genericSuperclass.actualTypeArguments.getOrNull(0)
                if (type is Class<*> && ViewBinding::class.java.isAssignableFrom(type)) {
                    try {
                        val bindMethod = type.getMethod("bind", View::class.java)
                        @Suppress("UNCHECKED_CAST")
                        val b = bindMethod.invoke(null, contentView) as VB
                        // If bind fails, binding stays uninitialised, and any later read of it
                        // throws UninitializedPropertyAccessException.
                        binding = b
                    } catch (e: Exception) {
                        // ViewBinding 不可用，忽略
                    }
                }
            }
        }
        
        // This runs after the content view is set, so initView and initData can use views and
        // binding.
        setupAppStatusBar()
        initView()
        initData()
    }

    open fun setupAppStatusBar() {
        SystemBarUtils.configureAppWindow(this)
    }

    /**
     * 设置状态栏与导航栏颜色，并按日夜模式切换导航栏图标颜色
     */
    open fun applySystemBarColors() {
        // Passing true lays content out inside the system bars instead of edge-to-edge.
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = getColor(R.color.toolbar_background)
        window.navigationBarColor = getColor(R.color.bottom_nav_background)
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller?.let {
            // Status bar icons are always drawn light. Navigation bar icons turn dark in day mode
            // and light in night mode, but only on API 26 and above.
            it.isAppearanceLightStatusBars = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val isNightMode = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                        android.content.res.Configuration.UI_MODE_NIGHT_YES
                it.isAppearanceLightNavigationBars = !isNightMode
            }
        }
    }

    /**
     * 通过外联的ViewBinding.bind方法获取绑定对象
     * 使用示例：
     * val binding = bindContent { view -> ActivityLiveRoomBinding.bind(view) }
     */
    fun <VB> bindContent(bind: (View) -> VB): VB {
        // The callback receives the framework content container that holds the view given to
        // setContentView, not that view itself.
        val root = findViewById<View>(android.R.id.content)
        return bind(root)
    }

    /**
     * 使用ViewBinding进行类型安全的视图绑定，并将其根视图设为内容视图
     * 使用示例：
     * val binding = inflateBinding(ActivityLiveRoomBinding::inflate, { it.root })
     */
    fun <VB> inflateBinding(
        inflate: (LayoutInflater) -> VB,
        rootOf: (VB) -> View
    ): VB {
        val binding = inflate(layoutInflater)
        // This replaces whatever content view onCreate already set.
        setContentView(rootOf(binding))
        return binding
    }

    /**
     * 绑定已设置的内容视图，并以绑定对象执行 block
     */
    fun <VB> withContentBinding(bind: (View) -> VB, block: (binding: VB) -> Unit) {
        val root = findViewById<View>(android.R.id.content)
        val binding = bind(root)
        block(binding)
    }

    abstract fun initView()
    abstract fun initData()

    fun showLoadingDialog() {}
    fun closeLoadingDialog() {}
}
