/*
 * Lets a view take a lambda with no arguments as its click handler; the clicked view is not passed
 * on.
 */
package com.xw.powersave.hottest.ext

import android.view.View

fun View.setClickHandler(handler: () -> Unit) {
    setOnClickListener { handler() }
}
