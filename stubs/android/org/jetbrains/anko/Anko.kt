// Stand-in for Anko (org.jetbrains.anko): small replacement of the one function this project calls.
// Kotlin, because Anko's `find` is a reified extension function that Java cannot declare.
package org.jetbrains.anko

import android.view.View

/** The view with this id under the receiver, cast to T. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T
