/*
 * Runs a 30-second mental-arithmetic quiz inside one activity. start records the operation code
 * from the tapped view's tag and shows the level panel. easy, medium and hard set level and call
 * playAgain, which resets the tallies, asks generateQuestion for the first question and starts the
 * countdown. generateQuestion calls sendOperation to write the question text and correctAnswer,
 * then fills the other three answer slots by calling wrongAnswerM, which leaves each result in the
 * wrongAnswer field. chooseAnswer scores a tap by comparing the button's tag with
 * correctAnswerLocation while gameIsOn is true, and two counters kept in the activity's
 * preferences decide when start shows a rating prompt or an interstitial ad.
 */
package com.alveno.braintrainer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * Screens are swapped by toggling the visibility of layouts within one content view: the options
 * list, the level panel, the game layout and the rating panel. The only other activity launched is
 * the browser intent in rateMe.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Loaded in onCreate and loaded again after each close; start shows it only when isLoaded
     * reports true.
     */
    private InterstitialAd mInterstitialAd;
    Button goButton;
    Button button0;
    Button button1;
    Button button2;
    Button button3;
    TextView sumTextView;
    TextView resultTextView;
    TextView pointsTextView;
    TextView timerTextView;
    TextView correctTextView;
    TextView wrongTextView;
    TextView scoreTextView;
    /**
     * Answer values by slot: index i is shown on buttonI, whose tag must be i. It is cleared and
     * refilled with exactly four entries for each question.
     */
    ArrayList<Integer> answers = new ArrayList<Integer>();
    ArrayList<String> randOperationArray = new ArrayList<String>();

    /**
     * Countdown for the current round, created by playAgain. It is null before the first round and
     * after backToMenu, which is why onDestroy checks it.
     */
    CountDownTimer timer;

    // store the score number
    int score = 0;
    // store the number of questions asked
    int numOfQuestions = 0;
    Button playAgainButton;
    Button menuButton;

    /**
     * Layouts whose visibility switches between the options list, the game screen and the score
     * panel.
     */
    RelativeLayout relativeLayoutGame;
    LinearLayout linearLayoutOptions;
    GridLayout resultGridLayout;
    GridLayout gridLayoutAnswers;
    GridLayout gridScore;

    // store the correct answer
    int correctAnswer;
    // store on which location the correct answer is located.
    int correctAnswerLocation;
    // store the wrong answer
    int wrongAnswer;
    /**
     * Operation code 1 to 7, set by start from the tapped view's tag. sendOperation and
     * wrongAnswerM both branch on it, so distractors come from the same kind of arithmetic as the
     * question.
     */
    int startOperation;

    /**
     * Difficulty 1, 2 or 3, set only by the level methods. While it is 0, no level branch in
     * sendOperation or wrongAnswerM matches, so a round needs a level chosen first.
     */
    int level = 0;

    /**
     * Gates chooseAnswer: onFinish sets it false, so taps on the answer buttons between rounds are
     * ignored until playAgain sets it true again.
     */
    boolean gameIsOn;
    /**
     * prefs and prefsForAdd both come from getPreferences(MODE_PRIVATE), the activity's own
     * preferences file. They are kept apart only by key: "counter" for the rating prompt and
     * "addsCounter" for interstitials.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefsForAdd;
    private SharedPreferences.Editor editorForAdd;
    /**
     * Number of start taps since "counter" was last reset; the rating prompt appears only when it
     * equals 7 exactly.
     */
    private int totalCount;
    /**
     * Starts counted toward the next interstitial; start returns it to 0 once it reaches 3 or
     * more.
     */
    private int totalCountForAdd;

    DecimalFormat scorePercent = new DecimalFormat("0.00");

    LinearLayout rateMeLayout;
    LinearLayout levelLayout;
    Button rateMe;
    Button askMeLater;
    Button noThanks;
    /**
     * Created in onCreate from a raw resource and released in onDestroy.
     */
    MediaPlayer sound;

    /**
     * Draws one distractor for the current level into the wrongAnswer field and returns nothing.
     * It uses the same operand ranges as sendOperation, so distractors fall within the range of
     * real answers for that operation. Each call makes a fresh Random.
     */
    public void wrongAnswerM(int startOperation, int correctAnswer){
        int x = 0, y = 0, z =0;
        Random rand = new Random();

        //handle addition
        if (startOperation == 1) {
            //EASY
            if(level == 1) {
                x = rand.nextInt(11);
                y = rand.nextInt(11);
                wrongAnswer = x + y;
            }
            //MEDIUM
            if(level == 2) {
                x = rand.nextInt(21);
                y = rand.nextInt(21);
                wrongAnswer = x + y;
            }
            //HARD
            if(level == 3) {
                x = rand.nextInt(21);
                y = rand.nextInt(21);
                z = rand.nextInt(21);
                wrongAnswer = x + y + z;
            }
        }
        //handle subtract
        else if (startOperation == 2){
            //EASY
            if(level == 1) {
                // Operands sum to 10 here, 200 at medium and 100 at hard, and the larger minus the
                // smaller is taken below. Every distractor is therefore even and non-negative; at
                // easy only 0, 2, 4, 6, 8 and 10 can occur.
                x = rand.nextInt(11);
                y = 10 - x;
            }

            //MEDIUM
            if(level == 2) {
                x = rand.nextInt(21);
                y = 20 - x;
                x = x * 10;
                y = y * 10;

            }

            //HARD
            if(level == 3) {
                x = rand.nextInt(101);
                y = 100 - x;
            }
            if (x >= y) {
                wrongAnswer = x - y;
            } else if (x < y) {
                wrongAnswer = y - x;

            }
        }
        //handle multipication
        else if (startOperation == 3){
            if(level == 1) {
                x = rand.nextInt(11);
                y = rand.nextInt(11);
            }

            //MEDIUM
            if(level == 2) {
                x = rand.nextInt(11);
                y = rand.nextInt(11);
                x *= 10;
            }

            //HARD
            if(level == 3) {
                x = 1 + rand.nextInt(21);
                y = 1 + rand.nextInt(21);
            }
            wrongAnswer = x * y;
        }


        //handle divide

        else if (startOperation == 4){
            if(level == 1) {
                x = 1 + rand.nextInt(10);
                y = 1 + rand.nextInt(10);
            }
            //MEDIUM
            if(level == 2) {
                x = 1 + rand.nextInt(20);
                y = 1 + rand.nextInt(10);

            }

            //HARD
            if(level == 3){
                x = 1 + rand.nextInt(20);
                y = 1 + rand.nextInt(20);
            }

            // x and y start at 1, so this never divides by zero and always equals y. The
            // distractor is a quotient from 1 to 10 at easy and medium, and from 1 to 20 at hard.
            wrongAnswer = x * y / x;
        }

        //handle power
        else if (startOperation == 5){
            // Mirrors the bases and per-base exponent limits that sendOperation uses, so a
            // distractor power has the same size as a real answer.
            if(level == 1) {
                x = rand.nextInt(6);
                if(x == 0){
                    y = rand.nextInt(11);
                }
                else if(x == 1){
                    y = rand.nextInt(11);
                }
                else if(x == 2){
                    y = rand.nextInt(7);
                }
                else if(x == 3){
                    y = rand.nextInt(5);
                }
                else if(x == 4){
                    y = rand.nextInt(4);
                }
                else if(x == 5)
                {
                    y = rand.nextInt(3);
                }
            }
            //MEDIUM
            if(level == 2) {
                x = rand.nextInt(11);
                if(x == 0){
                    y = rand.nextInt(11);
                }
                else if(x == 1){
                    y = rand.nextInt(11);
                }
                else if(x == 2){
                    y = rand.nextInt(7);
                }
                else if(x == 3){
                    y = rand.nextInt(5);
                }
                else if(x == 4){
                    y = rand.nextInt(4);
                }
                else if(x == 5)
                {
                    y = rand.nextInt(3);
                }
                else if(x == 6)
                {
                    y = rand.nextInt(4);
                }else if(x >= 7)
                {
                    y = rand.nextInt(3);
                }
            }
            //HARD
            if(level == 3){
                x = 1 + rand.nextInt(20);
                if(x == 0){
                    y = rand.nextInt(11);
                }
                else if(x == 1){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 2){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 3){
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 4){
                    y = 1 + rand.nextInt(5);
                }
                else if(x == 5)
                {
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 6)
                {
                    y = 1 + rand.nextInt(3);
                }
                else if(x == 7)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 8)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 9)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x >= 10 && x < 17)
                {
                    y = 2;
                }
                else if(x == 17)
                {
                    x = 20;
                    y = 2;
                }
                else if(x == 18)
                {
                    x = 25;
                    y = 2;
                }
                else if(x == 19)
                {
                    x = 30;
                    y = 2;
                }
            }

            // Repeated multiplication computes x to the power y; an exponent of 0 yields 1, base 0
            // included.
            if(y == 0){
                wrongAnswer = 1;
            }
            else if(y > 0){
                wrongAnswer = 1;
                for(int i = 1; i <= y; i++){
                    wrongAnswer  = wrongAnswer * x;
                }
            }
            else if(x == 0){
                wrongAnswer = 0;
            }
        }
        else if (startOperation == 6){
            int h = 1;

            if(level == 1) {
                x = rand.nextInt(16);
                y = 2;
            }
            if(level == 2) {
                x = rand.nextInt(17);
                if(x == 0){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 1){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 2){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 3){
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 4){
                    y = 1 + rand.nextInt(5);
                }
                else if(x == 5)
                {
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 6)
                {
                    y = 1 + rand.nextInt(3);
                }
                else if(x == 7)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 8)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 9)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x >= 10)
                {
                    y = 1 + rand.nextInt(2);
                }
            }
            if(level == 3){
                x = rand.nextInt(20);
                if(x == 0){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 1){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 2){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 3){
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 4){
                    y = 1 + rand.nextInt(5);
                }
                else if(x == 5)
                {
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 6)
                {
                    y = 1 + rand.nextInt(3);
                }
                else if(x == 7)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 8)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 9)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x >= 10 && x < 17)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 17)
                {
                    x = 20;
                    y = 2;
                }
                else if(x == 18)
                {
                    x = 25;
                    y = 2;
                }
                else if(x == 19)
                {
                    x = 30;
                    y = 2;
                }
            }
            for(int i = 1; i <= y; i++){
                h = h * x;
            }

            // A root question's answer is its base, so the distractor is the base x drawn from the
            // same range as the real one.
            wrongAnswer = x;
        }
        else if (startOperation == 7){
            //EASY
            if(level == 1) {
                // Each level gives a distractor in the range of that level's missing operand: 0 to
                // 10 at easy, 0 to 30 at medium (x from 10 to 30 minus y from 0 to 10), and 0 to
                // 20 at hard.
                x = rand.nextInt(11);
                y = rand.nextInt(11);
                z = x + y;
                wrongAnswer = z - x;
            }
            //MEDIUM
            if(level == 2) {
                x = 10 + rand.nextInt(21);
                y = rand.nextInt(11);
                wrongAnswer = x - y;
            }
            //HARD
            if(level == 3) {
                y = rand.nextInt(21);
                wrongAnswer = y;
            }
        }
    }
    /**
     * Builds one question for the given operation code and the current level: writes its text to
     * sumTextView and its answer to correctAnswer. correctAnswer is reset to 0 first, so a code or
     * level with no branch leaves 0 rather than the previous answer. A new Random is made per
     * call.
     */
    public void sendOperation(int userOperation){
        int x = 0, y = 0, z = 0, h = 0;
        Random rand = new Random();
        correctAnswer = 0;
        //handle addition
        if (userOperation == 1) {
            //EASY
                if(level == 1) {
                    // Easy sums two terms from 0 to 20 in total, medium two terms of 0 to 20 each,
                    // and hard three terms of 0 to 20 each, so answers reach 60.
                    x = rand.nextInt(11);
                    y = rand.nextInt(11);
                    correctAnswer = x + y;
                    sumTextView.setText( Integer.toString(x) + "+" + Integer.toString(y));
                }

                //MEDIUM
                if(level == 2) {
                    x = rand.nextInt(21);
                    y = rand.nextInt(21);
                    correctAnswer = x + y;
                    sumTextView.setText( Integer.toString(x) + "+" + Integer.toString(y));

                }

                //HARD
                if(level == 3) {
                    x = rand.nextInt(21);
                    y = rand.nextInt(21);
                    z = rand.nextInt(21);
                    correctAnswer = x + y + z;
                    sumTextView.setText( Integer.toString(x) + "+" + Integer.toString(y)+ "+" + Integer.toString(z));
                }



        }
        //handle subtract
        else if (userOperation == 2){
            //EASY
            if(level == 1) {
                // Operands always add to 10, and the larger one is shown first so the difference
                // is never negative. For example, x = 3 gives y = 7, the text "7-3" and the answer
                // 4.
                x = rand.nextInt(11);
                y = 10 - x;


                if(x >= y) {
                    correctAnswer = x - y;

                    sumTextView.setText( Integer.toString(x) + "-" + Integer.toString(y));

                }
                else if(x < y) {
                    correctAnswer = y - x;
                    sumTextView.setText( Integer.toString(y) + "-" + Integer.toString(x));
                }
            }
            //MEDIUM
            if(level == 2) {
                // Both operands are scaled after the split, so they add to 200 in steps of 10. For
                // example, x = 7 becomes 70 and y = 13 becomes 130, shown as "130-70" with the
                // answer 60.
                x = rand.nextInt(21);
                y = 20 - x;

                x = x * 10;
                y = y * 10;

                if(x >= y) {
                    correctAnswer = x - y;
                    sumTextView.setText( Integer.toString(x) + "-" + Integer.toString(y));
                }
                else if(x < y) {
                    correctAnswer = y - x;
                    sumTextView.setText( Integer.toString(y) + "-" + Integer.toString(x));
                }
            }

            //HARD
            if(level == 3) {
                // Operands add to 100; for example, x = 62 gives y = 38, the text "62-38" and the
                // answer 24.
                x = rand.nextInt(101);
                y = 100 - x;

                if(x >= y) {

                    correctAnswer = x - y;

                    sumTextView.setText( Integer.toString(x) + "-" + Integer.toString(y));
                }
                else if(x < y) {
                    correctAnswer = y - x;
                    sumTextView.setText( Integer.toString(y) + "-" + Integer.toString(x));
                }
            }

        }
        //handle multipication
        else if (userOperation == 3){
            if(level == 1) {
                x = rand.nextInt(11);
                y = rand.nextInt(11);
                correctAnswer = x * y;
                sumTextView.setText( Integer.toString(x) + "X" + Integer.toString(y));

            }

            //MEDIUM
            if(level == 2) {
                x = rand.nextInt(11);
                y = rand.nextInt(11);
                // Only the first factor is scaled, giving a multiple of 10 up to 100 times 0 to
                // 10, so answers reach 1000.
                x *= 10;
                correctAnswer = x * y;
                sumTextView.setText( Integer.toString(x) + "X" + Integer.toString(y));

            }

            //HARD
            if(level == 3) {
                // Both factors run from 1 to 21, so zero never appears and products reach 441.
                x = 1 + rand.nextInt(21);
                y = 1 + rand.nextInt(21);
                correctAnswer = x * y;
                sumTextView.setText( Integer.toString(x) + "X" + Integer.toString(y));

            }
        }

        //handle divide

        else if (userOperation == 4){
            if(level == 1) {
                x = 1 + rand.nextInt(10);
                y = 1 + rand.nextInt(10);
            }

            //MEDIUM
            if(level == 2) {
                x = 1 + rand.nextInt(20);
                y = 1 + rand.nextInt(10);

            }

            //HARD
            if(level == 3){
                x = 1 + rand.nextInt(20);
                y = 1 + rand.nextInt(20);
            }

            // The text shows x * y as the dividend and x as the divisor, so the division is always
            // exact and the answer equals y. For example, x = 4 and y = 7 show "28:4" with the
            // answer 7. Both start at 1, which keeps the divisor non-zero.
            correctAnswer = x * y / x;
            sumTextView.setText( Integer.toString(x * y) + ":" + Integer.toString(x));
        }

        //handle power
        else if (userOperation == 5){
            // Bases 0 to 5, with the exponent limit tightened for each base, keep answers small: 2
            // to at most 6, 3 to at most 4, 4 to at most 3 and 5 to at most 2, so the largest
            // answer is 81.
            if(level == 1) {
                x = rand.nextInt(6);
                if(x == 0){
                    y = rand.nextInt(11);
                }
                else if(x == 1){
                    y = rand.nextInt(11);
                }
                else if(x == 2){
                    y = rand.nextInt(7);
                }
                else if(x == 3){
                    y = rand.nextInt(5);
                }
                else if(x == 4){
                    y = rand.nextInt(4);
                }
                else if(x == 5)
                {
                    y = rand.nextInt(3);
                }
            }

            //MEDIUM
            if(level == 2) {
                // Medium adds bases 6 to 10. Base 6 takes exponents up to 3, giving 216, and bases
                // 7 to 10 take exponents up to 2, so 216 is the largest answer.
                x = rand.nextInt(11);
                if(x == 0){
                    y = rand.nextInt(11);
                }
                else if(x == 1){
                    y = rand.nextInt(11);
                }
                else if(x == 2){
                    y = rand.nextInt(7);
                }
                else if(x == 3){
                    y = rand.nextInt(5);
                }
                else if(x == 4){
                    y = rand.nextInt(4);
                }
                else if(x == 5)
                {
                    y = rand.nextInt(3);
                }
                else if(x == 6)
                {
                    y = rand.nextInt(4);
                }else if(x >= 7)
                {
                    y = rand.nextInt(3);
                }
            }
            //HARD
            if(level == 3){
                // Bases 10 to 16 are always squared, and draws of 17, 18 and 19 become 20, 25 and
                // 30 squared (400, 625, 900). A draw of 20 matches none of the branches, so y
                // keeps its initial 0 and the question is 20 to the power 0.
                x = 1 + rand.nextInt(20);
                if(x == 0){
                    y = rand.nextInt(11);
                }
                else if(x == 1){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 2){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 3){
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 4){
                    y = 1 + rand.nextInt(5);
                }
                else if(x == 5)
                {
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 6)
                {
                    y = 1 + rand.nextInt(3);
                }
                else if(x == 7)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 8)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 9)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x >= 10 && x < 17)
                {
                    y = 2;
                }
                else if(x == 17)
                {
                    x = 20;
                    y = 2;
                }
                else if(x == 18)
                {
                    x = 25;
                    y = 2;
                }
                else if(x == 19)
                {
                    x = 30;
                    y = 2;
                }
            }

            // The exponent is rendered as small superscript HTML after the base, so base 3 and
            // exponent 4 display as 3 with a raised 4.
            sumTextView.setText( Html.fromHtml(Integer.toString(x) + "<sup><small>" + Integer.toString(y) + "</small></sup>"));


            // Repeated multiplication gives x to the power y. An exponent of 0 gives 1, base 0
            // included, so 0 to the 0 is answered as 1.
            if(y == 0){
                correctAnswer = 1;
            }
            else if(y > 0){
                correctAnswer = 1;
                for(int i = 1; i <= y; i++){
                    correctAnswer  = correctAnswer * x;
                }
            }
            else if(x == 0){
                correctAnswer = 0;
            }
        }
        else if (userOperation == 6){
            // Root questions pick a base x and an index y, raise x to h = x^y, display the y-th
            // root of h and expect x. For example, x = 3 and y = 4 give h = 81 and the answer 3.
            h = 1;

            if(level == 1) {
                // Easy always uses square roots of the perfect squares 0 to 225, shown with a
                // plain radical sign between left-to-right marks.
                x = rand.nextInt(16);
                y = 2;
                for (int i = 1; i <= y; i++) {
                    h = h * x;
                }
                sumTextView.setText(Html.fromHtml("\u200e \u221a" + Integer.toString(h)+ "\u200e"));
                correctAnswer = x;
            }
            if(level == 2) {
                // Bases 7 to 16 take index 1 or 2. An index of 1 makes h equal x, so the answer
                // equals the number shown. The largest radicand is 1024, from 2 to the 10th or 4
                // to the 5th.
                x = rand.nextInt(17);
                if(x == 0){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 1){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 2){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 3){
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 4){
                    y = 1 + rand.nextInt(5);
                }
                else if(x == 5)
                {
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 6)
                {
                    y = 1 + rand.nextInt(3);
                }
                else if(x == 7)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 8)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 9)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x >= 10)
                {
                    y = 1 + rand.nextInt(2);
                }

                for(int i = 1; i <= y; i++){
                    h = h * x;
                }

                // The index is drawn as a small superscript in front of the radical sign, with
                // left-to-right marks keeping the index, sign and number in reading order.
                sumTextView.setText(Html.fromHtml("<sup><small><small>"+ Integer.toString(y) +"\u200e</sup></small></small> \u221a" + Integer.toString(h)+ "\u200e"));

                correctAnswer = x;
            }
            if(level == 3){
                // Hard uses bases 0 to 19, and draws of 17, 18 and 19 become 20, 25 and 30 under a
                // square root, so the radicand reaches 900 there and 1024 for base 2 or 4.
                x = rand.nextInt(20);
                if(x == 0){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 1){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 2){
                    y = 1 + rand.nextInt(10);
                }
                else if(x == 3){
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 4){
                    y = 1 + rand.nextInt(5);
                }
                else if(x == 5)
                {
                    y = 1 + rand.nextInt(4);
                }
                else if(x == 6)
                {
                    y = 1 + rand.nextInt(3);
                }
                else if(x == 7)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 8)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 9)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x >= 10 && x < 17)
                {
                    y = 1 + rand.nextInt(2);
                }
                else if(x == 17)
                {
                    x = 20;
                    y = 2;
                }
                else if(x == 18)
                {
                    x = 25;
                    y = 2;
                }
                else if(x == 19)
                {
                    x = 30;
                    y = 2;
                }

                for(int i = 1; i <= y; i++){
                    h = h * x;
                }
                sumTextView.setText(Html.fromHtml("<sup><small><small>"+ Integer.toString(y) +"\u200e</sup></small></small> \u221a" + Integer.toString(h)+ "\u200e"));
                correctAnswer = x;
            }

        }
        else if (userOperation == 7){
            //EASY
            if(level == 1) {
                // Missing-addend question of the form x + ? = z with z = x + y, so the answer is
                // y, from 0 to 10.
                x = rand.nextInt(11);
                y = rand.nextInt(11);
                z = x + y;
                sumTextView.setText(Html.fromHtml("\u200e" + Integer.toString(x) + "+ ? = " + Integer.toString(z) + "\u200e"));

                correctAnswer = z - x;

            }
            //MEDIUM
            if(level == 2) {
                // Missing-subtrahend question: x from 10 to 30 minus ? equals y from 0 to 10. The
                // answer x - y is never negative; for example, x = 25 and y = 4 give 21.
                x = 10 + rand.nextInt(21);
                y = rand.nextInt(11);
                sumTextView.setText(Html.fromHtml("\u200e" + Integer.toString(x) + " - ? = " + Integer.toString(y) + "\u200e"));
                correctAnswer = x - y;
            }
            //HARD
            if(level == 3) {
                // The shown total is h = x * y + z, so the missing addend is z, from 0 to 20. For
                // example, 3 X 4 + ? = 17 has the answer 5.
                x = rand.nextInt(11);
                y = rand.nextInt(11);
                z = rand.nextInt(21);
                h = (x * y) + z;
                sumTextView.setText(Html.fromHtml("\u200e" + Integer.toString(x) + "X" + Integer.toString(y) + " +? ="+ Integer.toString(h) + "\u200e"));
                correctAnswer = z;
            }
        }

    }


    /**
     * Resets the tallies and the round's views, marks the game on, shows the first question and
     * starts a fresh countdown. It handles the play-again button and is also called by the level
     * methods, which must set level first because generateQuestion reads it.
     */
    public void playAgain(View view) {
        score = 0;
        numOfQuestions = 0;
        timerTextView.setText("30s");
        pointsTextView.setText("");
        scoreTextView.setText("");
        correctTextView.setVisibility(View.INVISIBLE);
        wrongTextView.setVisibility(View.INVISIBLE);
        resultTextView.setVisibility(View.INVISIBLE);
        pointsTextView.setText("0/0");
        playAgainButton.setVisibility(View.INVISIBLE);
        menuButton.setVisibility(View.VISIBLE);
        gridScore.setVisibility(View.INVISIBLE);
        scoreTextView.setVisibility(View.INVISIBLE);
        gameIsOn = true;
        generateQuestion();


        // The 30100 ms length with 1000 ms ticks makes the first tick show 30s. onTick truncates
        // the remaining milliseconds divided by 1000, so a few milliseconds of delay on an exact
        // 30000 would already show 29s.
        timer = new CountDownTimer(30100, 1000){
            @Override
            public void onTick(long millisUntilFinished){
                timerTextView.setText(String.valueOf(millisUntilFinished/1000) + "s");
            }
            @Override
            public void onFinish() {

                // When time runs out, the final score is shown as correct over asked, and gameIsOn
                // is cleared so chooseAnswer ignores taps until the next playAgain.
                resultTextView.setVisibility(View.VISIBLE);

                if(numOfQuestions == 0){
                    score = 0;
                    scoreTextView.setText("0/0");
                }
                else {
                    scoreTextView.setText(Integer.toString(score) + "/" + Integer.toString(numOfQuestions));
                }
                scoreTextView.setVisibility(View.VISIBLE);
                gridScore.setVisibility(View.VISIBLE);
                timerTextView.setText("0s");
                playAgainButton.setVisibility(View.VISIBLE);
                menuButton.setVisibility(View.VISIBLE);
                resultGridLayout.setVisibility(View.VISIBLE);
                correctTextView.setVisibility(View.INVISIBLE);
                wrongTextView.setVisibility(View.INVISIBLE);
                // The zero check avoids dividing by zero. The toast needs an integer percentage of
                // at least 90 on more than 10 questions: 10 right out of 11 gives 1000 / 11 = 90
                // and qualifies, while 9 out of 10 also gives 90 but has too few questions.
                if(numOfQuestions > 0) {
                    if(((score * 100) / numOfQuestions)  >= 90) {
                        if(numOfQuestions > 10)
                        {
                            String toastMessage = getResources().getString(R.string.good_job);
                            Toast.makeText(MainActivity.this, toastMessage, Toast.LENGTH_LONG).show();

                        }
                    }
                }
                gameIsOn = false;
            }
        }.start();
    }

    /**
     * Places the correct answer in a random slot from 0 to 3 and fills the other three slots with
     * distinct distractors, then writes all four values to the buttons. sendOperation must run
     * before the loop because each distractor is compared with correctAnswer. The loops stop only
     * once wrongAnswerM produces a value that differs from the answer and from every listed entry,
     * so each operation and level needs at least three possible distractors besides the answer.
     */
    public void generateQuestion() {

        // get random int from 0 to 3
        Random rand = new Random();
        correctAnswerLocation = rand.nextInt(4);
        sendOperation(startOperation);
        answers.clear();
        for (int i = 0; i < 4; i++) {
            if (i == correctAnswerLocation) {
                answers.add(correctAnswer);
            } else {
                wrongAnswerM(startOperation, correctAnswer);
                // Rejects a distractor equal to the answer before the duplicate scan. When slot 0
                // holds a distractor, answers is still empty, so this is its only check.
                while(wrongAnswer == correctAnswer){
                    wrongAnswerM(startOperation, correctAnswer);
                }

                // check if the answer is already listed
                boolean match = false;
                // On a clash, the scan draws a new value and breaks, leaving j below the size, so
                // the scan restarts from index 0. Only a full pass without a clash leaves j equal
                // to the size and ends the loop. The Integer entries are unboxed for ==, so values
                // compare by number.
                while(match == false) {
                    int j;
                    for (j = 0; j < answers.size(); j++) {
                        if (answers.get(j) == wrongAnswer || correctAnswer == wrongAnswer) {
                            wrongAnswerM(startOperation, correctAnswer);
                            break;
                        }
                    }
                    if (j >= answers.size()) {
                        match = true;
                    }
                }

                answers.add(wrongAnswer);
            }
        }
        // Button order follows the fields button0 to button3, not their resource ids. Each
        // button's tag must equal the index whose value it shows, or chooseAnswer scores it
        // wrongly.
        button0.setText(Integer.toString(answers.get(0)));
        button1.setText(Integer.toString(answers.get(1)));
        button2.setText(Integer.toString(answers.get(2)));
        button3.setText(Integer.toString(answers.get(3)));
    }

    /**
     * Scores one tap by parsing the tapped view's tag as an int and comparing it with
     * correctAnswerLocation. In either case the asked count rises, the running tally is redrawn
     * and a new question replaces the current one. A non-numeric tag makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void chooseAnswer(View view) {

        if(gameIsOn == true) {
            if (Integer.parseInt(view.getTag().toString()) == correctAnswerLocation) {
                resultTextView.setVisibility(View.INVISIBLE);
                gridScore.setVisibility(View.VISIBLE);

                score++;

                correctTextView.setVisibility(View.VISIBLE);
                wrongTextView.setVisibility(View.INVISIBLE);
            } else {
                //wrong
                correctTextView.setVisibility(View.INVISIBLE);
                resultTextView.setVisibility(View.INVISIBLE);
                wrongTextView.setVisibility(View.VISIBLE);

            }
            numOfQuestions++;
            pointsTextView.setText(Integer.toString(score) + "/" + Integer.toString(numOfQuestions));
            generateQuestion();
        }
    }



    /**
     * Returns from the game to the options list, where start picks the next operation. Cancelling
     * the timer stops onFinish from later updating the hidden game screen.
     */
    public void backToMenu(View view) {
        goButton.setVisibility(View.VISIBLE);
        relativeLayoutGame.setVisibility(View.INVISIBLE);
        linearLayoutOptions.setVisibility(View.VISIBLE);
        resultTextView.setVisibility(View.INVISIBLE);
        // timer is created in playAgain, so this expects a round to have been started.
        timer.cancel();
        timer = null;
    }

    /**
     * Sets level 1 before calling playAgain, so the first question already uses easy ranges.
     */
    public void easy(View view) {
        level = 1;
        relativeLayoutGame.setVisibility(View.VISIBLE);
        levelLayout.setVisibility(View.INVISIBLE);
        playAgain(findViewById(R.id.playAgainId));
        resultTextView.setVisibility(View.INVISIBLE);

    }

    /**
     * Same flow as easy, with level 2.
     */
    public void medium(View view) {
        level = 2;
        relativeLayoutGame.setVisibility(View.VISIBLE);
        levelLayout.setVisibility(View.INVISIBLE);
        playAgain(findViewById(R.id.playAgainId));
        resultTextView.setVisibility(View.INVISIBLE);

    }

    /**
     * Same flow as easy, with level 3.
     */
    public void hard(View view) {
        level = 3;
        relativeLayoutGame.setVisibility(View.VISIBLE);
        levelLayout.setVisibility(View.INVISIBLE);
        playAgain(findViewById(R.id.playAgainId));
        resultTextView.setVisibility(View.INVISIBLE);

    }

    /**
     * Handles the operation buttons: hides the options, shows the level panel, increments and
     * commits two persisted counters, then stores the operation code from the tag. A tag outside 1
     * to 7 keeps the previous startOperation, and a non-numeric tag makes parseInt throw.
     */
    public void start(View view) {
        goButton.setVisibility(View.INVISIBLE);
        linearLayoutOptions.setVisibility(View.INVISIBLE);
        levelLayout.setVisibility(View.VISIBLE);

        totalCount=prefs.getInt("counter", 0);
        totalCount++;
        editor.putInt("counter", totalCount);
        editor.commit();

        System.out.println("Total Application counter Reach to :"+totalCount);

        // Only the seventh counted start shows the prompt. Because the check is equality, a
        // counter left above 7 never shows it again, while askLater resets it to 0 so the prompt
        // returns after seven more starts.
        if(totalCount==7)
        {
            rateMeFunction();

        }

        totalCountForAdd=prefsForAdd.getInt("addsCounter", 0);
        totalCountForAdd++;
        editorForAdd.putInt("addsCounter", totalCountForAdd);
        editorForAdd.commit();

        System.out.println("Number of Games played: "+totalCountForAdd);

        // Worked cycle: starts 1 and 2 only count. At 3 the ad is shown if it is loaded, and the
        // counter is stored as 0. If it was not loaded, the count stays 3, the next start makes it
        // 4, and the branch below stores 0 without showing anything.
        if(totalCountForAdd==3)
        {
            if (mInterstitialAd.isLoaded()) {
                requestNewInterstitial();
                mInterstitialAd.show();

                totalCountForAdd=prefsForAdd.getInt("addsCounter", 0);

                // Fetching the preferences and editor again keeps using the same file; the net
                // effect is storing 0 under "addsCounter".
                prefsForAdd = getPreferences(MODE_PRIVATE);
                editorForAdd = prefsForAdd.edit();
                totalCountForAdd=0;
                editorForAdd.putInt("addsCounter", totalCountForAdd);
                editorForAdd.commit();
                System.out.println("Number of Games played: "+totalCountForAdd);

            }
        }
        else if(totalCountForAdd>3)
        {
            totalCountForAdd=prefsForAdd.getInt("addsCounter", 0);

            prefsForAdd = getPreferences(MODE_PRIVATE);
            editorForAdd = prefsForAdd.edit();
            totalCountForAdd=0;
            editorForAdd.putInt("addsCounter", totalCountForAdd);
            editorForAdd.commit();
            System.out.println("Number of Games played: "+totalCountForAdd);
        }




        // 1 "+" "1"
        // 2 "-" "2"
        // 3 "X" "3"
        // 4 "/" "4"
        // 5 "^" "5"
        // 6 "√" "6"
        // 7 "?" "7"

        if (Integer.parseInt(view.getTag().toString()) == 1) {
            startOperation = 1;
        } else if (Integer.parseInt(view.getTag().toString()) == 2) {
            startOperation = 2;
        } else if (Integer.parseInt(view.getTag().toString()) == 3) {
            startOperation = 3;
        } else if (Integer.parseInt(view.getTag().toString()) == 4) {
            startOperation = 4;
        } else if (Integer.parseInt(view.getTag().toString()) == 5) {
            startOperation = 5;
        } else if (Integer.parseInt(view.getTag().toString()) == 6) {
            startOperation = 6;
        } else if (Integer.parseInt(view.getTag().toString()) == 7) {
            startOperation = 7;
        }
    }


    /**
     * Shows the rating panel and hides the game and level layouts. start calls it after making the
     * level panel visible, so the rating panel replaces that panel until rateMe, askLater or
     * noThanks brings it back.
     */
    public void rateMeFunction() {

        rateMeLayout.setVisibility(View.VISIBLE);
        relativeLayoutGame.setVisibility(View.INVISIBLE);
        levelLayout.setVisibility(View.INVISIBLE);
        System.out.println("Total Application counter Reach to :"+totalCount);
    }


    /**
     * Builds a request with a test-device entry and starts loading the next interstitial; isLoaded
     * in start becomes true only once that load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Opens the app's store listing with an ACTION_VIEW intent, then returns to the level panel.
     * "counter" is left at 7, so the next start makes it 8 and the prompt does not return.
     */
    public void rateMe(View view) {
        String gLink = "https://play.google.com/store/apps/details?id=com.alveno.braintrainer";

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(gLink));
        startActivity(browserIntent);
        rateMeLayout.setVisibility(View.INVISIBLE);
        levelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores 0 under "counter", so the prompt reappears on the seventh start after this one; the
     * initial read and the freshly fetched editor do not change that result.
     */
    public void askLater(View view) {

        totalCount=prefs.getInt("counter", 0);

        prefs = getPreferences(MODE_PRIVATE);
        editor = prefs.edit();
        totalCount=0;
        editor.putInt("counter", totalCount);
        editor.commit();


        levelLayout.setVisibility(View.VISIBLE);

        rateMeLayout.setVisibility(View.INVISIBLE);
        System.out.println("Total Application counter Reach to :"+totalCount);
    }

    /**
     * Closes the prompt without touching "counter", which stays at 7 and then only grows, so start
     * never shows the prompt again.
     */
    public void noThanks(View view) {
        levelLayout.setVisibility(View.VISIBLE);

        rateMeLayout.setVisibility(View.INVISIBLE);
        System.out.println("Total Application counter Reach to :"+totalCount);
    }

    /**
     * Binds the views, opens the two preference handles and starts ad loading. It sets neither
     * level, startOperation nor the timer, so start and a level button must run before the first
     * round. The answer fields are bound to resource ids whose names differ from the field names,
     * so their positions on screen come from the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        goButton = findViewById(R.id.startButton);

        sumTextView = findViewById(R.id.sumTextView);
        resultTextView = findViewById(R.id.resultTextView);
        correctTextView = findViewById(R.id.correct);
        wrongTextView = findViewById(R.id.wrong);
        scoreTextView = findViewById(R.id.scoreid);
        pointsTextView = findViewById(R.id.pointsTextView);
        timerTextView = findViewById(R.id.timerTextView);
        playAgainButton = findViewById(R.id.playAgainId);
        menuButton = findViewById(R.id.menuId);
        relativeLayoutGame = findViewById(R.id.relativeLayoutGame);
        linearLayoutOptions = findViewById(R.id.lineaeLayout);
        resultGridLayout = findViewById(R.id.resultGridLayout);
        gridLayoutAnswers = findViewById(R.id.gridLayoutAnswers);
        gridScore = findViewById(R.id.gridScore);

        levelLayout = findViewById(R.id.levelLayout);
        sound = MediaPlayer.create(this, R.raw.soundd);
        rateMeLayout = findViewById(R.id.rateMeMessage);

        button0 = findViewById(R.id.button5);
        button1 = findViewById(R.id.button3);
        button2 = findViewById(R.id.button4);
        button3 = findViewById(R.id.button6);
        rateMe = findViewById(R.id.rateMeId);
        askMeLater = findViewById(R.id.askLaterId);
        noThanks = findViewById(R.id.NoThanksId);
        gameIsOn = true;

        prefs = getPreferences(MODE_PRIVATE);
        editor = prefs.edit();

        prefsForAdd = getPreferences(MODE_PRIVATE);
        editorForAdd = prefsForAdd.edit();

        // The ads SDK is initialised before the banner and interstitial requests are made.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);





        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(interstitialAdRequest);


        // A new interstitial is requested after each one closes, so later cycles in start can find
        // one loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

    }

    @Override
    protected void onDestroy() {
        // A running round's countdown and the loaded sound would outlive this activity.
        if(timer != null) {
            timer.cancel();
        }
        if(sound != null) {
            sound.release();
        }
        super.onDestroy();
    }
}
