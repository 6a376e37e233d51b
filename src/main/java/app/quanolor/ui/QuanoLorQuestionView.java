/*
 * Builds a card that shows one quiz question: a label, the English question, a furigana view for
 * the Japanese text, up to three choice rows, a result line and an explanation in both languages.
 * The constructor creates every child once and adds it in a fixed vertical order. bind fills those
 * same views for a question and an answer state, and it can be called again to rebind them. Each
 * ChoiceRow gets a ChoiceState from comparing its key with the question's answer and the chosen
 * key, and that state sets its background and alpha. The QuanoLorDisplay value goes to every
 * furigana view, and its English flag shows or hides the English views.
 */
package app.quanolor.ui;

import androidx.core.content.ContextCompat;

import app.navigation.ColorIds;
import app.navigation.DimenIds;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.drasalix.gallara.ramen.features.quanolor.IconFactory;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorAnswer;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorChoice;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorDisplay;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorQuestion;
import co.drasalix.gallara.ramen.features.quanolor.model.QuanoLorText;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class QuanoLorQuestionView extends LinearLayout {
    /**
     * Always exactly three rows, built in the constructor. bind hides the rows that have no
     * choice, and a question with more than three choices shows only the first three.
     */
    private final List<ChoiceRow> choiceRows;
    private final FuriganaQuestionView explanationRuby;
    private final TextView explanationView;
    private final FuriganaQuestionView questionRuby;
    private final TextView questionView;
    private final TextView resultView;
    private final TextView titleView;

    public QuanoLorQuestionView(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.titleView = ViewUtils.createTextView(context, 12.0f, ColorIds.titleText, true);
        this.questionView = ViewUtils.createTextView(context, 18.0f, ColorIds.bodyText, true);
        this.questionRuby = new FuriganaQuestionView(context, 15.0f);
        ArrayList arrayList = new ArrayList(3);
        for (int i = 0; i < 3; i++) {
            arrayList.add(new ChoiceRow(context));
        }
        this.choiceRows = arrayList;
        // The correct color is only a starting value; bind sets the result color again from each
        // answer.
        this.resultView = ViewUtils.createTextView(context, 16.0f, ColorIds.correct, true);
        // Mask bit 4 selects the default for the bold argument, so this explanation text is not
        // bold.
        this.explanationView = ViewUtils.createTextView$default(context, 14.0f, ColorIds.bodyText, false, 4, null);
        this.explanationRuby = new FuriganaQuestionView(context, 14.0f);
        // Vertical orientation stacks the children top to bottom in the order they are added
        // below.
        setOrientation(1);
        setBackgroundResource(DimenIds.cardBackground);
        int iDpToPx = ViewUtils.dpToPx(context, 16);
        setPadding(iDpToPx, iDpToPx, iDpToPx, iDpToPx);
        addView(this.titleView);
        addView(this.questionView, marginParams(8));
        addView(this.questionRuby, marginParams(8));
        for (ChoiceRow choiceRow : this.choiceRows) {
            addView(choiceRow, marginParams(10));
        }
        addView(this.resultView, marginParams(14));
        addView(this.explanationView, marginParams(6));
        addView(this.explanationRuby, marginParams(8));
    }

    /**
     * Runs on a tap while the question is unanswered. A choice whose key is null does nothing when
     * tapped.
     */
    private static final void onChoose$lambda$8$lambda$7(QuanoLorChoice quanoLorChoice, Function1 onChoose, View view) {
        String key = quanoLorChoice.getKey();
        if (key != null) {
            onChoose.invoke(key);
        }
    }

    /**
     * Each child gets full width, wrap-content height and a top margin converted from dp, so the
     * spacing scales with screen density.
     */
    private final LinearLayout.LayoutParams marginParams(int topMarginDp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        layoutParams.topMargin = ViewUtils.dpToPx(context, topMarginDp);
        return layoutParams;
    }

    /**
     * A null quanoLorAnswer means unanswered: choices stay tappable and the result and explanation
     * stay hidden.
     */
    public final void bind(QuanoLorQuestion q, String labelText, QuanoLorAnswer quanoLorAnswer, QuanoLorDisplay display, Function1<? super String, Unit> onChoose) {
        ChoiceRow.ChoiceState choiceState;
        Intrinsics.checkNotNullParameter(q, "q");
        Intrinsics.checkNotNullParameter(labelText, "labelText");
        Intrinsics.checkNotNullParameter(display, "display");
        Intrinsics.checkNotNullParameter(onChoose, "onChoose");
        this.titleView.setText(labelText);
        TextView textView = this.questionView;
        QuanoLorText question = q.getQuestion();
        // A question without text sets null here, which leaves the view empty.
        textView.setText(question != null ? question.getEn() : null);
        // The English text is still set while it is hidden.
        this.questionView.setVisibility(display.getEnglish() ? View.VISIBLE : View.GONE);
        FuriganaQuestionView furiganaQuestionView = this.questionRuby;
        QuanoLorText question2 = q.getQuestion();
        String ja = question2 != null ? question2.getJa() : null;
        QuanoLorText question3 = q.getQuestion();
        String rubyHtml = question3 != null ? question3.getRubyHtml() : null;
        QuanoLorText question4 = q.getQuestion();
        // With no question object, all three text arguments are null and display decides the rest.
        furiganaQuestionView.bind(ja, rubyHtml, question4 != null ? question4.getGlomaji() : null, display);
        List<QuanoLorChoice> choices = q.getChoices();
        // With no choice list, every index below misses and all three rows are hidden.
        if (choices == null) {
            choices = CollectionsKt.emptyList();
        }
        List<ChoiceRow> list = this.choiceRows;
        int i = 0;
        for (Object obj : list) {
            int i2 = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            ChoiceRow choiceRow = (ChoiceRow) obj;
            // getOrNull returns null past the end of the list. With two choices, the third row
            // gets null and is set to GONE.
            final QuanoLorChoice quanoLorChoice = (QuanoLorChoice) CollectionsKt.getOrNull(choices, i);
            choiceRow.setVisibility(quanoLorChoice == null ? View.GONE : View.VISIBLE);
            if (quanoLorChoice != null) {
                if (quanoLorAnswer == null) {
                    choiceState = ChoiceRow.ChoiceState.OPEN;
                } else {
                    // The answer key is checked first, so a correct pick shows as CORRECT, not
                    // WRONG. With answer "B" and chosen "A", row A is WRONG, row B is CORRECT and
                    // row C is OTHER.
                    choiceState = Intrinsics.areEqual(quanoLorChoice.getKey(), q.getAnswer()) ? ChoiceRow.ChoiceState.CORRECT : Intrinsics.areEqual(quanoLorChoice.getKey(), quanoLorAnswer.getChosen()) ? ChoiceRow.ChoiceState.WRONG : ChoiceRow.ChoiceState.OTHER;
                }
                String key = quanoLorChoice.getKey();
                if (key == null) {
                    // A null key is shown as an empty label, while the tap handler above ignores
                    // that choice.
                    key = "";
                }
                QuanoLorChoice quanoLorChoice2 = quanoLorChoice;
                choiceRow.bindChoice(key, quanoLorChoice2.getEn(), quanoLorChoice2.getJa(), quanoLorChoice2.getRubyHtml(), quanoLorChoice2.getGlomaji(), display, choiceState);
                // Choices are only clickable until an answer has been given.
                choiceRow.setOnClickListener(quanoLorAnswer == null ? new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        QuanoLorQuestionView.onChoose$lambda$8$lambda$7(quanoLorChoice, onChoose, view);
                    }
                } : null);
                // setOnClickListener(null) does not clear clickability set by an earlier binding,
                // so rebinding a row after an answer resets it here.
                choiceRow.setClickable(quanoLorAnswer == null);
            }
            i = i2;
        }
        // The result line shows whenever an answer exists, whatever the display settings.
        this.resultView.setVisibility(quanoLorAnswer != null ? View.VISIBLE : View.GONE);
        this.explanationView.setVisibility((quanoLorAnswer != null && display.getEnglish()) ? View.VISIBLE : View.GONE);
        if (quanoLorAnswer == null) {
            // The early return leaves the result text and explanation text from any earlier bind
            // in place; they stay hidden until an answer is bound.
            this.explanationRuby.setVisibility(View.GONE);
            return;
        }
        this.resultView.setText(quanoLorAnswer.getCorrect() ? "Correct!" : "Not quite");
        // The color is resolved from resources on each bind, so the same view switches between the
        // correct and wrong colors.
        this.resultView.setTextColor(ContextCompat.getColor(getContext(), quanoLorAnswer.getCorrect() ? ColorIds.correct : ColorIds.wrong));
        TextView textView2 = this.explanationView;
        QuanoLorText explanation = q.getExplanation();
        textView2.setText(explanation != null ? explanation.getEn() : null);
        FuriganaQuestionView furiganaQuestionView2 = this.explanationRuby;
        QuanoLorText explanation2 = q.getExplanation();
        String ja2 = explanation2 != null ? explanation2.getJa() : null;
        QuanoLorText explanation3 = q.getExplanation();
        String rubyHtml2 = explanation3 != null ? explanation3.getRubyHtml() : null;
        QuanoLorText explanation4 = q.getExplanation();
        furiganaQuestionView2.bind(ja2, rubyHtml2, explanation4 != null ? explanation4.getGlomaji() : null, display);
    }

    /**
     * Puts the drawable on the title view through IconFactory, next to the label text.
     */
    public final void setLabelIcon(Drawable drawable) {
        IconFactory.setDrawableWithPadding(this.titleView, drawable);
    }

    /**
     * One horizontal choice row. The key sits in a fixed 26 dp column, and a weighted column takes
     * the remaining width and holds the English text above the furigana.
     */
    public static final class ChoiceRow extends LinearLayout {
        private final TextView bodyView;
        private final TextView labelView;
        private final FuriganaQuestionView rubyView;

        /**
         * OPEN is used before any answer. CORRECT marks the answer key, WRONG the chosen key when
         * it is not the answer, and OTHER every remaining choice.
         */
        public enum ChoiceState {
            OPEN,
            CORRECT,
            WRONG,
            OTHER;

            private static final EnumEntries<ChoiceState> entries = EnumEntriesKt.enumEntries(values());
        }

        public ChoiceRow(Context context) {
            super(context);
            Intrinsics.checkNotNullParameter(context, "context");
            this.labelView = ViewUtils.createTextView(context, 15.0f, ColorIds.bodyText, true);
            this.bodyView = ViewUtils.createTextView(context, 15.0f, ColorIds.bodyText, true);
            this.rubyView = new FuriganaQuestionView(context, 13.0f);
            setOrientation(0);
            int iDpToPx = ViewUtils.dpToPx(context, 14);
            setPadding(iDpToPx, ViewUtils.dpToPx(context, 12), iDpToPx, ViewUtils.dpToPx(context, 12));
            // The 52 dp minimum keeps rows tappable even when both text views are hidden.
            setMinimumHeight(ViewUtils.dpToPx(context, 52));
            addView(this.labelView, new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, 26), -2));
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(1);
            linearLayout.addView(this.bodyView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.topMargin = ViewUtils.dpToPx(context, 4);
            Unit unit = Unit.INSTANCE;
            linearLayout.addView(this.rubyView, layoutParams);
            addView(linearLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));
        }

        /**
         * k is the label, and the en, ja, rubyHtml and glomaji texts fill the body; state sets
         * only the background and alpha.
         */
        public final void bindChoice(String k, String en, String ja, String rubyHtml, String glomaji, QuanoLorDisplay display, ChoiceState state) {
            int i;
            Intrinsics.checkNotNullParameter(k, "k");
            Intrinsics.checkNotNullParameter(display, "display");
            Intrinsics.checkNotNullParameter(state, "state");
            this.labelView.setText(k);
            this.bodyView.setText(en);
            this.bodyView.setVisibility(display.getEnglish() ? View.VISIBLE : View.GONE);
            this.rubyView.bind(ja, rubyHtml, glomaji, display);
            // The mapping gives 1 for CORRECT, 2 for WRONG and 0 otherwise, so OPEN and OTHER both
            // fall to the plain background.
            int i2 = WhenMappings.$EnumSwitchMapping$0[state.ordinal()];
            if (i2 == 1) {
                i = DimenIds.choiceCorrectBackground;
            } else if (i2 == 2) {
                i = DimenIds.choiceWrongBackground;
            } else {
                i = DimenIds.choiceBackground;
            }
            setBackgroundResource(i);
            // Dim the choices that were neither picked nor correct.
            setAlpha(state == ChoiceState.OTHER ? 0.55f : 1.0f);
        }

        /**
         * Maps ordinals to branch numbers for bindChoice; slots that are not assigned stay 0.
         */
        public static class WhenMappings {
            public static final int[] $EnumSwitchMapping$0;

            static {
                int[] iArr = new int[ChoiceState.values().length];
                try {
                    iArr[ChoiceState.CORRECT.ordinal()] = 1;
                } catch (NoSuchFieldError unused) {
                }
                try {
                    iArr[ChoiceState.WRONG.ordinal()] = 2;
                } catch (NoSuchFieldError unused2) {
                }
                $EnumSwitchMapping$0 = iArr;
            }
        }
    }
}
