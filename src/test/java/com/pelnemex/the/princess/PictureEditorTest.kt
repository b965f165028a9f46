/*
 * Checks the editor by its pixels. The magic_image picture bitmap and the StickerView layer from
 * createBitmap() are sampled at their centres and compared with resource colours. Panels are
 * opened with their buttons, and items are tapped in RecyclerViews laid out by hand. Saving is
 * checked through the toast, the files in the app's external pictures folder and the permission
 * that was requested. After each step, idle() advances looper time by one second so delayed work
 * runs.
 */
package com.pelnemex.the.princess

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pelnemex.the.princess.activity.PictureEditorActivity
import com.pelnemex.the.princess.activity.SettingActivity
import com.pelnemex.the.princess.adapter.IconAdapter
import com.pelnemex.the.princess.fragment.PictureEditorFragment
import com.pelnemex.the.princess.util.ThisUtils
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.stickers.StickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureEditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: PictureEditorActivity

    /** Opens the editor as CameraActivity does, through PictureEditorActivity.show. */
    private fun open(path: String?): PictureEditorFragment {
        // show() needs a Context, so a bare Activity is created only to send the intent. The
        // application shadow then hands that intent to the real build.
        PictureEditorActivity.show(Robolectric.buildActivity(Activity::class.java).create().get(), path)
        activity = Robolectric.buildActivity(PictureEditorActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        // The activity's init() put this fragment in fl_fragment.
        return activity.supportFragmentManager.findFragmentById(R.id.fl_fragment) as PictureEditorFragment
    }

    /**
     * Runs the main-looper tasks due within the next second of simulated time, including work
     * posted with a delay.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun tapItem(recyclerId: Int, position: Int) {
        val recycler = activity.findViewById<RecyclerView>(recyclerId)
        // A height spec of 0 means UNSPECIFIED with size 0, so the list grows to fit every item.
        // After layout each position has a view holder, and the !! fails if the tapped one has
        // none.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), 0)
        recycler.layout(0, 0, 540, recycler.measuredHeight)
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /**
     * The centre pixel of a resource image, used to tell which image was drawn.
     */
    private fun colour(res: Int) = BitmapFactory.decodeResource(app.resources, res).let { it.getPixel(it.width / 2, it.height / 2) }

    private fun centre(bitmap: Bitmap) = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)

    private fun picture() = activity.findViewById<MagicImageView>(R.id.magic_image).bitmap

    private fun stickers() = activity.findViewById<StickerView>(R.id.sticker_view).createBitmap()

    /**
     * Writes a solid-colour PNG, 200x100 by default, to the same file on each call and returns its
     * path.
     */
    private fun photo(colour: Int, width: Int = 200, height: Int = 100) = File(app.filesDir, "photo.png").apply {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
            .compress(Bitmap.CompressFormat.PNG, 100, outputStream())
    }.path

    @Test
    fun opensWithGivenPictureOrThirdBackground() {
        open(photo(Color.RED))
        // The given picture is shown at its own width of 200 and in its own colour. The sticker
        // layer starts with icon_girl at its centre.
        assertEquals(200, picture().width)
        assertEquals(Color.RED, centre(picture()))
        assertEquals(colour(R.mipmap.icon_girl), centre(stickers()))
        // The !! fails the test if either top bar image is missing.
        activity.findViewById<View>(R.id.top_bar_right_image)!!
        activity.findViewById<View>(R.id.top_bar_left_image)!!

        open(null)
        // With no path, the picture is the background at index 2 of getBgm().
        assertEquals(colour(ThisUtils.getBgm()[2]), centre(picture()))
    }

    @Test
    fun backgroundPanelSetsPickedBackground() {
        open(photo(Color.RED))
        click(R.id.ib_background)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_head).visibility)
        // Tapping item 0 sets that background and closes the panel. cancel_head closes it too,
        // without a pick.
        tapItem(R.id.recycler_head, 0)
        assertEquals(colour(ThisUtils.getBgm()[0]), centre(picture()))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_head).visibility)

        click(R.id.ib_background)
        click(R.id.cancel_head)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_head).visibility)
    }

    @Test
    fun eachStickerButtonShowsItsSetAndTapAddsSticker() {
        val fragment = open(null)
        // The buttons map to the sticker sets in reverse order: sticker1 shows getSticker4() and
        // sticker3 shows getSticker2().
        val sets = mapOf(R.id.ib_sticker1 to ThisUtils.getSticker4(), R.id.ib_sticker2 to ThisUtils.getSticker3(),
            R.id.ib_sticker3 to ThisUtils.getSticker2())
        for ((button, set) in sets) {
            click(button)
            // Opening any set resets clickPos to -1.
            assertEquals(-1, fragment.clickPos)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_watermark).visibility)
            val recycler = activity.findViewById<RecyclerView>(R.id.recycler_watermark)
            assertEquals(set, (recycler.adapter as IconAdapter).data)
            tapItem(R.id.recycler_watermark, 1)
            // The sticker tapped at position 1 shows at the centre of the sticker layer.
            assertEquals(colour(set[1]), centre(stickers()))
        }
        click(R.id.ib_sticker1)
        click(R.id.qib_cancel_watermark)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_watermark).visibility)
    }

    /**
     * This is the folder ImageUtils.saveBitmapJPG writes into. The !! fails if the folder or its
     * listing is null.
     */
    private fun saved() = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.toList()

    @Test
    fun saveWritesPictureWithStickersAsOneJpeg() {
        open(photo(Color.BLUE, 400, 400))
        // With MANAGE_EXTERNAL_STORAGE granted, the save goes ahead.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        click(R.id.top_bar_right_image)
        // A loading tip dialog is shown while the save runs.
        assertTrue((ShadowDialog.getLatestDialog() as QMUITipDialog).isShowing)
        // Polls up to five seconds of real time for the toast, since one idle() round is not
        // enough for it to appear.
        for (i in 0 until 50) {
            if (ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(100)
            idle()
        }
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast())
        // single() fails unless exactly one file was written.
        val jpeg = BitmapFactory.decodeFile(saved().single().path)
        assertEquals(picture().width, jpeg.width)
        // A corner pixel keeps the blue picture and the centre shows the sticker. Both compare
        // within near()'s tolerance because JPEG is lossy, and the width equals the shown
        // picture's width.
        assertTrue(near(Color.BLUE, jpeg.getPixel(2, 2)))
        assertTrue(near(colour(R.mipmap.icon_girl), centre(jpeg)))
    }

    /**
     * Compares the red, green and blue bytes, ignoring alpha, each within 23. For example,
     * 0xFF0000FF against 0xFF0A05F0 differs by 10, 5 and 15, so the two count as near.
     */
    private fun near(a: Int, b: Int) = listOf(16, 8, 0).all { Math.abs((a shr it and 255) - (b shr it and 255)) < 24 }

    @Test
    fun saveWithoutPermissionAsksAndWritesNothing() {
        open(null)
        click(R.id.top_bar_right_image)
        // Waits 2.5 s of real time, so any save already begun would have had time to write.
        Thread.sleep(2500)
        idle()
        // No file is written, and the only permission asked for is MANAGE_EXTERNAL_STORAGE.
        assertTrue(saved().isEmpty())
        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions
        assertEquals(listOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE), asked.toList())
    }

    @Test
    fun mineOpensSettingsAndLaterAdCloseDoesNothing() {
        val fragment = open(null)
        click(R.id.top_bar_left_image)
        // The left top bar image starts SettingActivity.
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Calling fragmentAdClose() afterwards starts nothing more.
        fragment.fragmentAdClose()
        idle()
        assertEquals(null, shadowOf(app).nextStartedActivity)

        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // QMUI's back item id finds the button made by addLeftBackImageButton(), and clicking it
        // finishes the screen.
        setting.findViewById<View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick()
        assertTrue(setting.isFinishing)
    }

    @Test
    fun pictureIsFittedToContainer() {
        val fragment = open(null)
        // Lays the container out at 1080x1920 so that updateImgSize, which is private and reached
        // by reflection, has a size to fit into.
        activity.findViewById<View>(R.id.fl_picture_editor).layout(0, 0, 1080, 1920)
        val fit = PictureEditorFragment::class.java.getDeclaredMethod("updateImgSize", Int::class.java, Int::class.java)
        fit.isAccessible = true
        val image = activity.findViewById<View>(R.id.magic_image).layoutParams
        fit.invoke(fragment, 1000, 500)
        // For 1000x500 the width scale is 1.08 and the height scale 3.84. The smaller scale wins,
        // giving 1080x540.
        assertEquals(listOf(1080, 540), listOf(image.width, image.height))
        fit.invoke(fragment, 500, 1000)
        // For 500x1000 the width scale is 1080/500 = 2.16 and the height scale 1920/1000 = 1.92.
        // The smaller wins, giving 960x1920, and the sticker view gets the same size.
        assertEquals(listOf(960, 1920), listOf(image.width, image.height))
        val stickers = activity.findViewById<View>(R.id.sticker_view).layoutParams
        assertEquals(listOf(960, 1920), listOf(stickers.width, stickers.height))
    }
}
