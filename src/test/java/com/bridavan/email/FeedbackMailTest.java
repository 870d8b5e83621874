/*
 * Drives the whole feedback flow against a GreenMail SMTP server listening on loopback port 25.
 * Two car records share one car type, and a report file is written under the name getFileName
 * builds from that type and the later time. The test then walks the about screen, the car
 * selection and the feedback form. Finally it checks the received message: recipient, body text,
 * and the attachment names in order. The server is started and stopped around each test, so the
 * port is held only while a test runs.
 */
package com.bridavan.email;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.about.OBDAboutActivity;
import com.bridavan.about.OBDAboutActivityTest;
import com.bridavan.about.OBDAboutCartypeSelectActivity;
import com.bridavan.about.OBDVersionControl;
import com.bridavan.entity.CarInfo;
import com.bridavan.util.OBDUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralmezo.ui.OBDReadAllData;
import com.ralmezo.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback with a car's report attached, sent to the stand-in SMTP server (GreenMail on
 * smtp.qq.com:25). In a class of its own: the app's data folder is read once per JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMailTest {
	/**
	 * The car type ID is used both for the stored records and to name the report file.
	 */
	private static final String HONDA = "0x00,0x00,0x10,0x40,0x00,0x00";
	private GreenMail mSmtp;

	@Before
	public void startSmtp() {
		mSmtp = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// Registers an account under the sender address on the mail server before it starts.
		mSmtp.setUser("feedback.sender@mail.example", "feedback.sender@mail.example", "YOUR_SMTP_PASSWORD");
		mSmtp.start();
	}

	@After
	public void stopSmtp() {
		// Stopping the server frees port 25 for the next test's server.
		mSmtp.stop();
	}

	@Test
	public void feedbackWithACarReportArrivesWithItsAttachments() throws Exception {
		// External storage must report mounted for the app to write and zip its files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OBDAboutActivity about = OBDAboutActivityTest.openAbout();
		String[] times = { "2024-05-01 09:00:00", "2024-05-02 10:00:00" };
		for (int i = 0; i < times.length; i++) {
			CarInfo car = new CarInfo();
			car.setCarTypes(HONDA);
			car.setCarYearMode("2012");
			car.setCarPaiLiang("1.8");
			car.setTime(times[i]);
			// The two records get flags 2 and 3.
			car.setCarInfoFlag(String.valueOf(i + 2));
			OBDReadAllData.mCarInfoDAO.insertCarInfo(car);
		}
		// The file name comes from the car type and the second record's time. The report for that
		// record is the one expected among the attachments.
		String report = OBDUtil.getFileName(HONDA, times[1]);
		// The file goes into the app's files folder under PACKAGE_ADDR.
		Files.write(new File(OBDVersionControl.PACKAGE_ADDR + "files", report).toPath(),
				"report of the Honda".getBytes(StandardCharsets.UTF_8));

		about.findViewById(R.id.v_about_feedback).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		OBDAboutCartypeSelectActivity select = Robolectric.buildActivity(OBDAboutCartypeSelectActivity.class, intent)
				.setup().get();
		ListView list = (ListView) select.findViewById(R.id.about_cartype_select_list);
		// populateItems lays out the list's rows, so that getChildAt(0) returns a real row for the
		// click.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		select.findViewById(R.id.about_cartype_select_ok).performClick();
		intent = shadowOf(select).getNextStartedActivity();
		OBDAboutIdeaFeedBack feedback = Robolectric.buildActivity(OBDAboutIdeaFeedBack.class, intent).setup().get();
		((EditText) feedback.findViewById(R.id.et_aboutIdeaFeedBackCopyToValue)).setText("driver@mail.example");
		((EditText) feedback.findViewById(R.id.et_aboutIdeaFeedBackIdeaValue)).append("Engine light stays on");
		feedback.findViewById(R.id.btn_about).performClick();

		// Sending runs off the test thread, so the test waits up to 20 s for one message.
		assertTrue(mSmtp.waitForIncomingEmail(20000, 1));
		MimeMessage mail = mSmtp.getReceivedMessages()[0];
		assertEquals(OBDVersionControl.FEEDBACK_RECEIVE, mail.getAllRecipients()[0].toString());
		MimeMultipart parts = (MimeMultipart) mail.getContent();
		assertTrue(((String) parts.getBodyPart(0).getContent()).contains("Engine light stays on"));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < parts.getCount(); i++) {
			// Only parts whose disposition is attachment are counted. The body text in part 0 is
			// left out.
			if (Part.ATTACHMENT.equalsIgnoreCase(parts.getBodyPart(i).getDisposition())) {
				names.add(parts.getBodyPart(i).getFileName());
			}
		}
		// The expected attachment order is the typed feedback text, then the car report, then the
		// zipped screenshot folder.
		assertEquals("[feedback.txt, " + report + ", zipObd2Fileobd2ShotFile.zip]", names.toString());
		// The success toast is posted after the send completes, so it is polled rather than read
		// at once.
		OBDAboutActivityTest.waitFor(() -> TextString.mailSentSuccessfully.equals(ShadowToast.getTextOfLatestToast()));
	}
}
