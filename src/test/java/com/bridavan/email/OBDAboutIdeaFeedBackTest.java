/*
 * Checks the feedback form's address check and its fallback when sending fails. openFeedback goes
 * from the about screen through the car selection, where OK is pressed with no car chosen, to the
 * form, then fills the copy-to address and the idea. A malformed address must give the prompt
 * toast and start nothing. When no SMTP server answers and a mail app is registered, exactly one
 * chooser must start, wrapping an ACTION_SEND to the feedback address.
 */
package com.bridavan.email;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.about.OBDAboutActivity;
import com.bridavan.about.OBDAboutActivityTest;
import com.bridavan.about.OBDAboutCartypeSelectActivity;
import com.ralmezo.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OBDAboutIdeaFeedBackTest {

	/**
	 * setText replaces each field's content, so the idea text is exactly the given string.
	 */
	private static OBDAboutIdeaFeedBack openFeedback(String address, String idea) {
		OBDAboutActivity about = OBDAboutActivityTest.openAbout();
		about.findViewById(R.id.v_about_feedback).performClick();
		// the car choice comes first (the template car is stored); with none chosen OK goes on
		Intent intent = shadowOf(about).getNextStartedActivity();
		OBDAboutCartypeSelectActivity select = Robolectric.buildActivity(OBDAboutCartypeSelectActivity.class, intent)
				.setup().get();
		select.findViewById(R.id.about_cartype_select_ok).performClick();
		intent = shadowOf(select).getNextStartedActivity();
		OBDAboutIdeaFeedBack feedback = Robolectric.buildActivity(OBDAboutIdeaFeedBack.class, intent).setup().get();
		((EditText) feedback.findViewById(R.id.et_aboutIdeaFeedBackCopyToValue)).setText(address);
		((EditText) feedback.findViewById(R.id.et_aboutIdeaFeedBackIdeaValue)).setText(idea);
		return feedback;
	}

	@Test
	public void emptyOrMalformedAddressIsRefused() {
		// The three cases are empty, no local part, and no domain.
		for (String address : new String[] { "", "@mail.example", "driver@" }) {
			OBDAboutIdeaFeedBack feedback = openFeedback(address, "Engine light stays on");
			feedback.findViewById(R.id.btn_about).performClick();
			assertEquals(TextString.mailSendPrompt, ShadowToast.getTextOfLatestToast());
			// A null next activity means the click started neither a chooser nor any other
			// activity.
			assertNull(shadowOf(feedback).getNextStartedActivity());
		}
	}

	@Test
	public void failedSendOpensTheMailAppOnce() throws Exception {
		// a mail app is installed; no SMTP server answers
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), activity("com.example.mail", "com.example.mail.Compose"));
		// The system chooser is registered as well, so the chooser intent itself resolves once
		// activity checking is on.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), activity("android", "com.android.internal.app.ChooserActivity"));
		final OBDAboutIdeaFeedBack feedback = openFeedback("driver@mail.example", "Engine light stays on");
		// With activity checking on, starting an intent that no registered activity resolves
		// throws, so an unresolvable start would fail the test.
		shadowOf(feedback.getApplication()).checkActivities(true);
		feedback.findViewById(R.id.btn_about).performClick();
		// The failure toast is awaited first, because the chooser is started only after the send
		// has failed.
		OBDAboutActivityTest.waitFor(() -> TextString.mailSendFailure.equals(ShadowToast.getTextOfLatestToast()));
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// EXTRA_EMAIL holds only the feedback address. The copy-to address typed in the form is
		// not in it.
		assertArrayEquals(new String[] { "feedback.to@mail.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// A second null start shows the chooser was started once, not once per retry.
		assertNull(shadowOf(feedback).getNextStartedActivity());
	}

	/**
	 * A minimal ResolveInfo, naming only the package and the activity class, is enough for the
	 * package manager's shadow to match an intent.
	 */
	private static ResolveInfo activity(String packageName, String name) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = name;
		return info;
	}
}
