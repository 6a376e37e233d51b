/*
 * Models the blocks of an article as subclasses that each fix an integer type code. The codes are
 * title 0, date 1, url 2, contents 3, sections 4, related 5 and comments 6. Each subclass passes
 * its code and a null marker to the public two-argument constructor, which delegates to the
 * private one. getType exposes the code, and each subclass adds one final payload field with a
 * getter.
 */
package co.drasalix.gallara.ramen.features.article.content;

import co.gallara.datamodel.model.article.ArticleTitle;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ArticleContent2 {
    /**
     * Stores the code; reachable only through the marker constructor below, which every subclass
     * here uses.
     */
    private ArticleContent2(int type) {
        this.type = type;
    }

    /**
     * Holds one of the seven codes 0 to 6 set by the subclasses, and never changes after
     * construction.
     */
    private final int type;


    public final int getType() {
        return this.type;
    }


    /**
     * The marker argument is ignored; callers pass null, as every subclass here does.
     */
    public ArticleContent2(int type, DefaultConstructorMarker marker) {
        this(type);
    }


    public static final class ContentsContent extends ArticleContent2 {
        /**
         * Raw List: element types are not checked here, and the list reference is kept as given.
         */
        private final List contents;

        public ContentsContent(List contents) {
            super(3, null);
            this.contents = contents;
        }

        public final List getContents() {
            return this.contents;
        }
    }


    public static final class SectionsContent extends ArticleContent2 {
        private final List sections;

        public SectionsContent(List sections) {
            super(4, null);
            this.sections = sections;
        }

        public final List getSections() {
            return this.sections;
        }
    }


    public static final class UrlContent extends ArticleContent2 {
        /**
         * Held as the given string without parsing or validation.
         */
        private final String url;

        public UrlContent(String url) {
            super(2, null);
            this.url = url;
        }

        public final String getUrl() {
            return this.url;
        }
    }


    public static final class RelatedContent extends ArticleContent2 {
        private final List related;

        public RelatedContent(List related) {
            super(5, null);
            this.related = related;
        }

        public final List getRelated() {
            return this.related;
        }
    }


    public static final class TitleContent extends ArticleContent2 {
        private final ArticleTitle title;

        public TitleContent(ArticleTitle title) {
            super(0, null);
            this.title = title;
        }

        public final ArticleTitle getTitle() {
            return this.title;
        }
    }


    public static final class CommentsContent extends ArticleContent2 {
        private final List comments;

        public CommentsContent(List comments) {
            super(6, null);
            this.comments = comments;
        }

        public final List getComments() {
            return this.comments;
        }
    }


    public static final class DateContent extends ArticleContent2 {
        /**
         * Kept as a plain string; this class does no date parsing or formatting.
         */
        private final String date;

        public DateContent(String date) {
            super(1, null);
            this.date = date;
        }

        public final String getDate() {
            return this.date;
        }
    }
}
