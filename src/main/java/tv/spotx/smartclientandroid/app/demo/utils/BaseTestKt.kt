/*
 * Holds the demo app's package name as a top-level constant.
 */
@file:JvmName("BaseTestKt")

package tv.spotx.smartclientandroid.app.demo.utils

const val DEMO_PACKAGE_NAME = "tv.spotx.smartclientandroid.app.demo"
