/*
 * A text view that shows a label on a state-coloured background and can reset that background to
 * colorPrimary after a delay. configureJobState sets the label and colour, and for a nonzero
 * duration hidePositiveIn schedules the reset in the caller's scope. The pending job is kept in
 * hideJob so that the next configure call cancels it first.
 */
package tv.spotx.smartclientandroid.app.demo.pages

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.galrovan.utils.coroutines.builder.launchEx
import de.galrovan.utils.time.duration.IDurationEx
import de.galrovan.utils.time.duration.milliseconds
import de.galrovan.utils.time.duration.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import tv.spotx.smartclientandroid.app.demo.R

open class JobStateIndicator @JvmOverloads constructor(
	context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attr, defStyleAttr) {

	companion object {
		val STATIC_VISIBLE = 0.milliseconds

		enum class State(val colorRes: Int) {
			POSITIVE(R.color.background_job_state_finished),
			ACTIVE(R.color.background_job_state_active),
			INACTIVE(R.color.colorPrimary),
		}
	}

	private var hideJob: Job? = null

	fun configureJobState(
		label: String,
		positiveDuration: IDurationEx = STATIC_VISIBLE,
		scope: CoroutineScope,
		state: State = State.POSITIVE
	) {
		// Cancelling first stops an older delayed reset from wiping out the colour that is set
		// below.
		hideJob?.cancel()

		text = label
		setBackgroundResource(state.colorRes)

		if (positiveDuration.notZero) {
			hidePositiveIn(positiveDuration, scope)
		}
	}

	private fun hidePositiveIn(delay: IDurationEx, scope: CoroutineScope) {
		hideJob = scope.launchEx(delay = delay.toDuration()) {
			setBackgroundResource(R.color.colorPrimary)
		}
	}
}
