/*
 * Picture editor screen that shows a background image in a GL image view and a crop view, layers
 * stickers over it, and saves the merged result as a JPEG. Each user action only stores a code in
 * clickPos and calls showVideoAd. fragmentAdClose then runs the action for that code and resets it
 * to -1, so every action happens after an ad closes. The background comes from a file path passed
 * in the arguments, or else from the ThisUtils.getBgm() list. updateImgSize then sizes the image,
 * sticker and crop views alike so they line up.
 */
package com.pelnemex.the.princess.fragment

import android.Manifest
import android.graphics.BitmapFactory
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.pelnemex.the.princess.R
import com.pelnemex.the.princess.ad.AdFragment
import com.pelnemex.the.princess.activity.PictureEditorActivity
import com.pelnemex.the.princess.activity.SettingActivity
import com.pelnemex.the.princess.adapter.BgmAdapter
import com.pelnemex.the.princess.adapter.IconAdapter
import com.pelnemex.the.princess.decoration.GridSpaceItemDecoration
import com.pelnemex.the.princess.util.ImageUtils
import com.pelnemex.the.princess.util.MyPermissionsUtils
import com.pelnemex.the.princess.util.ThisUtils
import com.zero.magicshow.common.base.MagicBaseView
import com.zero.magicshow.stickers.StickerUtils

import kotlinx.android.synthetic.main.fragment_picture_editor.*

import org.jetbrains.anko.startActivity

class PictureEditorFragment : AdFragment() {
    private var mView: View? = null
    private var picturePath: String? = null
    /**
     * Pending action code read by fragmentAdClose: 1 save, 2 background panel, 3 to 5 sticker
     * sets, 6 settings, and -1 for none.
     */
    var clickPos = -1
    private var adapterPos = -1
    private var adapter: IconAdapter? = null
    /**
     * Sticker resource ids for the open set; the item click handler reads it when the click
     * happens, so it always uses the latest set.
     */
    private var data = ArrayList<Int>()

    override fun initKotlinWidget() {
        super.initKotlinWidget()
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).addRightImageButton(R.mipmap.ic_picture_editor_save,R.id.top_bar_right_image).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener {
                clickPos = 1
                showVideoAd()
            }
        }
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.ic_mine,R.id.top_bar_left_image).setOnClickListener {
            clickPos = 6
            showVideoAd()
        }
        adapter = IconAdapter()
        // With no readable picturePath, this falls back to the background at index 2 of
        // ThisUtils.getBgm().
        setBackground(2)
        initView()

        requireView().findViewById<QMUIAlphaImageButton>(R.id.ib_sticker1).setOnClickListener {
            clickPos = 3
            showVideoAd()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.ib_sticker2).setOnClickListener {
            clickPos = 4
            showVideoAd()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.ib_sticker3).setOnClickListener {
            clickPos = 5
            showVideoAd()
        }
    }


    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // The action runs in a posted block on the top bar's queue, not inside the ad callback
        // itself.
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).post {
            if(clickPos != -1){
                when(clickPos){
                    1 -> {
                        // Saving waits for the permission callback, so save() never runs without
                        // havePermission being called.
                        MyPermissionsUtils.requestPermissionsTurn(requireActivity(),object : MyPermissionsUtils.HavePermissionListener{
                            override fun havePermission() {
                                save()
                            }
                        },Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    }
                    2 -> {
                        rl_head.visibility = View.VISIBLE
                        slideIn(rl_head)
                    }
                    // Codes 3 to 5 share initSticker, which reads clickPos to pick the set; this
                    // works because the reset to -1 comes only after the when block.
                    3 -> {
                        initSticker()
                    }
                    4 -> {
                        initSticker()
                    }
                    5 ->{
                        initSticker()
                    }
                    6 ->{
                        requireActivity().startActivity<SettingActivity>()
                    }
                }
            }
            // Resetting here means a later ad close with no new click triggers nothing.
            clickPos = -1
        }
    }
    /**
     * Both grids use 10dp spacing. The watermark grid has four columns, and one default sticker is
     * placed before the background is set up.
     */
    private fun initView() {
        adapter = IconAdapter()
        recycler_watermark.layoutManager = GridLayoutManager(context, 4)
        recycler_watermark.addItemDecoration(
            GridSpaceItemDecoration(
                4,
                QMUIDisplayHelper.dp2px(context, 10),QMUIDisplayHelper.dp2px(context, 10)
            )
        )
        recycler_watermark.adapter = adapter

        StickerUtils.addSticker(sticker_view, R.mipmap.icon_girl)
        initBackground()
    }
    /**
     * BitmapFactory.decodeFile returns null for a missing or unreadable file, and the elvis then
     * falls back to the bundled background at pos.
     */
    private fun setBackground(pos:Int) {
        val background = picturePath?.let { BitmapFactory.decodeFile(it) }
            ?: BitmapFactory.decodeResource(resources, ThisUtils.getBgm()[pos])
        // The given picture is shown first; a background picked later replaces it.
        picturePath = null
        magic_image.setImageBitmap(background)
        magic_image.setGLScaleType(MagicBaseView.ScaleType.CENTER_CROP)
        magic_image.setImageBitmap(background)
        magic_image.setZOrderOnTop(false);

        crop_image.setImageBitmap(background)
        // Posted so that fl_picture_editor has been measured; before layout its width and height
        // can be 0, which would break the ratio maths in updateImgSize.
        fl_picture_editor.post {
            updateImgSize(background.width, background.height)
        }
    }

    private fun initBackground() {
        ll_head.visibility = View.VISIBLE
        // Code 2 makes fragmentAdClose show and slide in rl_head after the ad.
        ib_background.setOnClickListener {
            clickPos = 2
            showVideoAd()
        }
        cancel_head.setOnClickListener {
            slideOut(rl_head)
        }
        val bgmAdapter = BgmAdapter()
        bgmAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The grid position is used directly as the index into ThisUtils.getBgm().
                // Clicking cancel_head afterwards reuses its slide-out to close the panel.
                setBackground(position)
                magic_image.refreshDisplay()
                cancel_head.performClick()
            }
        })

        magic_image.refreshDisplay()
        recycler_head.layoutManager = GridLayoutManager(context, 3)
        recycler_head.addItemDecoration(
            GridSpaceItemDecoration(
                3,
                QMUIDisplayHelper.dp2px(
                    context,
                    10
                ),QMUIDisplayHelper.dp2px(
                    context,
                    10
                )
            )
        )
        recycler_head.adapter = bgmAdapter
    }

    /**
     * Each call sets a new item click listener on the shared adapter, replacing the old one.
     */
    internal fun initSticker() {
        rl_watermark.visibility = View.VISIBLE
        slideIn(rl_watermark)
        // Codes map in reverse: 3 loads getSticker4, 4 loads getSticker3, and 5 loads getSticker2.
        // Any other code keeps the previous data.
        when (clickPos) {
            3 -> data = ThisUtils.getSticker4()
            4 -> data = ThisUtils.getSticker3()
            5 -> data = ThisUtils.getSticker2()
        }
        qib_cancel_watermark.setOnClickListener {
            slideOut(rl_watermark)
        }
        adapter?.setNewInstance(data)
        adapter?.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                qib_cancel_watermark.performClick()
                // The panel starts closing before the chosen sticker is added to sticker_view.
                StickerUtils.addSticker(sticker_view,data[position])
            }
        })
    }
    /**
     * Slides the panel up over 200 ms and hides ll_head when it ends. slideOut shows ll_head again
     * at the start of its animation, so the head row is only visible while no panel is up.
     */
    internal fun slideIn(view: View){
        QMUIViewHelper.slideIn(
            view, 200,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    ll_head.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            }, true,
            QMUIDirection.BOTTOM_TO_TOP
        )
    }
    private fun slideOut(view: View){
        QMUIViewHelper.slideOut(
            view, 200,
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    ll_head.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            }, true,
            QMUIDirection.TOP_TO_BOTTOM
        )
    }
    /**
     * Fits the image inside the container while keeping its aspect ratio. A 1000x500 image (ratio
     * 2.0) in a 1080x1920 container (ratio 0.5625) fills the width: 1080x540. A 500x1000 image
     * (ratio 0.5) fills the height: 960x1920.
     */
    private fun updateImgSize(w: Int, h: Int) {
        val layoutParams = magic_image.layoutParams
        val imgRatio = w.toFloat() / h.toFloat()
        val rootRatio =
            fl_picture_editor.width.toFloat() / fl_picture_editor.height
        if (imgRatio > rootRatio) {
            layoutParams.width = fl_picture_editor.width
            layoutParams.height = (fl_picture_editor.width / imgRatio).toInt()
        } else {
            layoutParams.width = (fl_picture_editor.height * imgRatio).toInt()
            layoutParams.height = fl_picture_editor.height
        }

        magic_image.layoutParams = layoutParams


        // The sticker and crop views take the same size as the image, so sticker positions match
        // the image when the bitmaps are merged in save().
        val params = sticker_view.layoutParams
        params.width = layoutParams.width
        params.height = layoutParams.height
        sticker_view.layoutParams = params

        val cropParams = crop_image.layoutParams
        cropParams.width = layoutParams.width
        cropParams.height = layoutParams.height
        crop_image.layoutParams = cropParams
    }
    /**
     * Locking sticker_view keeps the stickers from being edited while the save runs. The work runs
     * on a background thread, and the UI changes go back through runOnUiThread.
     */
    internal fun save(){
        showLoading("保存中...")
        sticker_view.setLocked(true)
        val thread = object : Thread() {
            override fun run() {
                // Give the GL view time to render the committed frame before reading its bitmap
                magic_image.commit()
                Thread.sleep(2000)
                // The GL view's bitmap and the sticker view's rendered bitmap are passed to
                // ImageUtils.combineBitmap, and the result is written as a JPEG.
                val backgroundBitmap = ImageUtils.combineBitmap(magic_image.bitmap, sticker_view.createBitmap())
                ImageUtils.saveBitmapJPG(context, backgroundBitmap)
                requireActivity().runOnUiThread {
                    hideLoading()
                    sticker_view.setLocked(false)
                    Toast.makeText(context, "保存成功~", Toast.LENGTH_SHORT).show()
                }

            }
        }
        thread.start()

    }

    override fun init() {
        // Stays null when the arguments are missing or hold no PATH entry, and setBackground then
        // uses a bundled background.
        picturePath = arguments?.getString(PictureEditorActivity.PATH)
    }

    override fun getLayoutId(): Int = R.layout.fragment_picture_editor
}
