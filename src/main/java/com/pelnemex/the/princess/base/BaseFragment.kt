/*
 * Subclasses give a layout id and a setup hook. onCreateView inflates the layout and onViewCreated
 * then runs the hook, so the hook runs again each time the view is rebuilt.
 */
package com.pelnemex.the.princess.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId() and calls initKotlinWidget() once the view exists, so synthetic view
 * properties can be used there.
 */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int

    abstract fun initKotlinWidget()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initKotlinWidget()
    }
}
