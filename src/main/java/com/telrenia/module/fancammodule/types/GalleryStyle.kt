package com.telrenia.module.fancammodule.types

/** How a gallery lays out its photos: a grid, or a wall of photos with their details. */
enum class GalleryStyle { GRID, WALL }
