package app.base

import app.crop.CropImageCallback

/** The view side of a view-presenter pair: it is handed its presenter. */
interface BaseView {
    fun setPresenter(presenter: CropImageCallback)
}
