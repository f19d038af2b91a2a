package com.telrenia.module.fancammodule.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.fancammodule.types.GalleryMode
import com.telrenia.module.fancammodule.types.GalleryStyle
import java.io.File

/** FanCam gallery of the photos of its mode (argument `galleryMode`): the photos in `dir` and/or the event's. */
open class ModeGalleryFragment : BaseGalleryFragment() {

    private lateinit var photoAdapter: PhotoAdapter

    protected open val mode: GalleryMode
        get() = requireNotNull(arguments?.getSerializable("galleryMode")) as GalleryMode

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        photoAdapter = PhotoAdapter()
        return RecyclerView(inflater.context).apply { adapter = photoAdapter }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dir = requireNotNull(arguments?.getSerializable("dir")) as File
        val mode = mode
        val viewModel = getConfiguredViewModel(PTGalleryViewModel::class.java, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PTGalleryViewModel(mode, dir) as T
        })
        applyStyle(GalleryStyle.GRID)
        onUI({ viewModel.getPhotoList() }, { photoAdapter.updatePhotos(it) })
    }

    override fun applyStyle(style: GalleryStyle) {
        val list = requireView() as RecyclerView
        list.layoutManager = when (style) {
            GalleryStyle.GRID -> GridLayoutManager(list.context, 3)
            GalleryStyle.WALL -> LinearLayoutManager(list.context)
        }
        photoAdapter.setShowDetails(style == GalleryStyle.WALL)
    }
}
