package app.model

/** Where the main screen can be: its five tabs and the pages opened under Home. */
enum class Destination {
    NONE, HOME, LIBRARY, ARTICLE, QUANOLOR, ACCOUNT, HOME_ALL_ISSUE, HOME_ALL_ARTICLE
}
