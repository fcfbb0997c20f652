/*
 * Runs the main screen: mood texts from MoodTextRepository are shown as bubbles at a fixed set of
 * slot positions inside the flRandom container, and the buttons lead to other activities, most of
 * them after asking InterstitialAdManager to load its next ad. The listener is registered in
 * onCreate after initCoordinates and feeds showMoodMessage. Clicking a bubble opens
 * MoodTextActivity with its text, removes the text from the repository and returns the bubble's
 * slot to availableIndexes for the next text. The language from CustomApplication is applied in
 * attachBaseContext. The process is ended in onDestroy only after the exit dialog's confirm button
 * has set exitRequested.
 */
package com.dm.main

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.model.Coordinate
import app.model.MoodTextData
import app.mood.ErrorLogger
import app.mood.InterstitialAdManager
import app.mood.LocaleHelper
import app.mood.MoodTextRepository
import app.mood.ScreenMetrics
import app.mood.getIntPref
import com.adaptext.mdaily.R
import com.dm.view.ContainerLayout
import com.dm.view.ImgStrokeLayout
import com.dm.view.MainMsgView
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import java.util.Locale
import kotlin.system.exitProcess

class MainActivity : AppCompatActivity() {


    /**
     * Slot positions built by initCoordinates; showMoodMessage reads them, so they must exist
     * before the first text arrives. Each entry's width becomes a bubble's left margin and its
     * height its top margin.
     */
    private lateinit var coordinates: ArrayList<Coordinate>

    /**
     * Next slot for sequential placement; showMoodMessage wraps it to 0 once it reaches
     * coordinates.size.
     */
    private var currentIndex: Int = 0
    private var exitRequested = false
    /**
     * Shared by the throw button and bubble clicks, so a click on either within 500 ms of the last
     * one is ignored.
     */
    private var lastClickTime = 0L
    private val clickIntervalMs = 500L
    /**
     * Slots freed by clicked bubbles, waiting to be reused.
     */
    private val availableIndexes = ArrayList<Int>()
    private val ratingValueKey = "rating_value"
    /**
     * Built lazily, so the dialog is only created the first time onResume has to show it.
     */
    private val popupDialog: RatingDialog by lazy { RatingDialog(this) }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // The locale is also written into the override configuration and the resources only on API
        // 21–25; attachBaseContext applies it on every level.
        if (Build.VERSION.SDK_INT in 21..25) {
            overrideConfiguration?.setLocale(Locale(CustomApplication.language))
            resources.updateConfiguration(overrideConfiguration, resources.displayMetrics)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase is force-unwrapped, so a null base context throws here.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase!!, Locale(CustomApplication.language)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ErrorLogger.debug("logsss", "onCreate")
        setContentView(R.layout.activity_main)
        ErrorLogger.info("mainActivity", ScreenMetrics.getScreenHeight())
        // initCoordinates fills coordinates and may move the container; observeMoods runs later in
        // this method, once the slots exist.
        initCoordinates()
        setupThrowButton()
        setupFishingButton()

        val islPopular = findViewById<ImgStrokeLayout>(R.id.islPopular)
        islPopular.setOnClickListener {
           startActivity(Intent(this,MessageActivity::class.java))
        }

        val islLanguage = findViewById<ImgStrokeLayout>(R.id.islLanguage)
        islLanguage.setOnClickListener {
            startActivity(Intent(this, LanguageActivity::class.java))
        }

        val islRec = findViewById<ImgStrokeLayout>(R.id.islRec)
        islRec.setOnClickListener {
            InterstitialAdManager.getInstance().loadNextAd()
            startActivity<RecommendActivity>()
        }


        val islMoods = findViewById<ImgStrokeLayout>(R.id.islMoods)
        islMoods.setOnClickListener {
            InterstitialAdManager.getInstance().loadNextAd()
            startActivity(Intent(this, PersonalActivity::class.java))
        }
        // MoodTextRepository is the only source of bubbles: a second registration would hand each
        // stored row over twice.
        observeMoods()
    }

    private fun setupThrowButton() {
        val islThrow = findViewById<ImgStrokeLayout>(R.id.islThrow)
        islThrow.setOnClickListener {
            if (checkDebounce()) {
                InterstitialAdManager.getInstance().loadNextAd()
                val intent = Intent(this, SendActivity::class.java)
                startActivity(intent)
                val flRandom = findViewById<ContainerLayout>(R.id.flRandom)
                flRandom.stopHeartBeat()
            }
        }
    }

    /**
     * lastClickTime is updated even when a click is rejected. Clicks at 1000, 1300 and 1700 ms:
     * the first passes, the second fails (300 < 500), and the third fails too (400 < 500).
     */
    private fun checkDebounce(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isValidClick = (currentTime - lastClickTime) >= clickIntervalMs
        lastClickTime = currentTime
        return isValidClick
    }

    fun getStatusBarHeight(): Int {
        // If the system dimen is not found, resourceId is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    private fun showMoodMessage(moodText: MoodTextData) {
        // MoodTextRepository delivers into this method for each stored and each moved text, so the
        // lock serialises the read-modify-write of currentIndex and availableIndexes.
        synchronized(this) {
        val flRandom = findViewById<ContainerLayout>(R.id.flRandom)

        // When the container already holds as many children as there are slots, the text is
        // dropped. It is neither shown nor queued.
        val childCount = flRandom.childCount
        if (childCount >= coordinates.size) {
        return
        }

        // Freed slots are drawn at random and removed, so a freed slot is picked this way only
        // once; once the list is empty, placement falls back to the sequential currentIndex.
        if (availableIndexes.isNotEmpty()) {
        val randomPosition = (Math.random() * availableIndexes.size).toInt()
        currentIndex = availableIndexes.removeAt(randomPosition)
        }
        val mainMsgView = MainMsgView(this)
        mainMsgView.moodText = moodText
        mainMsgView.setBackgroundResource(R.mipmap.icon_main_msg)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        ErrorLogger.info("coordinate", "indexi ----> " + currentIndex)
        // After sequential placement has used slots 0 to 4, currentIndex is 5, which equals
        // coordinates.size, so it wraps back to slot 0.
        if (currentIndex >= coordinates.size) {
            currentIndex = 0
        }
        val coordinate = coordinates[currentIndex]
        // The slot number is kept on the view so the click handler can hand it back to
        // availableIndexes.
        mainMsgView.index = currentIndex
        currentIndex++

        layoutParams.leftMargin = coordinate.width
        layoutParams.topMargin = coordinate.height
        mainMsgView.layoutParams = layoutParams
        flRandom.addMessageView(mainMsgView) { view, moodTextData ->
            if (checkDebounce()) {
                InterstitialAdManager.getInstance().loadNextAd()
                startMoodTextActivity(moodTextData)
                // moodId is force-unwrapped, so a text without an id throws when its bubble is
                // clicked.
                MoodTextRepository.removeMoodContainer(moodTextData.moodId!!)
                flRandom.cancelHeartBeat(view)
                // The freed slot is offered to the next message.
                availableIndexes.add((view as MainMsgView).index)
                flRandom.removeView(view)
            }
        }
    }
    }

    override fun onStart() {
        super.onStart()

        val flRandom = findViewById<ContainerLayout>(R.id.flRandom)
        // The heartbeat starts after 500 ms when flRandom.count is 0 or below, and otherwise on
        // the next pass of the message queue.
        flRandom.postDelayed(
            { findViewById<ContainerLayout>(R.id.flRandom).startHeartBeat() },
            if (flRandom.count <= 0) 500L else 0
        )
        if (CustomApplication.languageChanged) {
            // The flag is cleared so the recreated activity's onStart does not recreate it again.
            recreate()
            CustomApplication.languageChanged = false
        }
    }

    override fun onStop() {
        super.onStop()
        val flRandom = findViewById<ContainerLayout>(R.id.flRandom)
        // The heartbeat stops while the screen is hidden; onStart starts it again.
        flRandom.stopHeartBeat()
    }

    override fun onDestroy() {
        super.onDestroy()
        // exitApp only ends the process if the user confirmed the exit dialog; other destructions,
        // such as recreate, leave it running.
        exitApp()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back is consumed here, so it never closes the activity directly. Leaving goes
            // through the dialog.
            KeyEvent.KEYCODE_BACK -> {
                showExitDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.adl_hint))
        builder.setMessage(R.string.adl_msg)
        builder.setNegativeButton(
            R.string.adl_cancel
        ) { _, _ -> }
        builder.setPositiveButton(
            R.string.adl_yes
        ) { _, _ ->
            exitRequested = true
            finish()
        }
        val dialog: Dialog = builder.create()
        // Neither back nor an outside touch dismisses the dialog, so only its two buttons close
        // it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun setupFishingButton() {
        val islFishing = findViewById<ImgStrokeLayout>(R.id.islFishing)
        islFishing.setOnClickListener {
            InterstitialAdManager.getInstance().loadNextAd()
            // Null starts MoodTextActivity without a mood_text extra.
            startMoodTextActivity(null)
        }
    }

    private fun startMoodTextActivity(moodTextData: MoodTextData?) {
        val intent = Intent(this, MoodTextActivity::class.java)
        if (moodTextData != null) {
            intent.putExtra("mood_text", moodTextData)
        }
        startActivity(intent)
    }

    private fun exitApp() {
        if (exitRequested) {
            exitProcess(0)
        }
    }

    /**
     * dip converts dp values into pixels for the current density, so the five slots follow the
     * screen size.
     */
    private fun initCoordinates() {
        val screenMetrics = ScreenMetrics
        coordinates = arrayListOf(
            Coordinate(dip(15), dip(40)),
            Coordinate(dip(35), screenMetrics.getScreenWidth() - dip(110)),
            Coordinate(dip(150), screenMetrics.getScreenWidth() / 2 - dip(90) / 2),
            Coordinate(dip(280), dip(30)),
            Coordinate(dip(290), screenMetrics.getScreenWidth() - dip(120))
        )

        if (screenMetrics.isTallScreen) {
            val flRandom = findViewById<ContainerLayout>(R.id.flRandom)
            val layoutParams = flRandom.layoutParams as RelativeLayout.LayoutParams
            // On tall screens the container is pushed down by an eighth-and-a-bit of the screen
            // height. For example, 2200 px / 8.8 gives a top margin of 250 px.
            layoutParams.topMargin = (screenMetrics.getScreenHeight() / 8.8).toInt()
            flRandom.layoutParams = layoutParams
            findViewById<ContainerLayout>(R.id.flRandom).requestLayout()
            val llHead = findViewById<LinearLayout>(R.id.llHead)
            val headParams = llHead.layoutParams as RelativeLayout.LayoutParams
            // The head's params object is changed in place, which moves the head row below the
            // status bar.
            headParams.topMargin = getStatusBarHeight()
        }
        // coordinateCount gives other classes the slot count; it can only be set from inside this
        // class.
        coordinateCount = coordinates.size
    }

    private fun observeMoods() {
        // Each text the repository delivers goes straight to showMoodMessage, on whichever thread
        // delivers it.
        MoodTextRepository.setOnMoodTextListener { moodTextData ->
            showMoodMessage(moodTextData)
        }
    }


    companion object {
        var coordinateCount: Int = 0
            private set
    }

    override fun onResume() {
        super.onResume()
        val ratingValue = getIntPref(ratingValueKey)
        // The rating prompt appears only while no rating is stored (value 0), two pages have been
        // closed, and the dialog is not already showing.
        if (ratingValue == 0 && CustomApplication.instance.closeCount == 2 && !popupDialog.isShowing) {
            popupDialog.show()
        }
    }
}
