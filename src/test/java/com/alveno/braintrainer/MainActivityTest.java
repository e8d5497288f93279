/*
 * Drives MainActivity through its views as a user would. A fresh activity is built before each
 * test. Tests tap menu operations, level buttons and answer buttons by id, tag or child index,
 * then check visibility, text, toasts, started intents and one preference. Timed behaviour is
 * checked by advancing the main looper with ShadowLooper instead of waiting. expectedAnswer parses
 * the shown prompt, superscript spans included, so answers are checked against the screen rather
 * than the activity's fields.
 */
package com.alveno.braintrainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The four answer buttons; tapAnswer compares each one's tag with correctAnswerLocation to
     * pick the right or a wrong button.
     */
    private static final int[] ANSWER_BUTTONS = {R.id.button5, R.id.button3, R.id.button4, R.id.button6};
    /**
     * Child indexes inside levelLayout that tapLevel clicks via getChildAt.
     */
    private static final int EASY = 0, MEDIUM = 1, HARD = 2;

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void launchShowsTheMenuOnly() {
        assertTrue(shown(R.id.lineaeLayout));
        assertFalse(shown(R.id.relativeLayoutGame));
        assertFalse(shown(R.id.levelLayout));
        assertFalse(shown(R.id.rateMeMessage));
    }

    @Test
    public void operationShowsTheLevelChoice() {
        tapOperation(3);
        assertTrue(shown(R.id.levelLayout));
        assertFalse(shown(R.id.lineaeLayout));
    }

    @Test
    public void everyOperationAndLevelTakesTheAnswerThePromptAsksFor() {
        // Seven operations times three levels gives 21 starts of 15 questions each; menuId goes
        // back to the menu so the next startRound begins there.
        for (int operation = 1; operation <= 7; operation++) {
            for (int level = EASY; level <= HARD; level++) {
                startRound(operation, level);
                for (int question = 1; question <= 15; question++) {
                    // Starts with operation/level so a failing assertion names the case, for
                    // example "5/2 ".
                    String prompt = operation + "/" + level + " " + text(R.id.sumTextView);
                    int expected = expectedAnswer(operation);
                    Set<String> options = new HashSet<>();
                    View right = null;
                    for (int id : ANSWER_BUTTONS) {
                        options.add(text(id));
                        if (text(id).equals(Integer.toString(expected))) {
                            right = activity.findViewById(id);
                        }
                    }
                    // Four distinct options mean at most one button can read the expected number.
                    assertEquals(prompt, 4, options.size());
                    assertNotNull(prompt + " has no button " + expected, right);
                    right.performClick();
                    assertTrue(prompt, shown(R.id.correct));
                    // Points read right/asked; with every answer right, question n leaves "n/n".
                    assertEquals(prompt, question + "/" + question, text(R.id.pointsTextView));
                }
                tap(R.id.menuId);
            }
        }
    }

    @Test
    public void rightThenWrongAnswerIsCountedAndAsksAgain() {
        startRound(1, HARD);
        String question = question();
        tapAnswer(true);
        assertTrue(shown(R.id.correct));
        assertEquals("1/1", text(R.id.pointsTextView));
        // Arguments are evaluated left to right, so the old question is compared before question
        // takes the new one for the check below.
        assertNotEquals(question, question = question());

        tapAnswer(false);
        assertTrue(shown(R.id.wrong));
        assertFalse(shown(R.id.correct));
        assertEquals("1/2", text(R.id.pointsTextView));
        assertNotEquals(question, question());
    }

    @Test
    public void timeUpShowsTheScoreAndPraisesOnlyNinetyPercentOfMoreThanTen() {
        startRound(1, EASY);
        // 10 right of 11 is about 91 percent of more than ten, which the test expects to earn the
        // good_job toast.
        answer(10, 1);
        assertEquals("30s", text(R.id.timerTextView));
        // 31 s covers the 30 s round plus a second of slack, so the last tick has run.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("0s", text(R.id.timerTextView));
        assertEquals("10/11", text(R.id.scoreid));
        assertTrue(shown(R.id.scoreid));
        assertTrue(shown(R.id.playAgainId));
        assertEquals(activity.getString(R.string.good_job), ShadowToast.getTextOfLatestToast());
        // An answer after time-up must leave the points at 10/11.
        tapAnswer(true);
        assertEquals("10/11", text(R.id.pointsTextView));

        tap(R.id.playAgainId);
        // 9 of 10 is 90 percent but only ten asked, so the toast count must stay 1.
        answer(9, 1);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("9/10", text(R.id.scoreid));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void playAgainStartsOver() {
        startRound(1, HARD);
        answer(2, 1);
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // Captured after time-up; play again must deal a different prompt or option set.
        String question = question();
        tap(R.id.playAgainId);
        assertEquals("0/0", text(R.id.pointsTextView));
        assertEquals("30s", text(R.id.timerTextView));
        assertFalse(shown(R.id.playAgainId));
        assertNotEquals(question, question());
        tapAnswer(true);
        assertEquals("1/1", text(R.id.pointsTextView));
    }

    @Test
    public void menuMidRoundLeavesTheRound() {
        startRound(2, MEDIUM);
        tap(R.id.menuId);
        assertTrue(shown(R.id.lineaeLayout));
        assertFalse(shown(R.id.relativeLayoutGame));
        String timer = text(R.id.timerTextView);
        // 40 s is more than a whole round: an unchanged timer shows the countdown stopped on
        // leaving.
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
        assertEquals(timer, text(R.id.timerTextView));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.resultTextView).getVisibility());
    }

    @Test
    public void rateMeComesOnTheSeventhStartAndOpensTheStorePage() {
        for (int start = 1; start < 7; start++) {
            startRound(1, EASY);
            assertFalse(shown(R.id.rateMeMessage));
            tap(R.id.menuId);
        }
        // Tapped directly because startRound would dismiss the prompt with No thanks.
        tapOperation(1);
        assertTrue(shown(R.id.rateMeMessage));
        assertFalse(shown(R.id.levelLayout));
        tap(R.id.rateMeId);
        Intent store = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.alveno.braintrainer"), store.getData());
        assertTrue(shown(R.id.levelLayout));
        assertFalse(shown(R.id.rateMeMessage));
    }

    @Test
    public void askLaterBringsThePromptBackAndNoThanksEndsIt() {
        // Counts starts to the prompt; ask later restarts the count at seven, and no thanks keeps
        // it away for 20 more starts.
        assertEquals(7, startsUntilRateMe(20));
        tap(R.id.askLaterId);
        assertTrue(shown(R.id.levelLayout));
        assertEquals(7, startsUntilRateMe(20));
        tap(R.id.NoThanksId);
        assertTrue(shown(R.id.levelLayout));
        assertEquals(-1, startsUntilRateMe(20));
    }

    @Test
    public void thirdStartShowsTheLoadedInterstitialAndResetsTheCounter() {
        // The test expects two starts to leave the counter at 2 and the third operation tap to
        // show the interstitial and reset it to 0.
        startRound(4, EASY);
        tap(R.id.menuId);
        startRound(4, EASY);
        assertEquals(2, adsCounter());
        tap(R.id.menuId);
        tapOperation(4);
        assertEquals(0, adsCounter());
    }

    private int adsCounter() {
        // Key spelled as the activity stores it; -1 marks a missing value.
        return activity.getPreferences(Context.MODE_PRIVATE).getInt("addsCounter", -1);
    }

    /** Starts rounds until the rate-me prompt shows; returns how many starts it took, or -1. */
    private int startsUntilRateMe(int most) {
        for (int start = 1; start <= most; start++) {
            // Counts the operation tap as a start; without a prompt, a short easy round and the
            // menu return ready the next tap.
            tapOperation(5);
            if (shown(R.id.rateMeMessage)) {
                return start;
            }
            tapLevel(EASY);
            tap(R.id.menuId);
        }
        return -1;
    }

    private void startRound(int operation, int level) {
        tapOperation(operation);
        // The prompt hides the level choice; No thanks clears it for good, so later starts go
        // straight to the levels.
        if (shown(R.id.rateMeMessage)) {
            tap(R.id.NoThanksId);
        }
        tapLevel(level);
    }

    private void answer(int right, int wrong) {
        for (int i = 0; i < right; i++) {
            tapAnswer(true);
        }
        for (int i = 0; i < wrong; i++) {
            tapAnswer(false);
        }
    }

    private void tapAnswer(boolean right) {
        for (int id : ANSWER_BUTTONS) {
            // The left == runs first and gives whether this button holds the answer; comparing
            // that with right picks the first right or first wrong button. If none fits, nothing
            // is tapped.
            if (Integer.parseInt(activity.findViewById(id).getTag().toString()) == activity.correctAnswerLocation == right) {
                tap(id);
                return;
            }
        }
    }

    private String question() {
        // Includes the options, so a repeated prompt with new options still counts as a new
        // question.
        StringBuilder question = new StringBuilder(text(R.id.sumTextView));
        for (int id : ANSWER_BUTTONS) {
            question.append(' ').append(text(id));
        }
        return question.toString();
    }

    /** Works the answer out of the shown prompt; a superscript is a power's exponent or a root's index. */
    private int expectedAnswer(int operation) {
        CharSequence prompt = ((TextView) activity.findViewById(R.id.sumTextView)).getText();
        String plain = prompt.toString();
        // -1 means no superscript, which the root case takes as a square root.
        int superscript = -1;
        if (prompt instanceof Spanned) {
            Spanned spanned = (Spanned) prompt;
            for (SuperscriptSpan span : spanned.getSpans(0, prompt.length(), SuperscriptSpan.class)) {
                int start = spanned.getSpanStart(span), end = spanned.getSpanEnd(span);
                // Digits of the span become the exponent or index; blanking the span keeps them
                // from merging with a neighbouring number. For example, "2" with a superscript "3"
                // gives n = [2] and 2 to the power 3 = 8.
                superscript = Integer.parseInt(plain.substring(start, end).replaceAll("\\D", ""));
                plain = plain.substring(0, start) + " " + plain.substring(end);
            }
        }
        // Numbers in prompt order; minus signs are not captured, so every value is non-negative.
        int[] n = Pattern.compile("\\d+").matcher(plain).results()
                .mapToInt(match -> Integer.parseInt(match.group())).toArray();
        switch (operation) {
            case 1: return java.util.Arrays.stream(n).sum();
            case 2: return n[0] - n[1];
            case 3: return n[0] * n[1];
            // Integer division truncates.
            case 4: return n[0] / n[1];
            case 5: return (int) Math.pow(n[0], superscript);
            case 6:
                int root = 0;
                // Smallest root whose power reaches n[0]: for 27 with index 3, the powers 0, 1 and
                // 8 stay below and 27 stops the loop at 3.
                while (Math.pow(root, superscript < 0 ? 2 : superscript) < n[0]) {
                    root++;
                }
                return root;
            default:
                // Numbers 3, 4 and 20 give 20 - 12 = 8.
                if (plain.contains("X")) {
                    return n[2] - n[0] * n[1];
                }
                // Without a minus, numbers 5 and 12 give 7.
                return plain.contains("-") ? n[0] - n[1] : n[1] - n[0];
        }
    }

    private void tapOperation(int operation) {
        // Finds the menu child tagged with the operation number as a string.
        activity.findViewById(R.id.lineaeLayout).findViewWithTag(Integer.toString(operation)).performClick();
    }

    private void tapLevel(int level) {
        ((ViewGroup) activity.findViewById(R.id.levelLayout)).getChildAt(level).performClick();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // isShown also checks every ancestor, so a visible view inside a hidden layout counts as
        // not shown.
        return activity.findViewById(id).isShown();
    }
}
