/*
 * Turns an article URI into a navigation Bundle. toBundle reads path segments by position and
 * parses the article and category ids as integers. It also copies the user query parameter.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.os.BundleKt;

import co.gallara.datamodel.model.article.Category;

import java.util.List;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ArticleLinkParser extends DeepLink {
    private final Uri articleUri;

    public ArticleLinkParser(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.articleUri = uri;
    }

    public Bundle toBundle() {
        List<String> pathSegments = this.articleUri.getPathSegments();
        Intrinsics.checkNotNull(pathSegments);
        // Segment 1 holds the article id, segment 3 the category id.
        String str = (String) CollectionsKt.getOrNull(pathSegments, 1);
        int i = -1;
        // A missing segment falls back to -1, but a non-numeric one makes Integer.parseInt throw
        // NumberFormatException. For example, path /article/42/category/7 yields article id 42 and
        // category id 7.
        int parseInt = str != null ? Integer.parseInt(str) : -1;
        String str2 = (String) CollectionsKt.getOrNull(pathSegments, 3);
        if (str2 != null) {
            i = Integer.parseInt(str2);
        }
        // The Category gets only the parsed id and an empty name. The user entry is null when the
        // URI has no user query parameter.
        return BundleKt.bundleOf(TuplesKt.to("ARTICLE_ID", Integer.valueOf(parseInt)), TuplesKt.to("ARTICLE_CATEGORY", new Category(i, "")), TuplesKt.to("user", this.articleUri.getQueryParameter("user")));
    }
}
