package co.drasalix.gallara.ramen.features.article.content

import androidx.lifecycle.Observer
import app.result.ProgressEvents

class ViewModelObserver(private val viewModel: ArticleContentViewModel) : Observer<ProgressEvents?> {
    /**
     * Null results are dropped, and only non-null results reach handleCommentResult.
     */
    override fun onChanged(result: ProgressEvents?) {
        result?.let { viewModel.handleCommentResult(it) }
    }
}
