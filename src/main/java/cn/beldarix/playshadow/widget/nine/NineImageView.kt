/*
 * Shows up to nine image URLs as a grid of rounded thumbnails and opens a full-screen preview when
 * one is tapped. The constructor inflates a fixed layout of three row containers and nine
 * NineImgItem cells into this view. setNineImage hides every row and cell and attaches a tap
 * handler to each cell's inner image. It then uses the list size to reveal the rows needed, and
 * sizes and loads one cell per URL through setImage. A tap builds one ImageInfo per URL from the
 * tapped view's size and window position, then starts MyImagePreviewActivity with that list and
 * the tapped index.
 */
package cn.beldarix.playshadow.widget.nine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.imagepick.MyImagePreviewActivity
import cn.beldarix.playshadow.R
import com.lzy.ninegrid.ImageInfo
import java.io.Serializable

/**
 * Extends LinearLayout so it can be placed in XML. The default AttributeSet argument lets Kotlin
 * callers create it from code with only a Context, while XML inflation passes both arguments.
 * mContext is kept as a property because the tap handler needs it later to start the preview
 * activity and to call AppUtil.getStatusBar.
 */
class NineImageView constructor(
    private val mContext: Context, attributeSet: AttributeSet? = null
) : LinearLayout(mContext, attributeSet) {

    /**
     * Holds the root returned by inflate with this as parent, which is this view itself, and every
     * findViewById in the class goes through it. It is assigned in the init block, so it must not
     * be read from a property initializer declared above that block.
     */
    private lateinit var view: View
    /**
     * Gap between cells used in the grid width formula, where two gaps are subtracted per row of
     * three. It is converted once at construction. Worked number: if dp2px(2f) returns 6, a row
     * loses 12 px to gaps.
     */
    private val space: Int = StringUtil.dp2px(2f)

    /**
     * Runs after mContext and space are set, because Kotlin runs property initializers and init
     * blocks in declaration order.
     */
    init {
        init()
    }

    /**
     * Inflates the grid layout and attaches its children directly to this LinearLayout, so the
     * class has no separate container of its own.
     */
    private fun init() {
        // With a non-null parent, inflate attaches the layout and returns that parent, so view
        // ends up referring to this NineImageView, not to a separate child.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_nine_imageview, this)
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the view sizes
        // itself to the visible cells. A parent that later assigns its own params replaces these.
        view.layoutParams = ViewGroup.LayoutParams(-2, -2)
    }

    /**
     * Makes one cell visible, sizes its inner image view to w by h, and asks setImageURLRound to
     * load url into it with the given corner radius, passing the cell's tipText view along. Every
     * caller in this class passes all six arguments with isSkipCache false, so the default values
     * are not reached here. The caller sizes the outer cell separately; this method only sizes the
     * inner image.
     */
    private fun setImage(
        imageItem: NineImgItem,
        url: String,
        radius: Int = 0,
        isSkipCache: Boolean = false,
        w: Int = 0,
        h: Int = 0
    ) {
        // Undoes the GONE set at the start of setNineImage; cells that never reach this call stay
        // hidden.
        imageItem.visibility = View.VISIBLE
        // Applied before the load call, so the inner view already has its final width and height
        // when setImageURLRound runs.
        viewSetLayoutParamsWh(imageItem.imageItem, w, h)
        // The same w and h used for the layout params are passed to the loader as well.
        imageItem.imageItem.setImageURLRound(
            url,
            radius,
            isSkipCache,
            w,
            h,
            imageItem.tipText,
        )
    }

    /**
     * Replaces the click listener of imageView with one that opens the preview at position within
     * list. Nothing is computed at registration: the ImageInfo list and the view geometry are read
     * when the tap happens, so they reflect the view's size and location at that moment. Calling
     * it again on the same view replaces the previous listener, which setNineImage relies on when
     * it rebinds cells and when it re-registers two cells in the four-image case.
     */
    private fun addImageClick(imageView: ImageView, position: Int, list: List<String>) {
        imageView.setOnClickListener(object : OnClickListener {
            // Everything below runs per tap, so repeated taps build and send a new list each time.
            override fun onClick(v: View) {
                // Built fresh on each tap with one entry per URL in list order, so index position
                // in this list matches the URL at that index.
                val listImgInfo: MutableList<ImageInfo> = ArrayList()
                // An empty list would give an empty ImageInfo list, but setNineImage only
                // registers listeners when its list is not empty.
                for (url in list) {
                    val imageInfo = ImageInfo()
                    // The large and the thumbnail URL are the same string; no separate thumbnail
                    // address is derived.
                    imageInfo.bigImageUrl = url
                    imageInfo.thumbnailUrl = url
                    //这可以设置点击时候的图片动画位置。
                    imageInfo.imageViewWidth = imageView.width
                    // Every entry gets the tapped view's size and position, not the size and
                    // position of the cell that shows that URL.
                    imageInfo.imageViewHeight = imageView.height
                    // getLocationInWindow fills a two-element array with x at index 0 and y at
                    // index 1, in window coordinates.
                    val points = IntArray(2)
                    imageView.getLocationInWindow(points)
                    // x is stored unchanged in window coordinates.
                    imageInfo.imageViewX = points[0]
                    // y is offset by the value from AppUtil.getStatusBar. Example: window y 400
                    // and a returned 72 give a stored 328.
                    imageInfo.imageViewY = points[1] - AppUtil.getStatusBar(mContext)
                    listImgInfo.add(imageInfo)
                }
                // The preview receives its data only through the extras added below.
                val intent = Intent(mContext, MyImagePreviewActivity::class.java)
                val bundle = Bundle()
                // The list is an ArrayList, which implements Serializable, so this cast succeeds
                // at runtime. The key string must match what the receiving activity reads.
                bundle.putSerializable("IMAGE_INFO", listImgInfo as Serializable)
                // position is the fixed index given at registration, not derived from the tapped
                // URL, so the cell-to-index mapping chosen in setNineImage decides which image
                // opens first.
                bundle.putInt("CURRENT_ITEM", position)
                // putExtras copies the bundle's entries into the intent's extras.
                intent.putExtras(bundle)
                // Started from mContext directly, so it uses whatever context created this view.
                mContext.startActivity(intent)
                // overridePendingTransition exists only on Activity, so a non-Activity context
                // skips it. (0, 0) turns off the default enter and exit window animations for this
                // start.
                if (mContext is Activity) {
                    (mContext as Activity).overridePendingTransition(0, 0)
                }
            }
        })
    }



    /**
     * Rebinds the grid to list. It first hides all three rows and all nine cells, then registers a
     * tap handler on every cell's inner image if the list is not empty, then shows the rows and
     * cells needed for list.size. Sizes 1 to 9 each have a branch. An empty list leaves everything
     * hidden, and a list longer than nine matches no branch, so all cells stay hidden even though
     * handlers were registered. imgWidth and imgHeight of 0 mean the size is computed from
     * App.displayW, and dp12 is the margin taken from each side in the grid width formula.
     */
    fun setNineImage(
        list: List<String>,
        imgWidth: Int = 0,
        imgHeight: Int = 0,
        dp12: Int = StringUtil.dp2px(12f)
    ) {
        // Everything is reset to GONE first, so a smaller list after a larger one does not leave
        // old rows or cells showing.
        view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.nine_img_layout3).visibility = View.GONE
        // Cells are hidden individually as well as their rows, because setImage reveals cells one
        // at a time and a visible row could otherwise still show cells from a previous call.
        view.findViewById<NineImgItem>(R.id.nine_img1).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img2).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img3).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img4).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img5).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img6).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img7).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img8).visibility = View.GONE
        view.findViewById<NineImgItem>(R.id.nine_img9).visibility = View.GONE
        // Corner radius shared by every cell in every branch. Example: if dp2px(4f) returns 12,
        // all thumbnails get a 12 px radius.
        val radius: Int = StringUtil.dp2px(4f)
        // Guards both handler registration and the size switch, so nothing is shown or registered
        // for an empty list.
        if (list.isNotEmpty()) {
            // Each cell gets a fixed position from 0 to 8, equal to its id number minus one. A
            // cell that stays hidden keeps a handler but cannot be tapped while GONE.
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img1).imageItem, 0, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img2).imageItem, 1, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img3).imageItem, 2, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img4).imageItem, 3, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img5).imageItem, 4, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img6).imageItem, 5, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img7).imageItem, 6, list)
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img8).imageItem, 7, list)
            // All nine are registered before the switch, so the four-image branch is the only
            // place that changes these positions afterwards.
            addImageClick(view.findViewById<NineImgItem>(R.id.nine_img9).imageItem, 8, list)
            // The branches show rows as follows: the first row only for up to three images, the
            // first two for four to six, and all three for seven to nine.
            when (list.size) {
                // A single image gets a larger cell than the grid cases and may be non-square.
                1 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    // withIndex yields index and URL pairs; this branch only needs the URL.
                    for ((index, s) in list.withIndex()) {
                        // The default width keeps two thirds of the display, using integer
                        // division. Example: displayW 1080 gives 1080 - 360 = 720, and displayW
                        // 1081 gives 1081 - 360 = 721.
                        val w =if(imgWidth==0){App.displayW - App.displayW / 3}else{imgWidth}
                        // The default height is 1.2 times the width, truncated to Int, so 720
                        // becomes 864. imgHeight is honoured only in this branch; every other
                        // branch makes its cells square.
                        val h =if (imgHeight==0){(w* 1.2f).toInt()}else{ imgHeight}
                        // The outer cell is sized here and its inner image again inside setImage,
                        // both to the same w and h.
                        viewSetLayoutParamsWh(
                            view.findViewById<NineImgItem>(R.id.nine_img1),
                           w ,
                            h
                        )
                        // Only nine_img1 is used, and the loop runs once because the list has one
                        // element.
                        setImage(
                            view.findViewById<NineImgItem>(R.id.nine_img1),
                            s,
                           radius ,
                            false,
                           w,
                           h

                        )
                    }

                }
                // Two images use the grid width and fill nine_img1 and nine_img2 in the first row;
                // nine_img3 stays hidden.
                2 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    for ((index, s) in list.withIndex()) {
                        // Grid width is the display width minus dp12 on both sides and two gaps,
                        // split over three columns with integer division. Example: displayW 1080,
                        // dp12 36 and space 6 give (1080 - 72 - 12) / 3 = 332. A non-zero imgWidth
                        // replaces this value.
                        val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                        // Cells are square; imgHeight is ignored here.
                        val h = w
                        // index picks the cell, so the URL order in list decides which cell shows
                        // which image.
                        when (index) {
                            0 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    w ,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    s,
                                    radius ,
                                    false,
                                    w,
                                    h

                                )
                            }
                            // The second URL goes to nine_img2, whose handler opens the preview at
                            // index 1.
                            1 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    w,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    s,
                                    radius,
                                    false,
                                    w,
                                    h

                                )
                            }
                        }

                    }

                }
                // Three images fill nine_img1 to nine_img3 with the same square grid size.
                3 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    for ((index, s) in list.withIndex()) {
                        // Same formula as the two-image case. It is recomputed on each loop pass
                        // but gives the same value, since none of its inputs change during the
                        // loop.
                        val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                        val h = w
                        when (index) {
                            0 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    w,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    s,
                                    radius ,
                                    false,
                                    w,
                                    h

                                )
                            }
                            // nine_img2 holds the second URL at the same size as the first.
                            1 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                   w,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    s,
                                    radius ,
                                    false,
                                    w,
                                    h

                                )
                            }
                            // The third URL goes to nine_img3, whose handler opens the preview at
                            // index 2.
                            2 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                  w,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    s,
                                    radius ,
                                    false,
                                   w,
                                   h

                                )
                            }
                        }

                    }

                }
                // Four images skip nine_img3: they fill nine_img1, nine_img2, nine_img4 and
                // nine_img5, and show the first two rows.
                4 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                    for ((index, s) in list.withIndex()) {
                        val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                        val h = w
                        when (index) {
                            0 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    w,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    s,
                                    radius ,
                                    false,
                                  w ,
                                  h

                                )
                            }
                            1 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    s,
                                    radius,
                                    false,
                                    w,
                                    h

                                )
                            }
                            // The third URL is placed in nine_img4, so its handler must open index
                            // 2 instead of the 3 registered before the switch.
                            2 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                    w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                    s,
                                    radius,
                                    false,
                                   w ,
                                  h

                                )
                                // Re-registering replaces the earlier listener on this inner
                                // image. Without it, a tap here would open the preview at index 3,
                                // the image shown in nine_img5.
                                addImageClick(
                                    view.findViewById<NineImgItem>(R.id.nine_img4).imageItem,
                                    2, list
                                )
                            }
                            // nine_img5 shows the fourth URL, so its handler is re-registered with
                            // index 3.
                            3 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                    w,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                    s,
                                    radius,
                                    false,
                                    w,
                                    h

                                )
                                // Replaces the position-4 handler set before the switch; index 4
                                // does not exist in a four-item list.
                                addImageClick(
                                    view.findViewById<NineImgItem>(R.id.nine_img5).imageItem,
                                    3, list
                                )
                            }
                        }

                    }

                }
                // Five images fill nine_img1 to nine_img5 in id order and show the first two rows.
                // The handlers set before the switch already match these indices.
                5 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                    for ((index, s) in list.withIndex()) {

                        // Same square grid size as the other grid cases; with the example numbers,
                        // each cell is 332 px wide and high.
                        val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                        val h = w
                        when (index) {
                            0 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    w,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    s,
                                    radius,
                                    false,
                                    w ,
                                   h

                                )
                            }
                            1 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    w ,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    s,
                                    radius,
                                    false,
                                    w,
                                    h

                                )
                            }
                            2 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    w,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    s,
                                    radius ,
                                    false,
                                   w ,
                                  h

                                )

                            }
                            // The fourth and fifth URLs go to nine_img4 and nine_img5, in id
                            // order.
                            3 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                    w ,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                    s,
                                    radius ,
                                    false,
                                   w,
                                    h

                                )

                            }
                            4 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                    s,
                                    radius ,
                                    false,
                                   w ,
                                  h

                                )

                            }
                        }
                    }

                }
                // Six images fill nine_img1 to nine_img6 and show the first two rows.
                6 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                    for ((index, s) in list.withIndex()) {
                        val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                        val h = w
                        when (index) {
                            0 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    w ,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    s,
                                  radius ,
                                    false,
                                    w,
                                   h

                                )
                            }
                            1 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                  w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    s,
                                   radius ,
                                    false,
                                    w,
                                   h

                                )
                            }
                            2 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    s,
                                   radius ,
                                    false,
                                   w,
                                    h

                                )

                            }
                            3 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                  w,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                    s,
                                    radius ,
                                    false,
                                  w ,
                                 h

                                )

                            }
                            4 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                  w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                    s,
                                  radius ,
                                    false,
                                  w ,
                                  h

                                )


                            }
                            // nine_img6 is shown only in the branches for six or more images.
                            5 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img6),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img6),
                                    s,
                                   radius ,
                                    false,
                                   w ,
                                   h

                                )


                            }
                        }
                    }

                }
                // Seven images fill nine_img1 to nine_img7 and show all three rows.
                7 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                    // The third row becomes visible only from seven images on.
                    view.findViewById<LinearLayout>(R.id.nine_img_layout3).visibility = View.VISIBLE
                    for ((index, s) in list.withIndex()) {
                        val w =if(imgWidth==0){(App.displayW- dp12 * 2- space * 2) / 3 }else{imgWidth}
                        val h = w
                        when (index) {
                            0 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    s,
                                   radius ,
                                    false,
                                    w,
                                   h

                                )
                            }
                            1 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    s,
                                   radius ,
                                    false,
                                   w ,
                                    h

                                )
                            }
                            2 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    s,
                                    radius ,
                                    false,
                                   w ,
                                  h

                                )

                            }
                            3 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                   w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                    s,
                                   radius ,
                                    false,
                                  w ,
                                   h

                                )

                            }
                            4 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                  w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                    s,
                                   radius ,
                                    false,
                                   w ,
                                  h

                                )


                            }
                            5 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img6),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img6),
                                    s,
                                    radius ,
                                    false,
                                   w ,
                                   h

                                )


                            }
                            // nine_img7 is first used from this branch on; the branches for fewer
                            // images leave it hidden.
                            6 -> {

                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img7),
                                   w,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img7),
                                    s,
                                  radius,
                                    false,
                                   w ,
                                   h

                                )

                            }
                        }
                    }

                }
                // Eight images fill nine_img1 to nine_img8 across all three rows; nine_img9 stays
                // hidden.
                8 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.nine_img_layout3).visibility = View.VISIBLE
                    for ((index, s) in list.withIndex()) {
                        val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                        val h = w
                        when (index) {
                            0 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                  w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    s,
                                   radius ,
                                    false,
                                  w ,
                                   h

                                )
                            }
                            1 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    s,
                                   radius ,
                                    false,
                                  w ,
                                  h

                                )
                            }
                            2 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    s,
                                   radius ,
                                    false,
                                  w ,
                                  h

                                )

                            }
                            3 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                    s,
                                  radius ,
                                    false,
                                   w ,
                                 h

                                )

                            }
                            4 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                  w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                    s,
                                   radius ,
                                    false,
                                  w ,
                                   h

                                )


                            }
                            5 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img6),
                                    w,
                                    h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img6),
                                    s,
                                   radius ,
                                    false,
                                 w ,
                                   h

                                )


                            }
                            6 -> {
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img7),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img7),
                                    s,
                                  radius ,
                                    false,
                                   w ,
                                  h

                                )

                            }
                            // nine_img8 is shown only in the eight- and nine-image branches.
                            7 -> {

                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img8),
                                  w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img8),
                                    s,
                                  radius ,
                                    false,
                                   w ,
                                   h

                                )

                            }
                        }
                    }

                }
                // Nine images fill every cell. Each handler keeps the index registered before the
                // switch, equal to the cell's id number minus one.
                9 -> {
                    view.findViewById<LinearLayout>(R.id.nine_img_layout1).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.nine_img_layout2).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.nine_img_layout3).visibility = View.VISIBLE
                    // Here the width is computed inside each index branch instead of once per
                    // pass, but the formula and result are the same in every branch.
                    for ((index, s) in list.withIndex()) {
                        when (index) {
                            0 -> {
                                val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img1),
                                    s,
                                  radius ,
                                    false,
                                  w ,
                                  h

                                )
                            }
                            1 -> {
                                val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img2),
                                    s,
                                    radius ,
                                    false,
                                   w ,
                                   h

                                )
                            }
                            2 -> {
                                val w =if(imgWidth==0){(App.displayW- dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img3),
                                    s,
                                   radius ,
                                    false,
                                  w ,
                                   h

                                )

                            }
                            3 -> {
                                val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                   w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img4),
                                    s,
                                  radius ,
                                    false,
                                  w ,
                                 h

                                )

                            }
                            4 -> {
                                val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                   w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img5),
                                    s,
                                   radius ,
                                    false,
                                    w ,
                                  h

                                )

                            }
                            5 -> {
                                val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img6),
                                    w ,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img6),
                                    s,
                                  radius ,
                                    false,
                                  w ,
                                  h

                                )


                            }
                            6 -> {
                                val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img7),
                                 w,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img7),
                                    s,
                                  radius ,
                                    false,
                                  w ,
                                  h

                                )

                            }
                            7 -> {
                                val w =if(imgWidth==0){(App.displayW - dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img8),
                                   w ,
                                   h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img8),
                                    s,
                                  radius ,
                                    false,
                                    w ,
                                  h

                                )

                            }
                            // The last cell, nine_img9, is reached only in this branch; lists
                            // longer than nine skip every branch of this when and show nothing.
                            8 -> {
                                val w =if(imgWidth==0){(App.displayW- dp12 * 2 - space * 2) / 3 }else{imgWidth}
                                val h = w
                                viewSetLayoutParamsWh(
                                    view.findViewById<NineImgItem>(R.id.nine_img9),
                                  w,
                                  h
                                )
                                setImage(
                                    view.findViewById<NineImgItem>(R.id.nine_img9),
                                    s,
                                  radius ,
                                    false,
                                  w ,
                                   h

                                )

                            }
                        }
                    }
                }

            }
        }

    }

}
