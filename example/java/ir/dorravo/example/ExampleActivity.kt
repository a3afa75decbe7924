package ir.dorravo.example

import android.app.Activity

/**
 * The example host app's one screen.
 */
class ExampleActivity : Activity()
