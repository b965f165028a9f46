/* Stand-in for Anko's startActivity (Anko is not served on any registry here). */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Takes no extras, unlike Anko's version, which also accepts key-value pairs and puts them into
 * the intent.
 */
inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))
