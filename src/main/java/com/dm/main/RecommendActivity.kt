/*
 * Shows the daily mood recommendations as swipeable pages, each with a photo, its text and a
 * month/year label, and lets the user copy the text or save the photo into DCIM/MoodImage.
 * onCreate loads the moods from MoodTextRepository, and populateViewPager inflates one view per
 * mood and hands the views to MoodPagerAdapter. Saving runs requestStoragePermission, then
 * PermissionGrantCallback runs the work off the main thread, then downloadDayMood fetches the file
 * with Glide and writes it through MediaStore on Android Q and above or as a plain file below. The
 * shared loadingDialog is opened on the save tap, and the denial, existing-file, success and
 * failure paths each dismiss it on the UI thread.
 */
package com.dm.main

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.adaptext.mdaily.R
import com.bumptech.glide.Glide
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

import app.model.DayMoodText
import app.mood.ErrorLogger
import app.mood.InterstitialAdManager
import app.mood.LocaleHelper
import app.mood.MoodTextRepository
import app.mood.showLoadingDialog
import app.mood.showShortToast
import app.dialog.LoadingDialog

import org.jetbrains.anko.doAsync

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecommendActivity : AppCompatActivity() {

    /**
     * Set by the save button's click handler and dismissed by whichever save path ends; a second
     * tap replaces the reference, so only the latest dialog is dismissed.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Filled from the repository callback; list order is page order.
     */
    private val dayMoods = ArrayList<DayMoodText>()
    /**
     * One inflated page per entry of dayMoods, in the same order, and shared with the pager
     * adapter.
     */
    private val pageViews = ArrayList<View>()
    lateinit var pagerAdapter: MoodPagerAdapter

    /**
     * Runs below Android Q on the permission callback's background thread; copies the fetched
     * bytes to DCIM/MoodImage/<moodId>.jpg. Any exception, including a write into a directory
     * mkdir could not create (it makes only the last level), ends in the failure toast.
     */
    private fun saveImageToDcim(moodId: Long, imageFile: File) {
        try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/MoodImage")
            if (!dir.exists()) {
                dir.mkdir()
            }
            val file = File(dir, "$moodId.jpg")
            file.writeBytes(imageFile.readBytes())
            // Has the media scanner index the new file so it shows in the gallery; the scan result
            // is ignored.
            MediaScannerConnection.scanFile(CustomApplication.instance, arrayOf(file.path), null, NoOpScanListener)
            this.runOnUiThread {
                val string = CustomApplication.instance.getString(R.string.download_success)
                showShortToast(string)
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            this.runOnUiThread {
                val string = CustomApplication.instance.getString(R.string.download_failure)
                showShortToast(string)
                loadingDialog?.dismiss()
            }
        }
    }

    /**
     * Called on a background thread. The toast and the dialog dismissal are posted to the UI
     * thread on both the success path and the failure path; a write that throws is closed and
     * reported by the caller, downloadDayMood.
     */
    private fun saveImageViaResolver(uri: Uri?, resolver: ContentResolver?, imageFile: File) {
            if (uri != null) {
                // use closes the stream even when write throws, and that exception reaches the
                // catch in downloadDayMood.
                resolver?.openOutputStream(uri)?.use { it.write(imageFile.readBytes()) }
                ErrorLogger.log("viewMode_SaveImage", "res = qAfterSaveImage")
                this.runOnUiThread {
                    val string = CustomApplication.instance.getString(R.string.download_success)
                    showShortToast(string)
                    loadingDialog?.dismiss()
                }
            } else {
                // A null uri means the MediaStore insert gave no row to write into.
                this.runOnUiThread {
                    val string = CustomApplication.instance.getString(R.string.download_failure)
                    showShortToast(string)
                    loadingDialog?.dismiss()
                }
            }
    }

    /**
     * Runs as the permission action, so everything inside is on a background thread. The existence
     * check uses the same DCIM/MoodImage/<moodId>.jpg name that saveImageToDcim writes, so a
     * repeat save of that mood skips the download.
     */
    private fun downloadDayMood(dayMood: DayMoodText){
        requestStoragePermission {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/MoodImage")
            val file = File(dir,"${dayMood.moodId}.jpg")
            if (file.exists()) {
                this@RecommendActivity.runOnUiThread {
                    loadingDialog?.dismiss()
                    val string = this@RecommendActivity.getString(R.string.download_been)
                    Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
                }
            } else try {
                // Fetches the image into a local file, blocking until it is ready
                val imgFile = Glide.with(applicationContext).asFile()
                    .load(dayMood.photoUrl)
                    .submit()
                    .get()
                // From Q on, the image is stored as a MediaStore row under DCIM/MoodImage, with
                // the moodId as its display name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val resolver: ContentResolver? = CustomApplication.instance.contentResolver
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, dayMood.moodId)
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    contentValues.put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + "/MoodImage"
                    )
                    val uri =
                        resolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    saveImageViaResolver(uri, resolver, imgFile)
                } else {
                    saveImageToDcim(dayMood.moodId, imgFile)
                }
            } catch (e: Exception) {
                // A failed download or write still closes the dialog, with the failure toast.
                this@RecommendActivity.runOnUiThread {
                    showShortToast(CustomApplication.instance.getString(R.string.download_failure))
                    loadingDialog?.dismiss()
                }
            }
            }
    }

    /**
     * Asks for read and write storage permissions. A denial logs the list, toasts and dismisses
     * the dialog; a grant passes action to PermissionGrantCallback. An exception while building or
     * starting the request is only logged.
     */
    private fun requestStoragePermission(action: () -> Unit) {
        try {
        val permission = AndPermission.with(this)
            .runtime()
            .permission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        permission.onDenied { permissions ->
            runOnUiThread {
                ErrorLogger.log("AndPermission", "onDenied $permissions")
                val context = CustomApplication.instance
                val it = context.getString(R.string.no_sdcard_permissions)
                Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                loadingDialog?.dismiss()
            }
        }
        permission.onGranted(PermissionGrantCallback(this, action))
        permission.start()
        } catch (e: Exception) {
            ErrorLogger.log("hasSdCardPermission", e.toString())
        }
    }

    /**
     * Runs the granted action with doAsync so the blocking Glide get() in downloadDayMood stays
     * off the main thread.
     */
    private class PermissionGrantCallback(val activity: RecommendActivity, val action: () -> Unit) :
        Action<List<String>> {
        override fun onAction(data: List<String>) {
            ErrorLogger.log("AndPermission", "onGranted")
            activity.doAsync {
                action()
            }
        }
    }

    /**
     * Stateless listener, so one shared instance serves every scan.
     */
    private object NoOpScanListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {
            // No implementation needed
        }
    }

    /**
     * Puts the mood text on the clipboard as plain text under the label "app", then toasts on the
     * calling thread.
     */
    private fun copyMoodText(dayMood: DayMoodText) {
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("app", dayMood.moodText)
        clipboard.setPrimaryClip(clip)
        val string = getString(R.string.copy_success)
        showShortToast(string)
    }

    /**
     * On API 21 to 25 only, writes the app language into the override configuration and pushes it
     * into the current resources before the normal override runs.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (Build.VERSION.SDK_INT in 21..25) {
            overrideConfiguration?.setLocale(Locale(CustomApplication.language))
            val res = resources
            val dm = res.displayMetrics
            res.updateConfiguration(overrideConfiguration, dm)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    /**
     * Wraps the base context in the app language; newBase!! throws if the system passes null.
     */
    override fun attachBaseContext(newBase: Context?) {
        val locale = Locale(CustomApplication.language)
        super.attachBaseContext(LocaleHelper.applyLocale(newBase!!, locale))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            confirmExit()
        }
        // The pager is built only once the repository hands back the moods; until then the
        // activity shows no pages.
        MoodTextRepository.loadDayRecommend{ moods ->
            dayMoods.addAll(moods)
            populateViewPager()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Counts each destroyed instance on the application object.
        CustomApplication.instance.closeCount++
    }

    /**
     * Back is consumed by returning true, so the default finish never runs and exit goes through
     * confirmExit; other keys keep default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                confirmExit()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * finish runs only from the interstitial's callback, so the activity stays open until the ad
     * manager invokes it.
     */
    private fun confirmExit() {
        InterstitialAdManager.getInstance().showInterstitial {
            finish()
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun populateViewPager() {
        // time is parsed as year-month-day and shown as abbreviated month and year; a malformed
        // string makes parse throw, and a null result falls back to today.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val monthFormat = SimpleDateFormat("MMM yyyy")
        for (dayMood in dayMoods) {
            val view: View = View.inflate(this, R.layout.layout_recommend, null)
            val ivPhoto: ImageView = view.findViewById<ImageView>(R.id.ivPhoto)
            val ivCopyText: ImageView = view.findViewById<ImageView>(R.id.ivCopyText)
            val ivSaveImage: ImageView = view.findViewById<ImageView>(R.id.ivSaveImage)
            val tvDayMood: TextView = view.findViewById<TextView>(R.id.tvDayMood)
            val tvDate: TextView = view.findViewById<TextView>(R.id.tvDate)
            val tvDay: TextView = view.findViewById<TextView>(R.id.tvDay)
            tvDayMood.text = dayMood.moodText
            tvDate.text = monthFormat.format(dateFormat.parse(dayMood.time) ?: Date())
            tvDay.text = dayMood.day
            Glide.with(applicationContext).load(dayMood.photoUrl)
                .into(ivPhoto)
            pageViews.add(view)
            ivCopyText.setOnClickListener {
                copyMoodText(dayMood)
            }
            ivSaveImage.setOnClickListener {
                // The dialog is stored before the download starts so each later path can dismiss
                // it.
                this.loadingDialog = showLoadingDialog()
                downloadDayMood(dayMood)
            }
        }
        pagerAdapter = MoodPagerAdapter(pageViews)
        findViewById<ViewPager>(R.id.vpDayMood).adapter = pagerAdapter
        // Opens on the last mood; with three moods the pager starts at index 2.
        findViewById<ViewPager>(R.id.vpDayMood).currentItem = dayMoods.size - 1
    }


    /**
     * Serves views inflated in advance instead of building them per position; each page's key
     * object is the view itself.
     */
    inner class MoodPagerAdapter(private val views: List<View>) : PagerAdapter() {

        override fun getCount(): Int = views.size

        /**
         * Identity match, because instantiateItem returns the view as its key.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view == any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            container.addView(view)
            return view
        }

        /**
         * Detaches the page only; it stays in views, so instantiateItem can add the same view
         * again later.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

}
