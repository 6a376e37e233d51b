/*
 * Finds the views of one of the reading screen's panels by id inside the view passed as panel.
 * Every call searches that view's hierarchy again and nothing is kept, so callers that touch a
 * view often should hold the result.
 */
package views

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.drasalix.gallara.ramen.R

// The views of the reading screen's panels: text settings, hint and comment editor.

fun bottomSheetContainer(panel: View): ConstraintLayout = panel.findViewById(R.id.bottomSheetContainer)
fun firstRemarkOption(panel: View): TextView = panel.findViewById(R.id.firstRemarkOption)
fun secondRemarkOption(panel: View): TextView = panel.findViewById(R.id.secondRemarkOption)
fun thirdRemarkOption(panel: View): TextView = panel.findViewById(R.id.thirdRemarkOption)
fun smallTextOption(panel: View): TextView = panel.findViewById(R.id.smallTextOption)
fun normalTextOption(panel: View): TextView = panel.findViewById(R.id.normalTextOption)
fun largeTextOption(panel: View): TextView = panel.findViewById(R.id.largeTextOption)
fun panelHandle(panel: View): View = panel.findViewById(R.id.panelHandle)
fun peekAnchor(panel: View): View = panel.findViewById(R.id.peekAnchor)
fun hintImage(panel: View): ImageView = panel.findViewById(R.id.hintImage)
/**
 * This is the only finder with a nullable type: a panel whose layout has no wholeLayout gets null
 * here, while the other finders are declared non-null.
 */
fun wholeLayout(panel: View): View? = panel.findViewById(R.id.wholeLayout)
fun cancelReplyButton(panel: View): View = panel.findViewById(R.id.cancelReplyButton)
fun commentInput(panel: View): EditText = panel.findViewById(R.id.commentInput)
fun postButton(panel: View): TextView = panel.findViewById(R.id.postButton)
fun replyToText(panel: View): TextView = panel.findViewById(R.id.replyToText)
