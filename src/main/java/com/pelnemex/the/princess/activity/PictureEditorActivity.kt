/*
 * Opens the editor screen and carries the picture's path through it. show() puts the path, which
 * may be null, in the intent under PATH. init() then copies it from the intent into a new
 * fragment's arguments before adding that fragment to fl_fragment.
 */
package com.pelnemex.the.princess.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.pelnemex.the.princess.R
import com.pelnemex.the.princess.ad.AdActivity
import com.pelnemex.the.princess.fragment.PictureEditorFragment

/**
 * Hosts PictureEditorFragment and hands it the picture's path in its arguments.
 */
class PictureEditorActivity : AdActivity() {
    companion object {
        const val PATH = "path"

        fun show(context: Context, path: String?) {
            context.startActivity(Intent(context, PictureEditorActivity::class.java).putExtra(PATH, path))
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_picture_editor

    override fun init() {
        // A fragment is added only when fl_fragment holds none. After the activity is recreated,
        // the fragment manager restores the earlier fragment, and adding another would stack two
        // editors.
        if (supportFragmentManager.findFragmentById(R.id.fl_fragment) == null) {
            val fragment = PictureEditorFragment()
            fragment.arguments = Bundle().apply { putString(PATH, intent.getStringExtra(PATH)) }
            supportFragmentManager.beginTransaction().add(R.id.fl_fragment, fragment).commit()
        }
    }
}
