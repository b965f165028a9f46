/*
 * Asserts nothing; it fails only if the launch intent, its component or the named class cannot be
 * found or built. The decor view is measured and laid out by hand before drawing, so the bitmap
 * shows a full frame whatever the window has done so far.
 */
package com.pelnemex.the.princess

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its host (Robolectric) does: the launcher activity from the manifest, shown,
 * then a PNG of its screen in target/camera.png. Run with mvn -q test -Dtest=AppRunner.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class AppRunner {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The unchecked cast lets buildActivity take a class known only by name. setup() runs
        // create, start and resume and makes the window visible.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        // hdpi is 1.5 px per dp, so the 360x640 dp screen set in @Config is 540x960 px, the size
        // measured, laid out and drawn here.
        screen.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 540, 960)
        val bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The relative path resolves against the working directory, and the target folder must
        // already exist for the stream to open.
        File("target/camera.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Started ${activity.javaClass.simpleName}; its screen is in target/camera.png")
    }
}
