/*
 * Fragment that inflates the fragment_blank layout and sets up no widgets of its own.
 */
package com.pelnemex.the.princess.fragment

import com.pelnemex.the.princess.R
import com.pelnemex.the.princess.base.BaseFragment

class BlankFragment: BaseFragment() {
    override fun getLayoutId(): Int =R.layout.fragment_blank

    override fun initKotlinWidget() {

    }
}
