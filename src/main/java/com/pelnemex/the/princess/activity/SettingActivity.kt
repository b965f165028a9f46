/*
 * Fills AdActivity's two hooks, the layout id and init(). init() runs after the layout is set, so
 * the top bar can be found by its id.
 */
package com.pelnemex.the.princess.activity

import com.pelnemex.the.princess.R
import com.pelnemex.the.princess.ad.AdActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Settings screen: a top bar with its title and a back button that closes it.
 */
class SettingActivity : AdActivity() {
    override fun getContentViewId(): Int = R.layout.activity_setting

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(R.string.setting)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
    }
}
