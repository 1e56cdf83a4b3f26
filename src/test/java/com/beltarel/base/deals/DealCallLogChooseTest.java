/*
 * Drives the path from a call log editor to the deal chooser and back. The test seeds stages, two
 * people and three deals, then opens the editor for a call to Ann and taps its associations
 * button. It opens the chooser from the intent the editor started, taps one of Ann's deals and
 * presses back. It then hands the chooser's result to the editor by hand. Along the way it checks
 * the request code, that only the called person's deals are listed, the "ids" extra, and the
 * button's new text.
 */
package com.beltarel.base.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import com.beltarel.base.R;
import com.beltarel.base.Records;
import com.beltarel.base.Screens;
import com.beltarel.base.entity.CallLog;
import com.beltarel.base.entity.ContactPerson;
import com.beltarel.base.entity.Deal;
import com.beltarel.base.ui.HomeActivity;
import com.beltarel.base.ui.calls.CallLogEditActivity;
import com.beltarel.base.ui.deals.DealCallLogChooseActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Pick deals for a call: the call log form's "associations" → the called contact's deals → back. */
@RunWith(RobolectricTestRunner.class)
public class DealCallLogChooseTest {

    @Test
    public void theCalledContactsDealsArePickedAndReturnedToTheCallLog() {
        // Stages are seeded before any deal is made, so the stage ids 2, 3 and 4 given to Crm.deal
        // below have stage rows to refer to.
        Crm.stages();
        ContactPerson ann = Records.person("Ann", "Lee", null);
        ContactPerson bob = Records.person("Bob", "Ray", null);
        Crm.deal("Roof", 100, 2, ann);
        Deal pump = Crm.deal("Pump", 50, 3, ann);
        // Bob's deal exists only so the chooser can be shown to leave it out; the list must hold
        // Ann's deals and not his.
        Crm.deal("Fence", 70, 4, bob);
        HomeActivity home = Crm.home();
        CallLog call = new CallLog();
        // The call is tied to Ann by her id, and that is what makes the chooser list her deals;
        // called type 10 is the same value DealEditTest finds as contact_type on a deal's contact
        // link.
        call.setCalledId(ann.getId());
        call.setCalledType(10);
        call.setCreate_time(System.currentTimeMillis());
        CallLogEditActivity.startEditor(home, call);
        // Screens.next gives the intent that startEditor launched from home, and Screens.open
        // builds the editor activity from it.
        Activity edit = Screens.open(Screens.next(home));

        edit.findViewById(R.id.call_associations).performClick();
        // The button is expected to start the chooser for a result, so the shadow's queue of
        // result-bound starts is read rather than the plain started-activity queue.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1004, started.requestCode);
        Intent intent = started.intent;
        assertEquals(DealCallLogChooseActvity.class.getName(), intent.getComponent().getClassName());
        Activity chooser = Screens.open(intent);
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        // The chooser's rows arrive asynchronously, so the test waits until the adapter exists and
        // shows "Pump" before reading rows; reading earlier could see an empty list.
        Screens.waitFor("Ann's deals", () -> list.getAdapter() != null && Crm.rows(list).contains("Pump"));
        List<String> rows = Crm.rows(list);
        assertTrue(rows.toString(), rows.contains("Roof") && !rows.contains("Fence"));
        Crm.tap(list, "Pump");

        // back ends the selection mode, which hands the choice back
        chooser.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A full back press is a down event followed by an up event on the decor view; both are
        // sent.
        chooser.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Lets the work queued by the back press run, so the result is set before it is read.
        Screens.idle(100);
        ShadowActivity picked = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        // With one deal picked, "ids" is just that deal's id as text; for example, an id of 2
        // gives "2".
        assertEquals(String.valueOf(pump.getId()), picked.getResultIntent().getStringExtra("ids"));
        // The chooser's result is delivered to the editor explicitly, matched to the same intent
        // the editor started it with.
        shadowOf(edit).receiveResult(intent, picked.getResultCode(), picked.getResultIntent());
        // After the result arrives, the associations button shows the picked deal's name.
        assertEquals("Pump", ((Button) edit.findViewById(R.id.call_associations)).getText().toString());
    }
}
