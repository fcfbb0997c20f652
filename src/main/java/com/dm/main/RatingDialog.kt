/*
 * Shows a star-rating dialog at 80% of screen width and remembers the last rating in int
 * preferences. onCreate must set the content view before initViews runs, because initViews looks
 * up the RatingBar and the Button in that layout. On commit, a rating of 3 or below only shows a
 * thank-you toast, while a higher one opens the app's market page. Both of these paths store 2
 * under SHOW_RATING and dismiss; a failed market launch keeps the dialog open.
 */
package com.dm.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.RatingBar
import app.mood.ScreenMetrics
import app.mood.getIntPref
import app.mood.log
import app.mood.putIntPref
import app.mood.showShortToast
import com.adaptext.mdaily.R

class RatingDialog: AlertDialog {

    private val ratingKey = "rating_value"

    private var rating = 0

    constructor(context: Context?) : super(context)

    private fun initViews() {
        findViewById<RatingBar>(R.id.rbRating).onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { _, value, _ ->
                    rating = value.toInt()
                    "RatingActivity_onRatingFinal".log(rating)
                }
        rating = context.getIntPref(ratingKey)
        findViewById<RatingBar>(R.id.rbRating).rating = rating.toFloat()
        findViewById<Button>(R.id.btnCommit).setOnClickListener {
            // The rating is saved before branching, so it persists even when the market launch
            // fails.
            context.putIntPref(ratingKey, rating)
            if (rating <= 3) {
                context.showShortToast(context.getString(R.string.commit_rating))
                context.putIntPref("SHOW_RATING", 2)
                dismiss()
            } else {
                try {
                    val uri = Uri.parse("market://details?id=" + context.packageName);
                    val intent = Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the activity start even when the Context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent);
                    context.putIntPref("SHOW_RATING", 2)
                    dismiss()
                } catch (e: Exception) {
                    context.showShortToast(context.getString(R.string.commit_rating_failed))
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_rating_dialog)

        window?.let {
            it.decorView.setBackgroundColor(Color.TRANSPARENT)
            it.decorView.setPadding(0,0,0,0)
            val layoutParams = it.attributes
            // For example, a 1080 px wide screen gives an 864 px wide dialog.
            layoutParams.width = (ScreenMetrics.getScreenWidth() * 0.8).toInt()
            it.attributes = layoutParams
        }

        initViews()
    }
}
