/*
 * Shows a form that mirrors a shared debug-settings object and writes each edit straight back to
 * it. The fragment implements IDebugSettings by delegating to IDebugSettings.debugSettings, so
 * every property it reads or assigns (adTag, deviceType, skipOffset and the rest) belongs to that
 * shared instance. onViewCreated first sets adapters and listeners, then calls loadSettings to
 * fill the widgets. After that, each widget's listener calls its matching store method.
 * onDestroyView saves once more and unhooks the reset callback. Values travel as text: numbers are
 * parsed with toIntOrNull, addresses go through toUri, and blank text usually becomes null.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.SimpleAdapter
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.fragment.app.Fragment
import java.util.Locale
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.app.demo.TopLevel
import tv.spotx.smartclientandroid.app.demo.utils.toUri
import tv.spotx.smartclientandroid.lib.dto.SxConnectionType
import tv.spotx.smartclientandroid.lib.dto.SxDeviceType
import tv.spotx.smartclientandroid.lib.utils.IDebugSettings

/**
 * The delegate expression is evaluated when the fragment is constructed, so
 * IDebugSettings.debugSettings must already be non-null at that point or the `!!` throws
 * NullPointerException.
 */
class SettingsPage : Fragment(), IDebugSettings by IDebugSettings.debugSettings!! {

    /**
     * Set by the ad tag text listener just before it moves the spinner to position 0, and consumed
     * by the spinner's selection listener so that one selection does not clear the text the user
     * is typing.
     */
    private var ignoreNextSelectionEvent = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.settings, container, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // AdTag
        requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).apply {
            // SimpleAdapter needs a list of maps, so each preset string is wrapped under the
            // single key "Value", which `from`/`to` bind to R.id.settings_item in the adtag_value
            // row layout.
            val urls = this@SettingsPage.resources.getStringArray(R.array.settings_ad_tags_entries).map { mapOf("Value" to it) }
            val from = arrayOf("Value")
            val to = intArrayOf(R.id.settings_item)
            adapter = SimpleAdapter(view.context, urls, R.layout.adtag_value, from, to)
        }
        // The spinner's positions match the indices of settings_ad_tags_entries because the
        // adapter was built from that same array in the same order. Position 0 stands for a custom
        // tag, so choosing it clears the URL field, while any other position copies that preset
        // into the field.
        requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).onItemSelected {
            if (ignoreNextSelectionEvent) {
                ignoreNextSelectionEvent = false
                return@onItemSelected
            }
            if (it == 0)
                requireView().findViewById<EditText>(R.id.customAdTagUrl).text.clear()
            else
                requireView().findViewById<EditText>(R.id.customAdTagUrl).setText(
                    resources.getStringArray(R.array.settings_ad_tags_entries)[it],
                    TextView.BufferType.EDITABLE
                )
            // Stores after the field has been updated, so storeAdTag sees the new text and not the
            // old.
            storeAdTag()
        }
        requireView().findViewById<EditText>(R.id.customAdTagUrl).afterTextChanged {
            val adTagValues = resources.getStringArray(R.array.settings_ad_tags_entries)
            // Typed text that matches no preset entry is a custom tag, so the spinner is moved to
            // position 0. The flag stops that move from wiping the text; it is set only when the
            // spinner really moves, since staying at 0 fires no selection event.
            if (!adTagValues.contains(it.toString())) {
                if (requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).selectedItemPosition != 0)
                    ignoreNextSelectionEvent = true
                // Called even when the spinner is already at 0; only the flag above depends on
                // whether it really moves.
                requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).setSelection(0)
            }
            storeAdTag()
        }
        // AdHeader
        requireView().findViewById<EditText>(R.id.customAdTitle).afterTextChanged {
            storeAdHeaderText()
        }
        requireView().findViewById<EditText>(R.id.customAdvertiserId).afterTextChanged {
            storeAdvertiserId()
        }
        requireView().findViewById<EditText>(R.id.adSkipOffset).afterTextChanged {
            storeSkipOffset()
        }
        // Device
        requireView().findViewById<Spinner>(R.id.customDeviceType).apply {
            // Position 0 is the "no change" entry and the enum names follow it, so every enum
            // value sits one place past its ordinal; storeDeviceType maps the extra entry back to
            // null.
            adapter = ArrayAdapter(
                view.context,
                android.R.layout.simple_list_item_1,
                SxDeviceType.values().map { it.toString() }.toMutableList().apply {
                    add(0, getString(R.string.settings_no_change_entry))
                }
            )
        }
        requireView().findViewById<Spinner>(R.id.customDeviceType).onItemSelected { storeDeviceType() }
        // Network
        requireView().findViewById<Spinner>(R.id.customNetworkReachability).apply {
            // Same layout as the device spinner: a "no change" entry at 0, followed by the
            // SxConnectionType names as produced by toString().
            adapter = ArrayAdapter(
                view.context,
                android.R.layout.simple_list_item_1,
                SxConnectionType.values().map { it.toString() }.toMutableList().apply {
                    add(0, getString(R.string.settings_no_change_entry))
                }
            )
        }
        requireView().findViewById<Spinner>(R.id.customNetworkReachability).onItemSelected {
            storeNetworkReachability()
        }
        // Display size
        requireView().findViewById<EditText>(R.id.customDisplayHeight).afterTextChanged {
            storeDisplayHeight()
        }
        requireView().findViewById<EditText>(R.id.customDisplayWidth).afterTextChanged {
            storeDisplayWidth()
        }
        // Bitrate
        requireView().findViewById<EditText>(R.id.customDesiredBitrate).afterTextChanged {
            storeDesiredBitrate()
        }
        requireView().findViewById<EditText>(R.id.customDesiredMimetypes).afterTextChanged {
            storeDesiredMimeTypes()
        }
        // opener
        requireView().findViewById<EditText>(R.id.settingsOpenerEditText).afterTextChanged {
            storeOpenerSettings()
        }
        // closer
        requireView().findViewById<EditText>(R.id.settingsCloserEditText).afterTextChanged {
            storeCloserSettings()
        }
        // bumper
        requireView().findViewById<EditText>(R.id.settingsBumperEditText).afterTextChanged {
            storeBumperSettings()
        }
        // separation for outstream
        requireView().findViewById<Switch>(R.id.settingsSeparationForOutstream).apply {
            // Fires on user toggles and also when loadSeparationForOutstream sets isChecked to a
            // different value, so a reload writes the same value back.
            setOnCheckedChangeListener { _, _ ->
                storeSeparationForOutstreamSettings()
            }
        }
        // useCoreAsProgressSource
        requireView().findViewById<Switch>(R.id.useCoreAsProgressSourceSwitch).apply {
            setOnCheckedChangeListener { _, _ ->
                storeUseCoreAsProgressSource()
            }
        }
        // The adapter is not set here, so its items come from whatever populated the spinner;
        // storeContentVideoUrl expects each item's text to contain ": ".
        requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner).apply {
            onItemSelected { storeContentVideoUrl() }
        }

        // Reload the fields whenever the settings are reset
        resetListener = this::loadSettings

        // Listeners are attached before this call, so filling a widget can trigger its store
        // method, which writes back the value just read.
        loadSettings()
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while the view still exists; every store method calls
        // requireView, which throws IllegalStateException once the view is gone.
        storeSettings()
        (activity as? TopLevel)?.let { it.menuItemType = null }
        // Replaces the reload callback with a no-op so that a reset after the view is destroyed
        // does not run loadSettings against a missing view.
        resetListener = { }
        super.onDestroyView()
    }

    /**
     * Each load method reads one shared property and pushes it into its widget; a null value
     * resets the widget to empty or to the spinner's default position.
     */
    private fun loadSettings() {
        loadAdTag()
        loadAdTitle()
        loadAdvertiserId()
        loadSkipOffset()
        loadDeviceType()
        loadNetworkReachability()
        loadDisplayWidth()
        loadDisplayHeight()
        loadDesiredBitrate()
        loadDesiredMimeTypes()
        loadOpenerSettings()
        loadCloserSettings()
        loadBumperSettings()
        loadSeparationForOutstream()
        loadUseCoreAsProgressSource()
        loadContentVideoUrl()
    }

    private fun loadAdTag() {
        // Shadows the property with its string form so it can be compared against the preset
        // strings and put into the text field.
        val adTag = adTag?.toString()
        val adTagValues = resources.getStringArray(R.array.settings_ad_tags_entries)
        // indexOf returns -1 for a tag that is not a preset, and max turns that into 0, the custom
        // position. For example, a tag equal to preset 3 selects 3, while any other tag selects 0
        // and keeps its text in the field.
        requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).setSelection(
            Math.max(0, adTagValues.indexOf(adTag))
        )
        requireView().findViewById<EditText>(R.id.customAdTagUrl).setText(adTag, TextView.BufferType.EDITABLE)
        // With no stored tag, the field is cleared explicitly and the spinner is forced to the
        // custom position.
        if (adTag == null) {
            requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).setSelection(0)
            requireView().findViewById<EditText>(R.id.customAdTagUrl).text.clear()
        }
    }

    private fun loadAdTitle() {
        adTitle?.let {
            requireView().findViewById<EditText>(R.id.customAdTitle).setText(it, TextView.BufferType.EDITABLE)
        } ?: requireView().findViewById<EditText>(R.id.customAdTitle).text.clear()
    }

    private fun loadAdvertiserId() {
        advertiserId?.let {
            requireView().findViewById<EditText>(R.id.customAdvertiserId).setText(it, TextView.BufferType.EDITABLE)
        } ?: requireView().findViewById<EditText>(R.id.customAdvertiserId).text.clear()
    }

    private fun loadSkipOffset() {
        skipOffset?.let {
            requireView().findViewById<EditText>(R.id.adSkipOffset).setText(
                "$it",
                TextView.BufferType.EDITABLE
            )
        } ?: requireView().findViewById<EditText>(R.id.adSkipOffset).text.clear()
    }

    private fun loadDeviceType() {
        deviceType?.let {
            // Linear search comparing each item's text with the enum's toString(). If nothing
            // matches, the current selection is left unchanged; the "no change" entry at 0 is
            // chosen only when the value is null.
            for (i in 0 until requireView().findViewById<Spinner>(R.id.customDeviceType).adapter.count) {
                if (requireView().findViewById<Spinner>(R.id.customDeviceType).adapter.getItem(i).toString() == deviceType.toString()) {
                    requireView().findViewById<Spinner>(R.id.customDeviceType).setSelection(i)
                }
            }
        } ?: requireView().findViewById<Spinner>(R.id.customDeviceType).setSelection(0)
    }

    private fun loadNetworkReachability() {
        networkReachability?.let {
            for (i in 0 until requireView().findViewById<Spinner>(R.id.customNetworkReachability).adapter.count) {
                if (requireView().findViewById<Spinner>(R.id.customNetworkReachability).adapter.getItem(i).toString() == networkReachability.toString()) {
                    requireView().findViewById<Spinner>(R.id.customNetworkReachability).setSelection(i)
                }
            }
        } ?: requireView().findViewById<Spinner>(R.id.customNetworkReachability).setSelection(0)
    }

    private fun loadDisplayWidth() {
        displayWidth?.let {
            requireView().findViewById<EditText>(R.id.customDisplayWidth).setText("${it}", TextView.BufferType.EDITABLE)
        } ?: requireView().findViewById<EditText>(R.id.customDisplayWidth).text.clear()
    }

    private fun loadDisplayHeight() {
        displayHeight?.let {
            requireView().findViewById<EditText>(R.id.customDisplayHeight).setText(
                "${it}",
                TextView.BufferType.EDITABLE
            )
        } ?: requireView().findViewById<EditText>(R.id.customDisplayHeight).text.clear()
    }

    private fun loadDesiredBitrate() {
        desiredBitrate?.let {
            requireView().findViewById<EditText>(R.id.customDesiredBitrate).setText(
                "${it}",
                TextView.BufferType.EDITABLE
            )
        } ?: requireView().findViewById<EditText>(R.id.customDesiredBitrate).text.clear()
    }

    private fun loadDesiredMimeTypes() {
        desiredMimeTypes?.let {
            // Joined with commas, the reverse of storeDesiredMimeTypes, which splits on ","; for
            // example, two types "a" and "b" show as "a,b". Spaces are not trimmed either way.
            requireView().findViewById<EditText>(R.id.customDesiredMimetypes).setText(
                it.joinToString(","),
                TextView.BufferType.EDITABLE
            )
        } ?: requireView().findViewById<EditText>(R.id.customDesiredMimetypes).text.clear()
    }

    private fun loadOpenerSettings() {
        // A null value shows as empty text, which storeOpenerSettings turns back into null; the
        // closer and bumper fields follow the same round trip.
        requireView().findViewById<EditText>(R.id.settingsOpenerEditText)
            .setText(opener?.toString() ?: "", TextView.BufferType.EDITABLE)
    }

    private fun loadCloserSettings() {
        requireView().findViewById<EditText>(R.id.settingsCloserEditText)
            .setText(closer?.toString() ?: "", TextView.BufferType.EDITABLE)

    }

    private fun loadBumperSettings() {
        requireView().findViewById<EditText>(R.id.settingsBumperEditText)
            .setText(bumper?.toString() ?: "", TextView.BufferType.EDITABLE)
    }

    private fun loadSeparationForOutstream() {
        requireView().findViewById<Switch>(R.id.settingsSeparationForOutstream)
            .isChecked = separationForOutstream
    }

    private fun loadUseCoreAsProgressSource() {
        requireView().findViewById<Switch>(R.id.useCoreAsProgressSourceSwitch)
            .isChecked = useCoreAsProgressSource
    }

    private fun loadContentVideoUrl() {
        // A local copy lets the null check smart-cast, since a delegated property cannot be
        // smart-cast.
        val contentVideo = contentVideo
        if (contentVideo != null) {
            for (i in 0 until requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner).adapter.count) {
                val itemValue = requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner)
                    .adapter.getItem(i)?.toString()?.split(": ")?.get(1)
                if (itemValue?.toUri() == contentVideo) {
                    requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner).setSelection(i)
                }
            }
        } else {
            // With no stored video, position 1 is selected, so the adapter must hold at least two
            // items.
            requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner).setSelection(1)
        }
    }

    /**
     * Writes every field back in one pass, using the same conversions as the per-widget listeners.
     */
    private fun storeSettings() {
        storeAdTag()
        storeAdHeaderText()
        storeAdvertiserId()
        storeSkipOffset()
        storeDeviceType()
        storeNetworkReachability()
        storeDisplayWidth()
        storeDisplayHeight()
        storeDesiredBitrate()
        storeDesiredMimeTypes()
        storeOpenerSettings()
        storeCloserSettings()
        storeBumperSettings()
        storeSeparationForOutstreamSettings()
        storeContentVideoUrl()
    }

    private fun storeAdTag() {
        // Precedence: non-blank typed text wins, then a chosen preset, otherwise a Uri built from
        // empty text rather than null. For example, blank text with the spinner at 2 stores preset
        // 2.
        adTag = if (requireView().findViewById<EditText>(R.id.customAdTagUrl).text.isNotBlank()) {
            requireView().findViewById<EditText>(R.id.customAdTagUrl).text.toString().toUri()
        } else if (requireView().findViewById<Spinner>(R.id.customAdTagsSpinner).selectedItemPosition > 0) {
            resources.getStringArray(R.array.settings_ad_tags_entries)[requireView().findViewById<Spinner>(
                R.id.customAdTagsSpinner
            ).selectedItemPosition].toUri()
        } else {
            "".toUri()
        }
    }

    private fun storeAdHeaderText() {
        adTitle = requireView().findViewById<EditText>(R.id.customAdTitle).text.toString().nullIfBlank()
    }

    private fun storeAdvertiserId() {
        advertiserId = requireView().findViewById<EditText>(R.id.customAdvertiserId).text.toString().nullIfBlank()
    }

    private fun storeSkipOffset() {
        // toIntOrNull yields null for empty text, non-digits or values beyond Int range, so "5"
        // stores 5 while "abc" or "99999999999" stores null.
        skipOffset = requireView().findViewById<EditText>(R.id.adSkipOffset).text.toString().toIntOrNull()
    }

    private fun storeDeviceType() {
        val deviceTypeString = requireView().findViewById<Spinner>(R.id.customDeviceType).selectedItem.toString()
        // A blank entry or the "no change" entry gives null. Otherwise the text is uppercased with
        // the default locale and looked up with valueOf, which throws IllegalArgumentException if
        // no constant matches.
        deviceType = if (deviceTypeString.isBlank() || context?.getString(R.string.settings_no_change_entry) == deviceTypeString)
            null
        else SxDeviceType.valueOf(deviceTypeString.uppercase(Locale.getDefault()))
    }

    private fun storeNetworkReachability() {
        val networkReachabilityString =
            requireView().findViewById<Spinner>(R.id.customNetworkReachability).selectedItem.toString()
        networkReachability =
            if (networkReachabilityString.isBlank() || context?.getString(R.string.settings_no_change_entry) == networkReachabilityString)
                null
            else SxConnectionType.valueOf(networkReachabilityString)
    }

    private fun storeDisplayWidth() {
        displayWidth = requireView().findViewById<EditText>(R.id.customDisplayWidth).text.toString().toIntOrNull()
    }

    private fun storeDisplayHeight() {
        displayHeight = requireView().findViewById<EditText>(R.id.customDisplayHeight).text.toString().toIntOrNull()
    }

    private fun storeDesiredBitrate() {
        desiredBitrate =
            requireView().findViewById<EditText>(R.id.customDesiredBitrate).text.toString().nullIfBlank()?.toIntOrNull()
    }

    private fun storeDesiredMimeTypes() {
        desiredMimeTypes = requireView().findViewById<EditText>(R.id.customDesiredMimetypes).text.toString()
            .nullIfBlank()?.split(",")
    }

    private fun storeOpenerSettings() {
        opener = requireView().findViewById<EditText>(R.id.settingsOpenerEditText).text.toString().nullIfBlank()
            ?.toUri()
    }

    private fun storeCloserSettings() {
        closer = requireView().findViewById<EditText>(R.id.settingsCloserEditText).text.toString().nullIfBlank()
            ?.toUri()
    }

    private fun storeBumperSettings() {
        bumper = requireView().findViewById<EditText>(R.id.settingsBumperEditText).text.toString().nullIfBlank()
            ?.toUri()
    }

    private fun storeSeparationForOutstreamSettings() {
        separationForOutstream = requireView().findViewById<Switch>(R.id.settingsSeparationForOutstream).isChecked
    }

    private fun storeUseCoreAsProgressSource() {
        useCoreAsProgressSource = requireView().findViewById<Switch>(R.id.useCoreAsProgressSourceSwitch).isChecked
    }

    /**
     * Takes the text after the first ": " of the selected item, so "Clip: some/path" stores the
     * Uri of "some/path". Index 1 throws if the separator is missing.
     */
    private fun storeContentVideoUrl() {
        val contentVideoUrl =
            requireView().findViewById<AppCompatSpinner>(R.id.contentVideoSpinner).selectedItem.toString()
                .split(": ")[1]
        contentVideo = contentVideoUrl.toUri()
    }

    /**
     * Returns null for null, empty or whitespace-only text, and otherwise returns the receiver as
     * is, without trimming it.
     */
    private fun String?.nullIfBlank(): String? {
        return if (this.isNullOrBlank()) null
        else this
    }

}
