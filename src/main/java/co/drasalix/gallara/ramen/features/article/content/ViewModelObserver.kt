/*
 * Forwards every non-null URL result from the view model back to its handleCommentResult, called
 * with the view model as receiver.
 */
package co.drasalix.gallara.ramen.features.article.content

import androidx.lifecycle.Observer
import app.result.ProgressEvents
import audio.AudioConfig

class ViewModelObserver(private val viewModel: ArticleContentViewModel) : Observer<ProgressEvents<AudioConfig>?> {
    override fun onChanged(result: ProgressEvents<AudioConfig>?) {
        result?.let { with(viewModel) { it.handleCommentResult() } }
    }
}
