/*
 * Small Kotlin extensions for setting view height and visibility, posting a block with the view as
 * receiver, reading a text asset and parsing a string into a Uri. The height helpers return early
 * when the height already matches, so repeated calls request no extra layout pass.
 */
@file:JvmName("ExtensionsKt")

package tv.spotx.smartclientandroid.app.demo.utils

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup

/**
 * Discards the receiver and returns Unit, so an expression of any type can stand where Unit is
 * expected.
 */
fun <T> T.asUnit() {
    // This is a noop
}

// view

fun View.wrapContentHeight() {
    if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)
        return

    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    requestLayout()
}

fun View.matchParentHeight() {
    if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT)
        return

    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    requestLayout()
}

fun View.onePixelHeight() {
    if (layoutParams.height == 1)
        return

    layoutParams.height = 1
    requestLayout()
}

fun View.toGone() {
    visibility = View.GONE
}

fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toInvisible() {
    visibility = View.INVISIBLE
}

/**
 * Queues block on the view's message queue with the view as receiver and returns post's Boolean
 * result.
 */
fun <T : View> T.postIt(block: T.() -> Unit) = post { block() }

// context

fun Context.readAsset(filename: String): String {
    val inputStream = assets.open(filename)

    // The buffer is sized from available() and filled by one read before close, and Kotlin's
    // String(ByteArray) decodes the bytes as UTF-8.
    val size = inputStream.available()
    val buffer = ByteArray(size)

    inputStream.read(buffer)
    inputStream.close()

    return String(buffer)
}

// uri

fun String.toUri(): Uri = Uri.parse(this)
