/*
 * Ties BaseFragment's view-ready hook to init() and keeps one loading dialog in a field.
 * showLoading() fills that field and hideLoading() dismisses it.
 */
package com.pelnemex.the.princess.ad

import com.pelnemex.the.princess.base.BaseFragment
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/**
 * Fragment base with the video ad and a loading tip. The video ad is a stand-in: no ad network is
 * linked, so the ad counts as closed at once and fragmentAdClose() runs.
 */
abstract class AdFragment : BaseFragment() {
    private var loading: QMUITipDialog? = null

    abstract fun init()

    override fun initKotlinWidget() {
        init()
    }

    open fun fragmentAdClose() {}

    fun showVideoAd() {
        fragmentAdClose()
    }

    fun showLoading(text: String) {
        // Each call builds a new dialog and replaces the field, so hideLoading() reaches only the
        // latest one. Before any showLoading(), hideLoading() does nothing because the field is
        // null.
        loading = QMUITipDialog.Builder(context)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .setTipWord(text)
            .create()
        loading?.show()
    }

    fun hideLoading() {
        loading?.dismiss()
    }
}
