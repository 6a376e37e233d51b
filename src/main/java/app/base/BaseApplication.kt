package app.base

import android.app.Application

/** The application base class of the app's process; App extends it. */
open class BaseApplication : Application()
