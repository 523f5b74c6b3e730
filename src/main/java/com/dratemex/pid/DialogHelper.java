/*
 * Builds the game's two-button feedback dialogs and links them through listener fields: the exit
 * dialog asks if the player likes the game, yes leads to a rate request and no to an offer to
 * write in, and refusing either ends in a message box that closes the app. Each listener first
 * sends an analytics event through the ActionResolver and then opens a link, an email chooser or
 * the next dialog. Dialogs are built inside runOnUiThread, so other threads can open them, and
 * none can be cancelled.
 */
package com.dratemex.pid;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.LanguagesManager;
import com.dratemex.pid.util.Tools;

import java.util.Random;

public class DialogHelper {

    public static final String TAG = DialogHelper.class.getName();

    /**
     * The listener fields read these when a button is clicked, not when the listeners are created,
     * so initialising the listeners before the constructor body runs does no harm.
     */
    ActionResolver actionResolverAndroid;
    MainActivity activity;
    LanguagesManager lang;

    public DialogHelper(ActionResolver actionResolverAndroid, MainActivity activity, LanguagesManager lang) {
        this.actionResolverAndroid = actionResolverAndroid;
        this.activity = activity;
        this.lang = lang;
    }

    public void showRateOrFollowDialog() {
        Random r = new Random();

        // Even chance on each call of the follow prompt or the rate prompt.
        if (r.nextBoolean()) {
            showSocialNetworkDialog();
        } else {
            showRateUsDialog();
        }
    }

    public void showSocialNetworkDialog() {
        showDialog(actionResolverAndroid, activity, lang.getStr("Follow us"), lang.getStr("Later"), lang.getStr("Yes"), followNoListener, followYesListener);
    }

    public void showRateUsDialog() {
        showDialog(actionResolverAndroid, activity, lang.getStr("Rate us please"), lang.getStr("Later"), lang.getStr("Yes"), rateNoListener, rateYesListener);
    }

    public void showExitDialog() {
        // Entry point of the like, rate and write chain; its negative button leads to
        // likeNoListener and its positive one to likeYesListener.
        showDialog(actionResolverAndroid, activity, lang.getStr("Do you like game"),
                lang.getStr("No"), lang.getStr("Yes"), likeNoListener, likeYesListener);

    }

    public void showGreetingDialog(String text) {
        showMessageBox(activity, text, false);
    }

    void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that send mail.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "...");
        i.putExtra(Intent.EXTRA_TEXT, "...");
        try {
            // If no app can take the intent the exception is swallowed and nothing happens.
            activity.startActivity(Intent.createChooser(i, "EMail"));
        } catch (ActivityNotFoundException ex) {
        }
    }

    private DialogInterface.OnClickListener followNoListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionResolverAndroid.sendAnalytics(TAG, "follow - no");
            dialog.dismiss();
        }
    };

    private DialogInterface.OnClickListener followYesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionResolverAndroid.sendAnalytics(TAG, "follow - yes");
            actionResolverAndroid.openUri(Tools.getSocialNetworkURL());
        }
    };

    /**
     * Parameters shadow the fields of the same names; the first button is the negative one and the
     * second the positive one, so firstListener always handles the refusal.
     */
    private void showDialog(final ActionResolver actionResolverAndroid, final MainActivity activity, final String message,
                            final String firstButton, final String secondButton,
                            final DialogInterface.OnClickListener firstListener, final DialogInterface.OnClickListener secondListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setMessage(message);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton(firstButton, firstListener);
                builder.setPositiveButton(secondButton, secondListener);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    public DialogInterface.OnClickListener likeYesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionResolverAndroid.sendAnalytics(TAG, "like - yes");
            // Asks for a rating with No/Yes labels, unlike the Later/Yes of showRateUsDialog, but
            // uses the same listeners, so refusing here also ends the app.
            showDialog(actionResolverAndroid, activity, lang.getStr("Rate us please"),
                    lang.getStr("No"), lang.getStr("Yes"), rateNoListener, rateYesListener);
        }
    };

    public DialogInterface.OnClickListener likeNoListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionResolverAndroid.sendAnalytics(TAG, "like - no");
            // Asks the player to write in; yes opens the email chooser and no ends the app through
            // writeNoListener.
            showDialog(actionResolverAndroid, activity, lang.getStr("Write why"),
                    lang.getStr("No"), lang.getStr("Yes"), writeNoListener, writeYesListener);
        }
    };

    DialogInterface.OnClickListener rateYesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionResolverAndroid.sendAnalytics(TAG, "rate - yes");
            // Opens the same store link that is appended to shared messages.
            actionResolverAndroid.openUri(Const.urlAndroid[1]);
        }
    };

    DialogInterface.OnClickListener rateNoListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionResolverAndroid.sendAnalytics(TAG, "rate - no");
            // With exit true the message box finishes the activity and ends the process after OK.
            actionResolverAndroid.showMessageBox(lang.getStr("Come back tomorrow"), true);
        }
    };

    DialogInterface.OnClickListener writeYesListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionResolverAndroid.sendAnalytics(TAG, "write - yes");
            sendEmail();
        }
    };

    DialogInterface.OnClickListener writeNoListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            actionResolverAndroid.sendAnalytics(TAG, "write - no");
            actionResolverAndroid.showMessageBox(lang.getStr("Come back tomorrow"), true);
        }
    };

    /**
     * context is cast to MainActivity, so it must be one; on exit the activity field, not context,
     * is finished before System.exit ends the process.
     */
    public void showMessageBox(final Context context, final String message, final boolean exit) {
        ((MainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage(message);
                builder.setInverseBackgroundForced(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (exit) {
                            activity.finish();
                            System.exit(0);
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
}
