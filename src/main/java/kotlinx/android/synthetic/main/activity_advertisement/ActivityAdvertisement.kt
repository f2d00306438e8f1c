/*
 * Gives every Activity three typed view properties, each of which calls findViewById with a layout
 * id on every read, with nothing cached.
 */
package kotlinx.android.synthetic.main.activity_advertisement

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dranetor.browser.R

val Activity.img: ImageView get() = findViewById(R.id.img)
val Activity.rlPb: RelativeLayout get() = findViewById(R.id.rlPb)
val Activity.tvTime: TextView get() = findViewById(R.id.tvTime)
