/*
 * Stacks an ImageView and a VideoView in a black FrameLayout and shows only one of them at a time.
 * setVideoUri records the URI and starts playback. onPrepared then reveals the video and scales it
 * to fit or fill the view. onCompletion asks listener whether the finished URI was handled; if
 * not, it falls back to the image or restarts a looping video. setDrawable swaps the image but
 * shows it only while no video is playing.
 */
package com.telrenia.module.ptcore.media

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnPreparedListener
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.telrenia.module.ptcore.R
import kotlin.math.max
import kotlin.math.min

public class PTMediaView : FrameLayout, OnCompletionListener, OnPreparedListener {

    /**
     * The listener that is asked, when a video finishes playing, whether the finished [Uri] was handled.
     */
    public var listener: MediaUriMatcher? = null

    /** The [Uri] of the video that is currently playing. */
    private var pendingUri: Uri? = null

    /** The current media player. */
    private var mediaPlayer: MediaPlayer? = null

    /** The [ImageView] for this media view. */
    internal val imgView: ImageView

    /** The [VideoView] for this media view. */
    private val videoView: VideoView

    /** The type of scale to use for this media view. */
    private val scaleType: ImageView.ScaleType

    /** If the video should loop when it finishes playing. */
    public var looping: Boolean

    /** Whether or not the view holds an image */
    public val hasImage: Boolean
        get() = imgView.drawable != null

    public constructor(context: Context) : this(context, null, 0)
    public constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.PTMediaView, 0, 0)
        // The attribute's integer is used as an index into ImageView.ScaleType's declaration
        // order, with 6 when the attribute is unset.
        scaleType = ImageView.ScaleType.values()[a.getInt(R.styleable.PTMediaView_scaleType, 6)]
        looping = false
        a.recycle()
        setBackgroundColor(Color.BLACK)

        // Setup image view.
        imgView = ImageView(context).apply {
            scaleType = this@PTMediaView.scaleType
        }
        addView(imgView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        // Setup video view
        videoView = VideoView(context)
        // Width starts as WRAP_CONTENT; onPrepared later replaces both width and height with the
        // scaled video size.
        addView(videoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        videoView.setOnCompletionListener(this)
        videoView.setOnPreparedListener(this)
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // This is null when no URI is pending or no listener is set; only an explicit true counts
        // as handled and skips the fallback below.
        val clickable = pendingUri?.let { listener?.matches(it) }
        // The URI is cleared before the fallback, so when a looping restart completes again the
        // listener is not asked and the video loops or falls back to the image.
        pendingUri = null

        if (clickable != true) {
            if (hasImage) {
                showImage(true)
            } else if (looping && mp != null) {
                mp.start()
            }
        }
    }

    override fun onPrepared(mp: MediaPlayer?) {
        this.mediaPlayer = mp
        showImage(false)
        val videoWidth = mp?.videoWidth
        val videoHeight = mp?.videoHeight
        val width = videoView.width
        val height = videoView.height
        if (videoWidth != null && videoHeight != null) {
            // Example: a 1080x1920 view and a 1920x1080 video give scales 0.5625 and about 1.778.
            // CENTER_CROP takes the larger and sizes the video to about 3413x1920. Any other scale
            // type takes the smaller, giving 1080x607.
            val widthScale = width.toFloat() / videoWidth
            val heightScale = height.toFloat() / videoHeight
            val cropScale = if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                max(widthScale, heightScale)
            } else {
                min(widthScale, heightScale)
            }
            // The products are truncated by toInt, so 607.5 becomes 607.
            val newWidth = videoWidth * cropScale
            val newHeight = videoHeight * cropScale
            videoView.layoutParams = videoView.layoutParams.apply {
                this.width = newWidth.toInt()
                this.height = newHeight.toInt()
            }
        }
    }

    public fun showImage(showImage: Boolean) {
        if (showImage) {
            imgView.visibility = View.VISIBLE
            videoView.visibility = View.INVISIBLE
        } else {
            imgView.visibility = View.INVISIBLE
            videoView.visibility = View.VISIBLE
        }
    }

    public fun setVideoUri(videoUri: Uri) {
        this.pendingUri = videoUri
        videoView.setVideoURI(videoUri)
        videoView.start()
    }

    public fun setDrawable(drawable: Drawable?) {
        // This is read before the drawable is set. While a video plays the new image is only
        // stored, and onCompletion shows it later.
        val isPlayingVideo = videoView.isPlaying
        imgView.setImageDrawable(drawable)
        if (isPlayingVideo != true) {
            showImage(true)
        }
    }
}
