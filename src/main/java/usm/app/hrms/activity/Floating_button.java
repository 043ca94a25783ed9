/*
 * Drives an expanding filter menu behind a floating plus button. The plus icon's rotation is the
 * only open/closed state: 45° means open and 0° means closed. Opening shows the filter column,
 * plays an animation on each icon and label, and tints the backdrop. It also installs a one-shot
 * touch listener so any touch on the backdrop closes the menu. Closing by either route hides the
 * column and clears the backdrop background.
 */
package usm.app.hrms.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import usm.app.hrms.R;

public class Floating_button extends AppCompatActivity {

    TextView plus ;
    TextView officialtext , birthdaytext , appreciationtext , worktext , usertext , awardtext,allLytText;
    LinearLayout userlyt,worklyt,appreciationlyt,awardslyt,birthdaylyt,officiallyt,postLyt,allLyt;
    FrameLayout worklytIcon,userlytIcon,appreciationlytIcon,awardslytIcon,birthdaylytIcon,officiallytIcon,allLytIcon;
    /**
     * Full-screen backdrop that is tinted while the menu is open and listens for the closing
     * touch.
     */
    RelativeLayout relativeLyt;
    FrameLayout frameLyt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_button);
        plus = (TextView)findViewById(R.id.plus);
        officialtext = (TextView)findViewById(R.id.officailLytText);
        worktext = (TextView)findViewById(R.id.workLytText);
        birthdaytext = (TextView)findViewById(R.id.birthdayLytText);
        awardtext = (TextView)findViewById(R.id.awardsLytText);
        appreciationtext = (TextView)findViewById(R.id.appreciationLytText);
        usertext = (TextView)findViewById(R.id.newHireLytText);
        allLytText = (TextView)findViewById(R.id.allLytText);

        frameLyt = (FrameLayout)findViewById(R.id.postFrameLyt);
        postLyt = (LinearLayout)findViewById(R.id.filersLinearLyt);
        officiallyt = (LinearLayout)findViewById(R.id.officailLyt);
        birthdaylyt = (LinearLayout)findViewById(R.id.birthdayLyt);
        appreciationlyt = (LinearLayout)findViewById(R.id.appreciationLyt);
        worklyt = (LinearLayout)findViewById(R.id.workLyt);
        userlyt = (LinearLayout)findViewById(R.id.newHireLyt);
        awardslyt = (LinearLayout)findViewById(R.id.awardsLyt);
        allLyt = (LinearLayout)findViewById(R.id.allLyt);

        officiallytIcon = (FrameLayout)findViewById(R.id.officailLytIcon);
        birthdaylytIcon = (FrameLayout)findViewById(R.id.birthdayLytIcon);
        appreciationlytIcon = (FrameLayout)findViewById(R.id.appreciationLytIcon);
        worklytIcon = (FrameLayout)findViewById(R.id.workLytIcon);
        userlytIcon = (FrameLayout)findViewById(R.id.newHireLytIcon);
        awardslytIcon = (FrameLayout)findViewById(R.id.awardsLytIcon);
        allLytIcon = (FrameLayout)findViewById(R.id.allLytIcon);

        relativeLyt = (RelativeLayout) findViewById(R.id.relativeLyt);
        // Each tap on the button frame flips the menu between open and closed.
        frameLyt.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Comparing the float exactly works because the only values ever set here are
                // exactly 45 and 0.
                if(plus.getRotation() == 45){
                    plus.setRotation(0);
                    postLyt.setVisibility(View.GONE);
                    // A resource id of 0 removes the background, undoing the tint set when the
                    // menu opened.
                    relativeLyt.setBackgroundResource(0);
                }else {
                    plus.setRotation(45);
                    postLyt.setVisibility(View.VISIBLE);

                    // Each row pairs a fade-in for its icon with a push-left-in for its label,
                    // using resources numbered from 5 down to the unnumbered one. The allLyt row
                    // gets no animation here.
                    Animation fadeIn5 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.fade_in5);
                    officiallytIcon.startAnimation(fadeIn5);

                    Animation right5 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.push_left_in5);
                    officialtext.startAnimation(right5);

                    Animation fadeIn4 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.fade_in4);
                    birthdaylytIcon.startAnimation(fadeIn4);


                    Animation right4 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.push_left_in4);
                    birthdaytext.startAnimation(right4);

                    Animation fadeIn3 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.fade_in3);
                    appreciationlytIcon.startAnimation(fadeIn3);


                    Animation right3 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.push_left_in3);
                    appreciationtext.startAnimation(right3);

                    Animation fadeIn2 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.fade_in2);
                    awardslytIcon.startAnimation(fadeIn2);


                    Animation right2 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.push_left_in2);
                    awardtext.startAnimation(right2);


                    Animation fadeIn1 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.fade_in1);
                    worklytIcon.startAnimation(fadeIn1);

                    Animation right1 = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.push_left_in1);
                    worktext.startAnimation(right1);

                    Animation fadeIn = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.fade_in);
                    userlytIcon.startAnimation(fadeIn);


                    // This label reuses push_left_in1, the same resource as worktext, and not an
                    // unnumbered push_left_in.
                    Animation right = AnimationUtils.loadAnimation(Floating_button.this.getApplicationContext(), R.anim.push_left_in1);
                    usertext.startAnimation(right);

                    // In Color.parseColor's #AARRGGBB form, BF (191 of 255) makes the backdrop
                    // about 75% opaque.
                    relativeLyt.setBackgroundColor(Color.parseColor("#BF042f46"));
                    // Closing through the plus button leaves this listener in place. The next
                    // backdrop touch then just repeats the close steps and removes it.
                    relativeLyt.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // The listener removes itself first so that it acts once per opening.
                            // Returning true consumes the touch.
                            relativeLyt.setOnTouchListener(null);
                            plus.setRotation(0);
                            postLyt.setVisibility(View.GONE);
                            relativeLyt.setBackgroundResource(0);
                            return true;
                        }
                    });



                }
            }});}}
