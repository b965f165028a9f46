/*
 * Subclasses supply a layout id and an init() step, and onCreate runs them in a fixed order. The
 * back key is routed through doOnBackPressed(), so a subclass can replace it; by default it
 * finishes the activity.
 */
package com.pelnemex.the.princess.ad

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of every screen: sets the layout of getContentViewId(), fills mContext and calls init().
 * The ad parts are a stand-in: no ad network is linked, so no banner shows.
 */
abstract class AdActivity : AppCompatActivity() {
    protected lateinit var mContext: Context

    abstract fun getContentViewId(): Int

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so init() can find its views. mContext is assigned before init()
        // because it is lateinit, and reading it earlier would throw.
        setContentView(getContentViewId())
        mContext = this
        init()
    }

    override fun onBackPressed() {
        doOnBackPressed()
    }

    open fun doOnBackPressed() {
        finish()
    }

    /**
     * Ad stand-in: with no banner to show, the slot is collapsed.
     */
    fun showSecondPage_SmallBanner(container: ViewGroup) {
        container.visibility = View.GONE
    }
}
