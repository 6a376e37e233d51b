package gesture

import app.pdf.view.ViewConfig

/**
 * Gesture settings of one document: the scroll direction, whether a double tap zooms, whether dragging scrolls,
 * whether taps open links, and the view state the gestures move.
 */
class GestureConfig(
    val vertical: Boolean,
    val doubleTapEnabled: Boolean,
    val swipeEnabled: Boolean,
    val linksEnabled: Boolean,
    val viewState: ViewConfig
)
