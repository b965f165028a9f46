/*
 * Drives CameraActivity through Robolectric and checks what it shows and stores: child views,
 * layout ratios, icon bitmaps, the intent that starts the editor and the keys in the sp_camear
 * preference file. Each test builds a fresh activity with start(), and several build a second one
 * to prove that a saved choice is read back. Size choices go through the popup that qib_size
 * opens, and album results are fed back through the activity's shadow. Robolectric gives each test
 * a fresh application, so every preference value seen comes from that test's own clicks.
 */
package com.pelnemex.the.princess

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelnemex.the.princess.activity.CameraActivity
import com.pelnemex.the.princess.activity.PictureEditorActivity
import com.quexin.pickmedialib.PickerMediaParameter
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the file the activity writes its size and lens choices to. Reading it here checks
     * what was stored, not what is shown.
     */
    private val prefs = app.getSharedPreferences("sp_camear", Context.MODE_PRIVATE)

    private fun start(): CameraActivity {
        val activity = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        // setup() runs create, start and resume and makes the window visible. Idling the main
        // looper then runs anything posted during start-up, so the views are final before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun CameraActivity.button(id: Int) = findViewById<ImageView>(id)

    /**
     * This container's dimensionRatio and bottom constraint decide the preview's shape, so the
     * size tests read them here.
     */
    private fun CameraActivity.container() =
        findViewById<FrameLayout>(R.id.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams

    /**
     * Compares pixels with sameAs, because the view's drawable is a different object from a
     * freshly loaded one. Both must be BitmapDrawables or the cast throws.
     */
    private fun assertIcon(id: Int, view: ImageView) =
        assertTrue((app.getDrawable(id) as BitmapDrawable).bitmap.sameAs((view.drawable as BitmapDrawable).bitmap))

    private fun chooseSize(activity: CameraActivity, text: String, icon: Int) {
        // The size button opens a popup, and its rows are reached through the application shadow's
        // latest popup window.
        activity.button(R.id.qib_size).performClick()
        // Depth-first search that tests a view before its children and returns the first match, or
        // null when nothing matches.
        fun find(view: View, match: (View) -> Boolean): View? = when {
            match(view) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
            else -> null
        }
        var action = find(shadowOf(app).latestPopupWindow.contentView) { it is TextView && it.text == text }!!
        // The label itself may not take clicks, so the walk climbs to the first clickable
        // ancestor, the row whose click picks the size.
        while (!action.isClickable) action = action.parent as View
        // Before it is picked, the row's first image must already show the icon that belongs to
        // this size.
        assertIcon(icon, find(action) { it is ImageView } as ImageView)
        action.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensWithCameraViewInItsSlot() {
        val activity = start()
        val camera = activity.findViewById<FrameLayout>(R.id.fl_camera)
        // A fresh start with no saved size shows exactly one child, the camera view, uses a 9:16
        // ratio and leaves the banner slot hidden.
        assertEquals(1, camera.childCount)
        assertTrue(camera.getChildAt(0) is MagicCameraView2)
        assertEquals("9:16", activity.container().dimensionRatio)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerView).visibility)
    }

    @Test
    fun touchDrawsFocusMarkUntilFocusCompletes() {
        val activity = start()
        val focus = activity.findViewById<CameraFocusView>(R.id.camera_focus_view)
        // Renders the focus view into a new bitmap and reads one pixel, so the check sees what is
        // actually drawn.
        fun markAt(x: Int, y: Int): Int {
            val bitmap = Bitmap.createBitmap(focus.width, focus.height, Bitmap.Config.ARGB_8888)
            focus.draw(Canvas(bitmap))
            return bitmap.getPixel(x, y)
        }
        val time = SystemClock.uptimeMillis()
        // A single ACTION_DOWN at (100, 120) inside the camera slot, with meta state 0.
        activity.findViewById<View>(R.id.fl_camera)
            .dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100f, 120f, 0))
        // A point 40 px left of the touch, on the same row, takes the mark's colour, so the touch
        // alone makes the mark appear there.
        assertEquals(0xFFFFD200.toInt(), markAt(60, 120))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After one second of looper time, the delayed work has run and the same pixel is 0, fully
        // transparent, so the mark is gone.
        assertEquals(0, markAt(60, 120))
    }

    @Test
    fun sizeChoiceChangesRatioAndIconAndIsRestored() {
        val activity = start()
        // Picks 1:1 and expects its row to show ic_main_size3, the icon the size button then shows
        // as well.
        chooseSize(activity, "1:1", R.mipmap.ic_main_size3)
        assertEquals("1:1", activity.container().dimensionRatio)
        // 0 is ConstraintLayout's parent id, so at 1:1 the container's bottom is tied to the
        // parent. At 9:16 it is -1, unset, as asserted further down.
        assertEquals(0, activity.container().bottomToBottom)
        assertIcon(R.mipmap.ic_main_size3, activity.button(R.id.qib_size))
        // 1:1 is stored as 3 and 9:16 as 0 under camera_size. The later read uses -1 as its
        // default, so a missing key could not pass as 0.
        assertEquals(3, prefs.getInt("camera_size", 0))

        // A new activity reads the stored size back and applies both the ratio and the icon before
        // any click.
        val again = start()
        assertEquals("1:1", again.container().dimensionRatio)
        assertIcon(R.mipmap.ic_main_size3, again.button(R.id.qib_size))
        chooseSize(again, "9:16", R.mipmap.ic_main_size1)
        assertEquals("9:16", again.container().dimensionRatio)
        assertEquals(-1, again.container().bottomToBottom)
        assertIcon(R.mipmap.ic_main_size1, again.button(R.id.qib_size))
        assertEquals(0, prefs.getInt("camera_size", -1))
    }

    @Test
    fun flashIconFollowsItsState() {
        val activity = start()
        val flash = activity.button(R.id.qib_flash)
        // Each click flips the selected state and the icon with it: on shows ic_main_flash_f, off
        // shows ic_main_flash.
        flash.performClick()
        assertTrue(flash.isSelected)
        assertIcon(R.mipmap.ic_main_flash_f, flash)
        flash.performClick()
        assertFalse(flash.isSelected)
        assertIcon(R.mipmap.ic_main_flash, flash)
    }

    @Test
    fun switchTurnsFlashOffAndLensIsSavedAndRestored() {
        val activity = start()
        val flash = activity.button(R.id.qib_flash)
        flash.performClick()
        // Switching the lens while the flash is on turns the flash off and resets its icon.
        activity.button(R.id.qib_switch).performClick()
        assertFalse(flash.isSelected)
        assertIcon(R.mipmap.ic_main_flash, flash)
        // The default of true means only a written false can pass, which proves the front lens was
        // saved.
        assertFalse(prefs.getBoolean("camera_is_back", true))

        // The front lens is restored, so switching again goes back.
        start().button(R.id.qib_switch).performClick()
        // The default of false likewise proves that true was written after the restored front lens
        // is switched back.
        assertTrue(prefs.getBoolean("camera_is_back", false))
    }

    @Test
    fun photoIsSavedAsJpegAndOpensEditor() {
        val activity = start()
        val take = activity.button(R.id.qib_take_photo)
        take.performClick()
        // The button takes no clicks from the tap until the editor is started.
        assertFalse(take.isClickable)
        var started: Intent? = null
        // Polls up to 50 times at 100 ms, five seconds of real time, because idling the main
        // looper alone does not finish the capture. nextStartedActivity is null until the editor
        // starts, and reading a started intent removes it, hence the break.
        for (i in 0 until 50) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedActivity ?: continue
            break
        }
        assertEquals(PictureEditorActivity::class.java.name, started!!.component!!.className)
        // By the time the editor starts, the take button accepts clicks again.
        assertTrue(take.isClickable)
        val path = started.getStringExtra("path")!!
        val bytes = File(path).readBytes()
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a JPEG whatever its name.
        assertEquals(0xFF.toByte(), bytes[0])
        assertEquals(0xD8.toByte(), bytes[1])
        val photo = BitmapFactory.decodeFile(path)
        val preview = activity.findViewById<ViewGroup>(R.id.fl_camera).getChildAt(0)
        assertEquals(preview.width, photo.width)
        // The photo has the preview's width and a 9:16 height, rounded, so a preview 540 px wide
        // gives a photo 960 px high.
        assertEquals(Math.round(preview.width * 16f / 9f), photo.height)
    }

    private fun pick(activity: CameraActivity, resultCode: Int, data: Intent?) {
        // Takes the activity started for a result, which must be a pick intent, and hands the
        // chosen result back to the activity as the system would.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, resultCode, data)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun albumPickOpensEditorAndCloses() {
        val activity = start()
        // One byte is enough because only the file's path is checked; its content is never
        // decoded.
        val picked = File(app.filesDir, "picked.jpg").apply { writeBytes(byteArrayOf(1)) }
        activity.button(R.id.qtv_album).performClick()
        // A file Uri returned with RESULT_OK must start the editor with that file's plain path and
        // close the camera screen.
        pick(activity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(PictureEditorActivity::class.java.name, started.component!!.className)
        assertEquals(picked.path, started.getStringExtra("path"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun albumResultWithNothingPickedOrAnotherCodeIsIgnored() {
        val activity = start()
        activity.button(R.id.qtv_album).performClick()
        // A cancelled pick with no data must start nothing.
        pick(activity, Activity.RESULT_CANCELED, null)

        // pickerMedia is private, so reflection fetches the activity's launcher in order to send a
        // request with code 2 through the same result path.
        val field = CameraActivity::class.java.getDeclaredField("pickerMedia").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(activity) as ActivityResultLauncher<PickerMediaParameter>)
            .launch(PickerMediaParameter().picture().min(1).requestCode(2))
        // This answer carries a file and RESULT_OK, but it answers request code 2, so it too must
        // be ignored.
        pick(activity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(app.filesDir, "other.jpg"))))
        val editor = PictureEditorActivity::class.java.name
        // generateSequence drains every started activity until it gets null. None may be the
        // editor, and the camera screen stays open.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == editor })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backButtonCloses() {
        val activity = start()
        // Tapping the back image finishes the activity.
        activity.button(R.id.qib_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
