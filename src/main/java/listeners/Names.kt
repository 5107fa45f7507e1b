package listeners

// Project classes under the names the Kotlin files of this tree use for them.
typealias BaseActivity = app.listeners.BaseActivity
typealias InsetsListener = common.InsetsListener
