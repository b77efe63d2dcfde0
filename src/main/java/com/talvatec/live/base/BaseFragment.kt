package com.talvatec.live.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import java.lang.reflect.ParameterizedType

/**
 * The fragment counterpart of BaseActivity: getLayoutRes() is inflated, and a subclass that names
 * a concrete ViewBinding type gets it bound to that view by reflection. binding is null before
 * onCreateView and after onDestroyView.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    var binding: VB? = null

    abstract fun getLayoutRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutRes(), container, false)
        // Only the direct superclass is read, so the binding type must be given by the immediate
        // subclass. Relies on the static bind(View) of binding classes.
        val type = (javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.getOrNull(0)
        if (type is Class<*> && ViewBinding::class.java.isAssignableFrom(type)) {
            @Suppress("UNCHECKED_CAST")
            binding = type.getMethod("bind", View::class.java).invoke(null, view) as VB
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first, so initData sees the views it sets up.
        initView()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    abstract fun initView()
    abstract fun initData()
}
