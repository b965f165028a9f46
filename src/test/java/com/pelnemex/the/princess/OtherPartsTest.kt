/*
 * Checks pieces outside the two main screens, each against a plain AppCompatActivity: the input
 * dialog, the blank fragment, ThisUtils' lists and formatters, and filter setup on a GPUImageView.
 * Only observable results are asserted, so each test records the contract that piece keeps.
 */
package com.pelnemex.the.princess

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.muzhi.camerasdk.library.filter.GPUImageFilter
import com.muzhi.camerasdk.library.filter.GPUImageView
import com.muzhi.camerasdk.library.filter.util.ImageFilterTools
import com.pelnemex.the.princess.fragment.BlankFragment
import com.pelnemex.the.princess.util.ThisUtils
import com.pelnemex.the.princess.view.InputDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OtherPartsTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun inputDialogShowsTextAndHandsOnTypedText() {
        var typed: String? = null
        val dialog = InputDialog(activity).setDialogTitle("Name").setDialogHint("hint").setDialogContent("Anna")
        dialog.show()
        val input = dialog.findViewById<EditText>(R.id.et_dialog)
        assertEquals("Name", dialog.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        assertEquals("hint", input.hint.toString())
        assertEquals("Anna", input.text.toString())
        // Tapping sure with no listener set has no visible effect: the dialog stays open and
        // nothing throws.
        dialog.findViewById<TextView>(R.id.qtv_dialog_sure).performClick()
        assertTrue(dialog.isShowing)

        // With a listener set, sure passes the field's current text rather than the text set
        // earlier, and the dialog still stays open. Only cancel dismisses it.
        dialog.setOnSureListener { _, content -> typed = content }
        input.setText("Bella")
        dialog.findViewById<TextView>(R.id.qtv_dialog_sure).performClick()
        assertEquals("Bella", typed)
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.qtv_dialog_cancel).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun blankFragmentShowsItsLayout() {
        val fragment = BlankFragment()
        // commitNow adds the fragment to the activity's content view at once, so requireView()
        // works without waiting.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment's root view is itself the TextView.
        assertEquals(activity.getString(R.string.hello_blank_fragment), (fragment.requireView() as TextView).text)
    }

    @Test
    fun listsAreBuiltOnceAndFormatted() {
        // The same list instance comes back on each call, so the list is built once and kept.
        assertSame(ThisUtils.getBgm(), ThisUtils.getBgm())
        val sizes = listOf(ThisUtils.getBgm(), ThisUtils.getWatermark(), ThisUtils.getSticker(), ThisUtils.getSticker2(),
            ThisUtils.getSticker3(), ThisUtils.getSticker4(), ThisUtils.getTxtColor(), ThisUtils.getWeather()).map { it.size }
        // The expected sizes follow the order in which the getters are listed above.
        assertEquals(listOf(12, 9, 12, 12, 12, 12, 9, 23), sizes)
        // The first text colour is 0xFFFFFFFF, opaque white.
        assertEquals(0xFFFFFFFF.toInt(), ThisUtils.getTxtColor()[0])
        val temperature = ThisUtils.getTemperature()
        // 101 labels run from -50℃ to 50℃ in steps of one, so index i reads i - 50 degrees; index
        // 50 is 0℃.
        assertEquals(listOf(101, "-50℃", "0℃", "50℃"), listOf(temperature.size, temperature[0], temperature[50], temperature[100]))
    }

    @Test
    fun weekAndLocationAreFormatted() {
        // Months count from 0 in these calls. Day 32 of month 0 lands 31 days after day 1, three
        // weekdays later, so a day past the month's end rolls into the next month.
        assertEquals("星期一", ThisUtils.getWeek(2024, 0, 1))
        assertEquals("星期四", ThisUtils.getWeek(2024, 0, 32))
        assertEquals("星期天", ThisUtils.getWeek(2026, 11, 20))
        // One argument gives whole degrees, a degree sign and one rounded decimal: 116.3978 gives
        // 116°4, where cutting would give 3. Two arguments give four decimals followed by the
        // given letter, so 39.90923 with N gives 39.9092N.
        assertEquals("116°4", ThisUtils.getLocationTude(116.3978))
        assertEquals("39.9092N", ThisUtils.getLocationTude(39.90923, "N"))
    }

    @Test
    fun addFilterSetsTypedOrPlainFilter() {
        val view = GPUImageView(activity)
        // A known type sets that type's filter; null sets a GPUImageFilter of exactly that class,
        // not a subclass.
        ThisUtils.addFilter(activity, ImageFilterTools.FilterType.GRAYSCALE, view)
        assertTrue(view.filter is ImageFilterTools.GPUImageGrayscaleFilter)
        ThisUtils.addFilter(activity, null, view)
        assertEquals(GPUImageFilter::class.java, view.filter.javaClass)
    }
}
