/*
 * Shows one PTPhoto, passed in the launching intent under "photo", and lets the user view, share,
 * delete and publicly share it. onCreate creates the view model, loads the image and wires the
 * toolbar, buttons and share switch, and onResume decides whether to show a timed tutorial hint.
 * Sharing goes through buildJobContext, which uses the local file or first fetches the
 * original-size image, then hands it to shareFile. Turning the share switch on goes through
 * showUploadDialogIfNeeded to uploadPhoto, which stores the pending flag and then asks the view
 * model to upload.
 */
package com.telrenia.module.fancammodule.camera.review

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders
import com.telrenia.fancam.preload.ColorResources
import com.telrenia.fancam.preload.DrawableResources
import com.telrenia.fancam.preload.LayoutIds
import com.telrenia.fancam.preload.StringResources
import com.telrenia.fancam.preload.ViewIds
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.base.PTBaseActivity
import com.telrenia.module.ptcore.media.Target
import java.io.File

class PTPhotoReviewActivity : PTBaseActivity() {

    /**
     * Assigned in onCreate before any listener or onUI callback that reads it is registered.
     */
    private lateinit var viewModel: PTPhotoReviewViewModel

    private fun shareFile(file: File) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        // The authority is the package name plus ".pt.fancam" and must match a declared
        // FileProvider, or getUriForFile throws IllegalArgumentException.
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".pt.fancam", file))
        shareIntent.setType("image/jpeg")
        startActivity(Intent.createChooser(shareIntent, getString(StringResources.share_photo)))
    }

    private fun buildJobContext() {
        val file = viewModel.photo.localFile
        if (file != null) {
            this.shareFile(file)
        } else {
            // With no local copy, the image is fetched as an original-size file and shared only
            // once that fetch delivers it.
            getMediaLoader().load(viewModel.photo.image, Target.OriginalSize).fetchFile().subscribe({ this.shareFile(it) })
        }
    }

    private fun showUploadDialogIfNeeded() {
        onUI({viewModel.isUploadPending()}, {
            if (it) {
                // Shown only when isUploadPending yields true. Don't allow unchecks the switch,
                // which does not trigger an upload because the listener acts only on a checked
                // state. OK uploads with false and the don't-prompt button uploads with true.
                AlertDialog.Builder(this)
                        .setTitle(StringResources.share_publically)
                        .setMessage(StringResources.pt_share_msg)
                        .setNegativeButton(StringResources.dont_allow) { _, _ ->
                            findViewById<Switch>(ViewIds.switch_share).setChecked(false)
                        }
                        .setNeutralButton(android.R.string.ok) { _, _ ->
                            uploadPhoto(false)
                        }
                        .setPositiveButton(StringResources.ok_dont_prompt_again) { _, _ ->
                            uploadPhoto(true)
                        }
                        .show()
            } else {
                // No prompt is pending, so the upload goes ahead with the flag set to true.
                uploadPhoto(true)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_review)
        viewModel = ViewModelProviders.of(this).get(PTPhotoReviewViewModel::class.java)
        // A missing extra makes requireNotNull throw IllegalArgumentException, so onCreate never
        // completes without a photo.
        viewModel.photo = requireNotNull(intent.getParcelableExtra<PTPhoto>("photo"))
        var drawable: Drawable = getResources().getDrawable(DrawableResources.ic_arrow_back_24px)
        // SRC_ATOP paints the color only where the arrow has pixels, keeping its transparent
        // background.
        drawable.setColorFilter(getResources().getColor(ColorResources.quantum_black_100), PorterDuff.Mode.SRC_ATOP)
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationIcon(drawable)
        findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener {this.finish()}
        findViewById<ImageButton>(ViewIds.btn_share).setOnClickListener {this.buildJobContext()}
        findViewById<ImageButton>(ViewIds.btn_delete).setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle(StringResources.delete_title)
                    .setMessage(StringResources.delete_prompt)
                    .setNegativeButton(StringResources.cancel) { _, _ -> }
                    .setPositiveButton(StringResources.delete) { _, _ ->
                        viewModel.deletePhotoFile()
                        // The toast and finish run right after the deletePhotoFile call returns.
                        Toast.makeText(this, StringResources.photo_was_deleted, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    .show()
        }
        getMediaLoader().load(viewModel.photo.image, Target.ImageViewTarget(findViewById<ImageView>(ViewIds.image_view))).start()

        // The share switch and delete button are visible only when the photo has a file. Otherwise
        // they are GONE and take no layout space.
        if (viewModel.photo.hasFile()) {
            findViewById<Switch>(ViewIds.switch_share).setVisibility(View.VISIBLE)
            findViewById<ImageButton>(ViewIds.btn_delete).setVisibility(View.VISIBLE)
        } else {
            findViewById<Switch>(ViewIds.switch_share).setVisibility(View.GONE)
            findViewById<ImageButton>(ViewIds.btn_delete).setVisibility(View.GONE)
        }



        val multiplayerFlash = findViewById<TextView>(ViewIds.photo_details)
        multiplayerFlash.setText(viewModel.photo.getDetailsSpannable())
        // The listener is attached after setChecked, so setting the initial state never opens the
        // upload dialog.
        onUI({viewModel.hasPhotoFile()},  {
            findViewById<Switch>(ViewIds.switch_share).setChecked(it)
            findViewById<Switch>(ViewIds.switch_share).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    showUploadDialogIfNeeded()
                }
            }
        })
        // Runs on every onCreate, including when the activity is recreated.
        onUI({viewModel.incrementTutorialViewCount()})
    }
    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the hint can reappear until setTutorialShown is recorded.
        onUI({viewModel.needsToShowTutorial()}, {
            if (it) {
                findViewById<TextView>(ViewIds.tutorial_review).setVisibility(View.VISIBLE)
                // The hint stays visible for 5000 ms and then becomes INVISIBLE, keeping its space
                // in the layout.
                findViewById<TextView>(ViewIds.tutorial_review).postDelayed({
                    findViewById<TextView>(ViewIds.tutorial_review).setVisibility(View.INVISIBLE)
                }, 5000)
                onUI({viewModel.setTutorialShown(true)})
            } else {
                findViewById<TextView>(ViewIds.tutorial_review).setVisibility(View.INVISIBLE)
            }
        })
    }

    private fun uploadPhoto(b: Boolean) {
        // Stores b as the pending flag, then requests the upload through a second onUI call.
        onUI({viewModel.setUploadPending(b)})
        onUI({viewModel.uploadPhoto()})
    }
}
