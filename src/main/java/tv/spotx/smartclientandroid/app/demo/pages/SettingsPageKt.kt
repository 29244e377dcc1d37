@file:JvmName("SettingsPageKt")

package tv.spotx.smartclientandroid.app.demo.pages

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner

/**
 * Calls the block with the position of every selected item; nothing happens when the selection
 * is cleared.
 */
fun Spinner.onItemSelected(block: (position: Int) -> Unit) {
    // This replaces any listener set before, so only the last block given to a spinner is ever
    // called.
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            block(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}

/**
 * Calls the block with the text after each change.
 */
fun EditText.afterTextChanged(block: (editable: Editable?) -> Unit) {
    // Unlike the spinner helper, this adds a watcher. Each call stacks one more block on the same
    // field.
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            block(editable)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}
