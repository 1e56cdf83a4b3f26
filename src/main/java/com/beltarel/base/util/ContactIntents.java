/*
 * Launches platform intents for email, web pages, SMS, phone calls and text sharing. Most methods
 * build one intent from a raw string and start it at once. callPhone also hands the number and
 * start time to a BaseDetailActivity. showContactChoice offers call or text through
 * ContactChoiceListener.
 */
package com.beltarel.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beltarel.base.R;
import com.beltarel.base.ui.BaseDetailActivity;

public class ContactIntents {
    public static void sendEmail(String email, Context context) {
        sendEmailWithSubject(email, context, null);
    }

    /**
     * A null, empty or "null" subject is left out, so sendEmail produces a plain mailto intent
     * with no subject extra.
     */
    public static void sendEmailWithSubject(String email, Context context, String subject) {
        Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
        sendEmail.setData(Uri.parse("mailto:" + email));
        if (!TextUtil.isEmptyOrNull(subject)) {
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        context.startActivity(sendEmail);
    }


    public static void openWebsite(String website, Context context) {
        Intent sendEmail = new Intent();
        sendEmail.setAction(Intent.ACTION_VIEW);
        String lower = website.toLowerCase();
        if (!(lower.contains("http://") || lower.contains("https://"))) {
            website = "http://" + website;
        } else {
            // Intent filters match the scheme case-sensitively, so only the part before ':' is lowercased.
            website = lower.substring(0, lower.indexOf(':')) + website.substring(lower.indexOf(':'));
        }
        sendEmail.setData(Uri.parse(website));
        context.startActivity(sendEmail);
    }

    public static void sendSms(String phone, Context context) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent sendIt = new Intent(Intent.ACTION_SENDTO, uri);
        context.startActivity(sendIt);
    }

    public static void callPhone(String phone, Activity activity) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);     //直接call
        // Detail activities launch the call for a result and then receive the call start time and
        // the number. Other activities just start the call.
        if (activity instanceof BaseDetailActivity) {
            activity.startActivityForResult(intent, 10000);
            ((BaseDetailActivity) activity).recordCallStart(System.currentTimeMillis());
            ((BaseDetailActivity) activity).recordCallNumber(phone);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void showContactChoice(String contactpTel, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Item order matters: ContactChoiceListener treats index 0 as call and any other index as
        // text.
        builder.setTitle(null).setItems(new String[] {
                activity.getString(R.string.send_call),  activity
                .getString(R.string.send_text_message)
        }, new ContactChoiceListener(contactpTel, activity));

        builder.show();
    }



    public static void shareApp(Context context){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);

    }
}
