/*
 * Fetches the shop qualification content through NetworkManager and shows it as HTML in a WebView.
 * initView configures the toolbar and the WebView settings, and initData starts the request. The
 * callback switches to the UI thread and either renders the returned HTML or shows the error text
 * in a short toast.
 */
package com.talvatec.live.activity.mine

import android.view.MenuItem
import android.webkit.WebSettings
import android.widget.Toast
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityQualificationCertificateBinding
import com.talvatec.live.network.NetworkManager

/**
 * 资质证书页面
 */
class QualificationCertificateActivity : BaseActivity<ActivityQualificationCertificateBinding>() {
    
    companion object {
        private const val TAG = "QualificationCert"
    }
    
    override fun getLayoutRes(): Int = R.layout.activity_qualification_certificate
    
    override fun initView() {
        setupToolbar()
        setupWebView()
    }
    
    override fun initData() {
        loadCertificateInfo()
    }
    
    private fun setupToolbar() {
        setSupportActionBar(binding!!.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            title = "资质证书"
        }
    }
    
    private fun setupWebView() {
        // Configures the WebView before initData loads content into it.
        val s = binding!!.tvCertificateInfo.settings
        s.javaScriptEnabled = true
        s.loadsImagesAutomatically = true
        s.blockNetworkImage = false
        s.domStorageEnabled = true
        s.allowFileAccess = true
        s.allowContentAccess = true
        s.cacheMode = WebSettings.LOAD_DEFAULT
    }
    
    private fun loadCertificateInfo() {
        NetworkManager.getInstance(this).getShopQualification(object : NetworkManager.ShopQualificationCallback {
            override fun onSuccess(qualification: String) {
                // The callback may arrive off the main thread, and the WebView must be touched on
                // it.
                runOnUiThread {
                    // The returned string is rendered as the page's HTML, not loaded as an
                    // address. With no base URL, relative links and resources in that HTML have
                    // nothing to resolve against.
                    binding!!.tvCertificateInfo.loadDataWithBaseURL(null, qualification, "text/html", "UTF-8", null)
                }
            }
            
            // Errors are shown as a short message.
            override fun onError(error: String) {
                runOnUiThread {
                    Toast.makeText(this@QualificationCertificateActivity, error, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
    
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes the screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
