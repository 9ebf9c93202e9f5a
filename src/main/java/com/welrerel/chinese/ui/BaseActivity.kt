/*
 * Keeps every screen's text at the default font scale and reports each activity pause and resume
 * to UMPostUtils; other activities inherit this by extending the class.
 */
package com.welrerel.chinese.ui

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.dotools.umlibrary.UMPostUtils

open class BaseActivity : AppCompatActivity() {

    /**
     * Each call checks the current font scale, and if it is not 1.0 it overwrites the shared
     * configuration with defaults, so returned resources always render text at scale 1.0.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if (resources.configuration.fontScale != 1.0f) {
            val configuration = Configuration()
            configuration.setToDefaults()
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading the property runs the getResources override above before the superclass sees the
        // new configuration.
        if (newConfig.fontScale != 1.0f) {
            // resets the font scale to the default
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

}
