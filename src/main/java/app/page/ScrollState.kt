package app.page

/** How the document moves: free scrolling, or one page at a time. */
enum class ScrollState { SCROLL, PAGE }
