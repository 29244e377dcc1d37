/*
 * Shows cached log messages newest first in a list and lets the user pick the LogCache log level
 * from a spinner. The fragment is its own coroutine scope on the main dispatcher. The adapter
 * registers a LogCache listener whose callbacks launch in that scope to replace the message list,
 * and the spinner writes the chosen level back to LogCache. onDestroyView cancels those coroutines
 * and drops the listeners, so no update reaches a destroyed view.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.galrovan.utils.log.LogLevel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import tv.spotx.smartclientandroid.app.demo.R
import tv.spotx.smartclientandroid.lib.utils.LogCache

class LogOutput : Fragment(), CoroutineScope {
	private val job = Job()

	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + job

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.fragment_log_output, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		requireView().findViewById<RecyclerView>(R.id.logOutput).apply {
			layoutManager = LinearLayoutManager(this@LogOutput.context)
		}
		requireView().findViewById<RecyclerView>(R.id.logOutput).apply {
			adapter = LogOutputAdapter()
		}
		requireView().findViewById<Spinner>(R.id.spinner).apply {
			// The entries follow LogLevel.values() order, which is what lets position and ordinal
			// map onto each other both ways below.
			adapter = ArrayAdapter(
				view.context, R.layout.log_output_row,
				R.id.message, LogLevel.values().map { e -> e.toString() }
			)
		}


		// Starts on the current level, since a spinner position equals the LogLevel ordinal.
		requireView().findViewById<Spinner>(R.id.spinner).setSelection(LogCache.logLevel.ordinal)
		requireView().findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				launch {
					LogCache.logLevel = LogLevel.values()[position]
				}
			}

			override fun onNothingSelected(p0: AdapterView<*>?) {

			}
		}
	}

	override fun onDestroyView() {
		// Only the running coroutines end, so the view made again after the back stack can launch.
		job.cancelChildren()
		// Clears every listener in LogCache.listener, including the adapter's. The next
		// onViewCreated creates a new adapter, whose init registers again.
		LogCache.listener.clear()
		super.onDestroyView()
	}

	private inner class LogOutputAdapter : RecyclerView.Adapter<LogViewHolder>() {
		init {
			// Launching in the fragment's scope runs the update on the main dispatcher, where the
			// adapter is touched. It also stops the update once that scope's children are
			// cancelled.
			LogCache.listener += {
				launch { messages = it.reversed() }
			}
		}

		/**
		 * Starts from the cached formatted messages reversed, newest first, like every later
		 * update.
		 */
		var messages = LogCache.messagesFormatted.reversed()
			set(value) {
				field = value
				// Each update replaces the whole list, so every visible row is rebound.
				notifyDataSetChanged()
			}

		override fun getItemCount(): Int {
			return messages.size
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
			return LogViewHolder.create(parent)
		}

		override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
			holder.bind(messages[position])
		}
	}

	private class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

		@Suppress("DEPRECATION")
		fun bind(msg: String) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				itemView.findViewById<TextView>(R.id.message).apply {
					// FROM_HTML_MODE_LEGACY is 0, so the OR leaves just the compact mode flags.
					text = Html.fromHtml(
						msg,
						Html.FROM_HTML_MODE_COMPACT
							.or(Html.FROM_HTML_MODE_LEGACY)
					)
				}
			} else {
				// Below Android N only the deprecated one-argument fromHtml exists, which is why
				// bind carries the suppression.
				itemView.findViewById<TextView>(R.id.message).apply {
					text = Html.fromHtml(msg)
				}
			}
		}

		companion object {
			fun create(parent: ViewGroup): LogViewHolder {
				return LogViewHolder(
					LayoutInflater.from(parent.context)
						.inflate(R.layout.log_output_row, parent, false)
				)
			}
		}
	}
}
