/*
 * Runs a camera screen that can also hand off to a photo editor. In init, initCamera restores the
 * saved aspect, sets up tap-to-focus and queues creation of a MagicCameraView2 until the container
 * has a size; initView wires the album, size, flash, switch, back and shutter buttons. A captured
 * photo is saved as a JPG, and a picked album image is used as is; either path opens
 * PictureEditorActivity. The aspect choice (mSizeType) and the front/back choice persist through
 * mSpUtils, and each size change updates both the container's ConstraintLayout ratio and the
 * camera view's height-to-width ratio.
 */
package com.pelnemex.the.princess.activity

import android.view.MotionEvent
import android.view.View
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout

import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction
import com.qmuiteam.qmui.widget.popup.QMUIQuickAction.OnClickListener
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.pelnemex.the.princess.R
import com.pelnemex.the.princess.ad.AdActivity
import com.pelnemex.the.princess.util.ImageUtils
import com.pelnemex.the.princess.util.SharedPreferencesUtils
import com.zero.magicshow.common.iface.TakePhotoListener
import com.zero.magicshow.core.camera.CameraEngine2
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2

class CameraActivity : AdActivity() {
    /**
     * Aspect code set by the size popup: 0 is 9:16, 2 is 3:4 and 3 is 1:1. It is saved under
     * cameraSize.
     */
    private var mSizeType = 0
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    /**
     * Stays null until the Runnable posted in initCamera runs. That is why every camera call uses
     * ?., and a button pressed before then does not reach the camera.
     */
    internal var mCameraView2: MagicCameraView2? = null
    internal lateinit var mSpUtils: SharedPreferencesUtils

    override fun getContentViewId(): Int {
        return R.layout.activity_camera
    }

    /**
     * Preference file name and the two keys stored in it, the size code and the front/back flag,
     * all read and written through mSpUtils.
     */
    private val cameraSp = "sp_camear"
    private val cameraSize = "camera_size"
    internal val cameraIsBack = "camera_is_back"

    /**
     * initCamera runs before initView so that mSpUtils exists and the saved size is applied first.
     * size() is called then while mCameraView2 is still null, so only the container layout and
     * icon change. The camera view takes its ratio later from the measured frame.
     */
    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initCamera()
        initView()
        // AndroidX requires this launcher to be registered before the activity reaches STARTED.
        // Its result is used only when a pick happened and the code matches the 1 sent by the
        // album button. The first picked item's path goes to the editor, and this screen closes.
        pickerMedia = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker && it.requestCode == 1) {
                PictureEditorActivity.show(mContext, (it.resultData[0] as MediaModel).path)
                finish()
            }
        }
        // showSecondPage_SmallBanner comes from AdActivity and fills the bannerView container.
        showSecondPage_SmallBanner(findViewById(R.id.bannerView))
    }

    private fun initView() {
        findViewById<QMUIAlphaImageButton>(R.id.qtv_album).setOnClickListener {
            // pickerMedia is assigned later in init than this listener, but init finishes before
            // any click is delivered, so the !! finds it set. min(1) asks the picker for at least
            // one picture, matching the resultData[0] read above.
            pickerMedia!!.launch(PickerMediaParameter().picture().min(1).requestCode(1))
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_size).setOnClickListener {
            updateSize()
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setOnClickListener {
            switchFlash()
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_switch).setOnClickListener {
            switchCamera()
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).setOnClickListener {
            finish()
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib_take_photo).setOnClickListener {
            takePhoto()
        }
    }

    //region -----相机
    private fun initCamera() {
        mSpUtils = SharedPreferencesUtils(this, cameraSp)
        mSizeType = mSpUtils.getValue(cameraSize, mSizeType)
        // Code 0 (9:16) gets no layout change here, so the container keeps the layout file's
        // settings. Unknown codes do the same.
        when (mSizeType) {
            2 -> size(3, 4, R.mipmap.ic_main_size2)
            3 -> size(1, 1, R.mipmap.ic_main_size3)
        }

        findViewById<FrameLayout>(R.id.fl_camera).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // On a finger-down over the frame, the focus marker is drawn at the touch point
                // and the engine focuses there. The marker is cleared when the engine reports that
                // focus is complete.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (mCameraView2 != null) {
                        findViewById<CameraFocusView>(R.id.camera_focus_view)
                            .setTouchFoucusRect(event.x, event.y)

                        mCameraView2?.cameraEngine2?.clickFocus(
                            event.x,
                            event.y,
                            object : CameraEngine2.OnFocusCompleteListener {
                                override fun OnFocusComplete() {
                                    findViewById<CameraFocusView>(R.id.camera_focus_view)
                                        .disDrawTouchFocusRect()
                                }
                            })
                    }
                }
                // Returning false leaves the event unconsumed, so the frame's own touch handling
                // still runs. Only ACTION_DOWN matters here.
                return false
            }
        })

        //防止容器还没获取大小去创建相机
        findViewById<FrameLayout>(R.id.fl_camera_container).post(object : Runnable {
            override fun run() {
                // Clears the frame first, so the frame never holds more than the camera view
                // created just below.
                findViewById<FrameLayout>(R.id.fl_camera).removeAllViews()
                mCameraView2 = MagicCameraView2(this@CameraActivity)
                mCameraView2?.setZOrderOnTop(false)
                // The ratio is height over width, the same convention size() uses. For example, a
                // frame 1080 wide and 1440 tall gives 1.333.
                mCameraView2?.setRatio(findViewById<FrameLayout>(R.id.fl_camera).height.toFloat() / findViewById<FrameLayout>(
                    R.id.fl_camera
                ).width.toFloat())
                // Restores the last camera, or the back camera (true) when nothing has been saved
                // yet.
                mCameraView2?.setIsBackCamera(mSpUtils.getValue(cameraIsBack, true))
                mCameraView2?.setTakePhotoListener(object : TakePhotoListener {
                    // UI changes are wrapped in runOnUiThread, while saveBitmapJPG runs on the
                    // thread that delivers the callback.
                    override fun onTakePhoto(bitmap: Bitmap) {
                        runOnUiThread {
                            // After each shot, the flash button goes back to unselected with the
                            // off icon.
                            findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected = false
                            findViewById<QMUIAlphaImageButton>(R.id.qib_flash)
                                .setImageResource(R.mipmap.ic_main_flash)
                        }
                        val fileName = ImageUtils.saveBitmapJPG(this@CameraActivity, bitmap)
                        runOnUiThread {
                            findViewById<QMUIAlphaImageButton>(R.id.qib_take_photo).isClickable =
                                true
                            PictureEditorActivity.show(mContext, fileName)
                        }
                    }
                })
                findViewById<FrameLayout>(R.id.fl_camera).addView(mCameraView2)
            }
        })
    }

    private fun switchFlash() {
        // Asks the engine for the opposite of the button's current state and keeps whatever it
        // returns. If the view or engine is missing, the button ends up unselected (false).
        findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected =
            mCameraView2?.cameraEngine2?.switchFlash(!findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected)
                ?: false

        if (findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected) {
            findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(R.mipmap.ic_main_flash_f)
        } else {
            findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(R.mipmap.ic_main_flash)
        }
    }

    private fun switchCamera() {
        // A lit flash is turned off first by clicking its button, which goes through switchFlash
        // and updates the icon.
        if (findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected) {
            findViewById<QMUIAlphaImageButton>(R.id.qib_flash).performClick()
        }
        val isBackCamera = mCameraView2?.switchCamera() ?: false
        // Stores the negation of switchCamera's result. When the camera view is not yet created,
        // the elvis gives false, so true is stored.
        mSpUtils.putValue(cameraIsBack, !isBackCamera)
    }

    private fun takePhoto() {
        // Blocks repeat taps until onTakePhoto sets the shutter clickable again.
        findViewById<QMUIAlphaImageButton>(R.id.qib_take_photo).isClickable = false
        mCameraView2?.cameraEngine2?.takePicture()
    }
    //endregion

    //region -----尺寸/拍照/返回
    private fun updateSize() {
        // A 60x70 dp black popup anchored to qib_size, offering 9:16, 3:4 and 1:1. Each action
        // dismisses the popup. It returns early if that size is already active; otherwise it saves
        // the new code and applies the layout.
        QMUIPopups.quickAction(
            mContext,
            QMUIDisplayHelper.dp2px(mContext, 60), QMUIDisplayHelper.dp2px(
                mContext, 70
            )
        )
            .borderColor(Color.BLACK)
            .bgColor(Color.BLACK)
            .radius(QMUIDisplayHelper.dp2px(mContext, 5))
            .skinManager(QMUISkinManager.defaultInstance(mContext))
            .shadow(false)
            .addAction(
                QMUIQuickAction.Action().icon(R.mipmap.ic_main_size1).text("9:16")
                    .onClick(object : OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            action: QMUIQuickAction.Action?,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (mSizeType == 0) return
                            mSizeType = 0
                            mSpUtils.putValue(cameraSize, mSizeType)
                            size916()
                        }
                    })
            )
            .addAction(
                QMUIQuickAction.Action().icon(R.mipmap.ic_main_size2).text("3:4")
                    .onClick(object : OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            action: QMUIQuickAction.Action?,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (mSizeType == 2) return
                            mSizeType = 2
                            mSpUtils.putValue(cameraSize, mSizeType)
                            size(3, 4, R.mipmap.ic_main_size2)
                        }
                    })
            )
            .addAction(
                QMUIQuickAction.Action().icon(R.mipmap.ic_main_size3).text("1:1")
                    .onClick(object : OnClickListener {
                        override fun onClick(
                            quickAction: QMUIQuickAction,
                            action: QMUIQuickAction.Action?,
                            position: Int
                        ) {
                            quickAction.dismiss()
                            if (mSizeType == 3) return
                            mSizeType = 3
                            mSpUtils.putValue(cameraSize, mSizeType)
                            size(1, 1, R.mipmap.ic_main_size3)
                        }
                    })
            )
            .show(findViewById(R.id.qib_size))
    }

    private fun size916() {
        // 16/9 is height over width, about 1.78.
        mCameraView2?.setRatio(16.0f / 9.0f)
        val layoutParams =
            findViewById<FrameLayout>(R.id.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        // 9:16 is pinned to the parent top only. The other sizes also pin the bottom.
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        layoutParams.dimensionRatio = "9:16"
        // MATCH_CONSTRAINT lets dimensionRatio derive the height from the width.
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        findViewById<FrameLayout>(R.id.fl_camera_container).layoutParams = layoutParams
        findViewById<QMUIAlphaImageButton>(R.id.qib_size)
            .setImageResource(R.mipmap.ic_main_size1)
    }

    private fun size(x: Int, y: Int, resId: Int) {
        // Height over width for the camera view. For example, size(3, 4) gives 4/3, about 1.33,
        // while the container gets dimensionRatio "3:4".
        mCameraView2?.setRatio(y.toFloat() / x.toFloat())
        val layoutParams =
            findViewById<FrameLayout>(R.id.fl_camera_container).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        // With both top and bottom pinned to the parent, ConstraintLayout centers the container
        // vertically by default. In the 9:16 layout it sits at the top instead.
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        // The width-to-height ratio the container's height is derived from. For example, 1080 wide
        // at "3:4" gives 1440 tall, and at "1:1" gives 1080.
        layoutParams.dimensionRatio = "$x:$y"
        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        findViewById<FrameLayout>(R.id.fl_camera_container).layoutParams = layoutParams
        findViewById<QMUIAlphaImageButton>(R.id.qib_size).setImageResource(resId)
    }

    /**
     * 从左侧划入
     */
    private fun slideIn(view: View) {
        // Animates the view over 200 ms in the LEFT_TO_RIGHT direction, with no animation
        // listener.
        QMUIViewHelper.slideIn(
            view, 200, null, true,
            QMUIDirection.LEFT_TO_RIGHT
        )
    }

    /**
     * 向右侧划出
     */
    private fun slideOut(view: View) {
        // Same duration and direction as slideIn, but the view slides out.
        QMUIViewHelper.slideOut(
            view, 200, null, true,
            QMUIDirection.LEFT_TO_RIGHT
        )
    }

    private fun photograph() {
    }

    /**
     * Gives AdActivity's back hook an empty body here. The qib_back button's finish() closes the
     * screen instead.
     */
    override fun doOnBackPressed() {}
    //endregion
}
