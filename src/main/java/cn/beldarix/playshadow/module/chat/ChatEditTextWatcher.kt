/*
 * Swaps the chat bar's add button and send button as the input goes between empty and non-empty,
 * and shows a warning at the 500 character mark. Only afterTextChanged does any work. Each pass
 * looks its views up on the activity again, and the send button's visibility is the state that
 * decides whether a swap is still due.
 */
package cn.beldarix.playshadow.module.chat

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.view.animation.LinearInterpolator
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.playshadow.R
import com.github.florent37.viewanimator.ViewAnimator

class ChatEditTextWatcher(private val activity: ChatActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            if (s.isEmpty()) {
                // Runs only while the send button is visible, so clearing an already empty field
                // does not start the animations again.
                if (activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility == View.VISIBLE) {
                    ViewAnimator
                            .animate(activity.findViewById<ImageButton>(R.id.add_img))
                            .scale(0f, 1f)
                            .interpolator(LinearInterpolator())
                            .duration(200)
                            .start()
                    // The send button is set to INVISIBLE only when its 200 ms shrink stops, so it
                    // stays VISIBLE while the animation runs.
                    ViewAnimator
                            .animate(activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
                            .scale(1f, 0f)
                            .interpolator(LinearInterpolator())
                            .onStop { activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility = View.INVISIBLE }
                            .duration(200)
                            .start()
                }
            } else {
                if (activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility != View.VISIBLE) {
                    // Visibility is set before the grow animation so that the scale from 0 to 1
                    // can be seen; the check above keeps later keystrokes from restarting it.
                    activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin).visibility = View.VISIBLE
                    ViewAnimator
                            .animate(activity.findViewById<ImageButton>(R.id.add_img))
                            .scale(1f, 0f)
                            .interpolator(LinearInterpolator())
                            .duration(200)
                            .start()
                    ViewAnimator.animate(activity.findViewById<TypeFaceTextView>(R.id.fasong_sixin))
                            .scale(0f, 1f)
                            .interpolator(LinearInterpolator())
                            .duration(200)
                            .start()
                }
            }
            // The test is equality, not >=, so the toast shows only on a change that leaves
            // exactly 500 characters.
            if (s.length == 500) {
                activity.showToast("最多输入500字")
            }

        }
    }

}
