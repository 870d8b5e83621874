/*
 * Collects feedback text and a sender address, then mails them over SMTP on a background thread,
 * with optional per-car files attached; when that send fails it falls back to the device's email
 * chooser. onCreate reads a serializable list of car records from the launching intent. init and
 * setValue fill the form from that list, and startDailog builds a checkable dialog of the cars
 * whose files exist in the app's files directory. The chosen names are kept in
 * aboutIdeaFeedBackAttachementNames, which sendEmial turns into attachment paths. The worker
 * thread reports through mHandler, which cleans up after success or calls sysSendEmail after
 * failure, reusing the subject and body the thread stored in fields.
 */
package com.bridavan.email;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bridavan.MultilingualUserInterface.DataBaseBin;
import com.bridavan.MultilingualUserInterface.TextString;
import com.bridavan.about.OBDAboutActivity;
import com.bridavan.about.OBDVersionControl;
import com.bridavan.adapter.OBDAttachementNameAdapter;
import com.bridavan.entity.CarAboutEmailAttachmentData;
import com.bridavan.util.OBDUtil;
import com.bridavan.util.ZipUtil;
import com.ralmezo.ui.DebugInfo;
import com.ralmezo.ui.OBDUIManager;
import com.ralmezo.ui.OBDUiActivity;
import com.ralmezo.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OBDAboutIdeaFeedBack extends Activity {

    private Button mButton, mButtonCacnle;
    private TextView mTvAboutIdeaFeedBackTitle, mTvAboutIdeaFeedBackConsignee, mTvAboutIdeaFeedBackCopyTo,
            mTvAboutIdeaFeedBackTheme, mTvAboutIdeaFeedBackIdea;
    private EditText mEtAboutIdeaFeedBackConsigneeValue, mEtAboutIdeaFeedBackCopyToValue, mEtAboutIdeaFeedBackThemeValue;
    private EditText mEtAboutIdeaFeedBackIdeaValue;
    private TableRow aboutIdeaFeedBackAttachement;
    private TextView aboutIdeaFeedBackAttachementTitle;
    private Button aboutIdeaFeedBackAttachementContent;
    private OBDAttachementNameAdapter mAdapter;
    private Dialog mDialog;
    /**
     * Directory holding the per-car files listed in the dialog; each selected name is appended to
     * it to form an attachment path and, after a successful send, a path to delete.
     */
    private String directoryPath = OBDVersionControl.PACKAGE_ADDR + "files/";
    /**
     * Must match the path creatIdeaFile returns, so the success branch of mHandler deletes the
     * same feedback file the send attached.
     */
    private String feedBackpath = OBDVersionControl.PACKAGE_ADDR + "files/feedback.txt";
    /**
     * One map per car record, read by key (carType, carYearMode, carDisplacement, carOilType,
     * carCheckTime); it must be non-null before init runs, since init formats it into the idea
     * text.
     */
    private ArrayList<HashMap<String, Object>> mEmailAttachementList;
    private CarAboutEmailAttachmentData mEmailAttachement;
    /**
     * File names currently selected for attaching; startDailog pre-fills it with every existing
     * file, and list clicks add or remove entries.
     */
    private ArrayList<String> aboutIdeaFeedBackAttachementNames;
    private String fileNamesPaths[];
    /**
     * Filled only on the attachment branch of the worker thread; sysSendEmail reads it to decide
     * whether to add streams to the fallback intent.
     */
    private String attachFilePaths[];
    private ProgressDialog progressDialog;
    /**
     * Written by the worker thread from the mail sender's result and read in the same thread's
     * finally block to choose the message sent to mHandler.
     */
    private boolean isSuccess = false;
    private String db;
    /**
     * Set to true at the end of setValue; the first attachment-button click clears it and skips
     * the adapter refresh, and every later click refreshes the list before showing the dialog.
     */
    private boolean isFirst = false;
    /**
     * Subject and body last built by the worker thread; kept as fields so sysSendEmail can reuse
     * them after a failure.
     */
    private String subjectStrTemp = "";
    private String emailContent = "";

    /**
     * Runs on the UI thread and receives the worker's result: what 200 means sent, and what 100
     * means failed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    if (msg.arg1 == 200) {
                        Toast.makeText(OBDAboutIdeaFeedBack.this, TextString.mailSentSuccessfully, Toast.LENGTH_LONG).show();
                    }
                    // Deletes each attached per-car file and then the feedback file, so a later
                    // send starts from an empty append target.
                    for (int attachi = 0; attachi < aboutIdeaFeedBackAttachementNames.size(); attachi++) {
                        if (OBDUiActivity.mFileManager
                                .fileIsExists(directoryPath + aboutIdeaFeedBackAttachementNames.get(attachi))) {
                            OBDUiActivity.mFileManager.deleFile(directoryPath + aboutIdeaFeedBackAttachementNames.get(attachi));
                        }
                    }
                    if (OBDUiActivity.mFileManager.fileIsExists(feedBackpath)) {
                        OBDUiActivity.mFileManager.deleFile(feedBackpath);
                    }
                    aboutIdeaFeedBackAttachementNames.clear();
                    mEtAboutIdeaFeedBackIdeaValue.setText("");
                    // Rebuilds the attachment dialog; the files were just deleted, so the
                    // fileIsExists checks in startDailog find none and the list comes back empty.
                    startDailog();
                    break;
                case 100:
                    if (msg.arg1 == 100) {
                        Toast.makeText(OBDAboutIdeaFeedBack.this, TextString.mailSendFailure, Toast.LENGTH_LONG).show();
                    }
                    // On failure the same subject and body are handed to an external mail app
                    // through a chooser.
                    sysSendEmail();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles the row's checkbox and keeps aboutIdeaFeedBackAttachementNames in step with it.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String mSelectFileName = (String) parent.getAdapter().getItem(position);
            CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.about_ideafeedback_attachement_check);
            mCheckBox.toggle();
            // put returns the state stored before this click; a previous true means the row was
            // checked and is now unchecked, so its name is removed, and otherwise it is added.
            boolean mBoolean = mAdapter.getMap().put(position, mCheckBox.isChecked());
            if (mBoolean) {
                aboutIdeaFeedBackAttachementNames.remove(mSelectFileName);
            } else {
                aboutIdeaFeedBackAttachementNames.add(mSelectFileName);
            }
        }
    };


    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_about:
                    sendEmial();
                    break;
                case R.id.btn_aboutCancle:
                    // Brings the about screen forward before finishing; the same pair of calls is
                    // used by the back key and the menu item.
                    goToActivity();
                    finish();
                    break;
                case R.id.about_ideafeedback_attachement_content:
                    // The dialog was built just before with a fresh adapter, so the first show
                    // needs no refresh; later shows call notifyDataSetChanged first.
                    if (isFirst) {
                        isFirst = false;
                        mDialog.show();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mDialog.show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OBDUtil.setScreenOrientation(OBDAboutIdeaFeedBack.this, OBDUiActivity.mScreenSize);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_ideafeedback);
        // Clears old screenshot files before anything else, so the zip made at send time holds
        // only captures taken after this screen opened.
        screenShot();
        // The launching intent must carry this extra; the list taken from it is read by init and
        // setValue, so it has to be loaded before they run.
        mEmailAttachement = (CarAboutEmailAttachmentData) getIntent().getSerializableExtra("mEmailAttachement");
        mEmailAttachementList = mEmailAttachement.getmEmailAttachmentList();
        init();
        setValue();
        // Full path of the app database, attached as a second file when no per-car attachments are
        // chosen.
        db = getDatabasePath("obdcar.db").getPath();
    }

    // 清空截屏目录并设置截屏路径
    private void screenShot() {
        // Only plain files are deleted; subdirectories are left, and a missing directory gives a
        // null listing, which skips the loop.
        File mscreen = new File(getSDCardDir());
        File[] temp = mscreen.listFiles();
        if (temp != null && temp.length > 0) {
            for (File file : temp) {
                if (null != file && file.isFile()) {
                    file.delete();
                }
            }
        }
        // Passes the SCREENSHOT tag to OBDUIManager after the directory is emptied.
        OBDUIManager.setCarpath("SCREENSHOT");
    }

    // 初始化控件
    private void init() {
        mButton = (Button) findViewById(R.id.btn_about);
        mButtonCacnle = (Button) findViewById(R.id.btn_aboutCancle);
        mTvAboutIdeaFeedBackTitle = (TextView) findViewById(R.id.tv_aboutIdeaFeedBackTitle);
        OBDUtil.setTextAttr(mTvAboutIdeaFeedBackTitle, OBDUiActivity.mScreenSize, 1, 1);
        mTvAboutIdeaFeedBackConsignee = (TextView) findViewById(R.id.tv_aboutIdeaFeedBackConsignee);
        OBDUtil.setTextAttr(mTvAboutIdeaFeedBackConsignee, OBDUiActivity.mScreenSize, 3, 2);
        mTvAboutIdeaFeedBackCopyTo = (TextView) findViewById(R.id.tv_aboutIdeaFeedBackCopyTo);
        OBDUtil.setTextAttr(mTvAboutIdeaFeedBackCopyTo, OBDUiActivity.mScreenSize, 3, 2);
        mTvAboutIdeaFeedBackTheme = (TextView) findViewById(R.id.tv_aboutIdeaFeedBackTheme);
        OBDUtil.setTextAttr(mTvAboutIdeaFeedBackTheme, OBDUiActivity.mScreenSize, 3, 2);
        mTvAboutIdeaFeedBackIdea = (TextView) findViewById(R.id.tv_aboutIdeaFeedBackIdea);
        OBDUtil.setTextAttr(mTvAboutIdeaFeedBackIdea, OBDUiActivity.mScreenSize, 3, 2);

        mEtAboutIdeaFeedBackConsigneeValue = (EditText) findViewById(R.id.et_aboutIdeaFeedBackConsigneeValue);
        mEtAboutIdeaFeedBackCopyToValue = (EditText) findViewById(R.id.et_aboutIdeaFeedBackCopyToValue);
        mEtAboutIdeaFeedBackThemeValue = (EditText) findViewById(R.id.et_aboutIdeaFeedBackThemeValue);
        mEtAboutIdeaFeedBackIdeaValue = (EditText) findViewById(R.id.et_aboutIdeaFeedBackIdeaValue);
        // Pre-fills the idea box with one header line per car record, so the user types feedback
        // under each car.
        mEtAboutIdeaFeedBackIdeaValue.setText(getmEmailAttachementNameAndValue(mEmailAttachementList));
        /* 文件对象 */
        aboutIdeaFeedBackAttachement = (TableRow) findViewById(R.id.about_ideafeedback_acttachement);
        aboutIdeaFeedBackAttachementTitle = (TextView) findViewById(R.id.about_ideafeedback_attachement_title);
        aboutIdeaFeedBackAttachementContent = (Button) findViewById(R.id.about_ideafeedback_attachement_content);
        OBDUtil.setTextAttr(aboutIdeaFeedBackAttachementTitle, OBDUiActivity.mScreenSize, 3, 2);
        OBDUtil.setTextAttr(aboutIdeaFeedBackAttachementContent, OBDUiActivity.mScreenSize, 3, 2);
        // Created empty here; startDailog, which setValue calls, adds the existing file names to
        // it.
        aboutIdeaFeedBackAttachementNames = new ArrayList<String>();
        try {
            // Flushes the shared writer, then appends device details to it; nothing is written
            // when the writer has not been opened.
            if (OBDUiActivity.mFileManager.outWriter != null) {
                OBDUiActivity.mFileManager.outWriter.flush();
                initPhoneInfo();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取数据以及设置显示;
     */
    private void setValue() {
        aboutIdeaFeedBackAttachementTitle.setText("@:");
        mTvAboutIdeaFeedBackTitle.setText(TextString.opinionsFeedback);
        mTvAboutIdeaFeedBackConsignee.setText(TextString.receiver);
        mTvAboutIdeaFeedBackCopyTo.setText(TextString.senderMail);
        mTvAboutIdeaFeedBackTheme.setText(TextString.subject);
        mTvAboutIdeaFeedBackIdea.setText(TextString.opinion);
        mButton.setText(TextString.ok);
        mButtonCacnle.setText(TextString.cancle);
        aboutIdeaFeedBackAttachementContent.setText(TextString.selectAttachments);
        // Recipient and subject boxes are filled in code and made non-focusable so the user cannot
        // edit them; only the sender box and the idea text are typed.
        mEtAboutIdeaFeedBackConsigneeValue.setText(OBDVersionControl.FEEDBACK_MAIL);
        mEtAboutIdeaFeedBackConsigneeValue.setFocusable(false);
        mEtAboutIdeaFeedBackThemeValue.setText(TextString.opinionsFeedback);
        mEtAboutIdeaFeedBackThemeValue.setFocusable(false);
        // The attachment row is shown and the dialog built only when there are car records and the
        // files directory lists at least one attachment file; otherwise mDialog is not built here.
        if (mEmailAttachementList.size() > 0
                && OBDUtil.getAttachementFileName(OBDVersionControl.PACKAGE_ADDR + "files").size() > 0) {
            aboutIdeaFeedBackAttachement.setVisibility(View.VISIBLE);
            startDailog();
        }
        isFirst = true;
        aboutIdeaFeedBackAttachementContent.setOnClickListener(mClickListener);
        mButton.setOnClickListener(mClickListener);
        mButtonCacnle.setOnClickListener(mClickListener);

    }

    /**
     * 发送Email
     */

    @SuppressWarnings("static-access")
    public void sendEmial() {
        // Sends only when the sender address passes isEmail and the idea text is non-empty;
        // otherwise a prompt toast is shown and no thread starts.
        if ((isEmail(mEtAboutIdeaFeedBackCopyToValue.getText().toString()))
                && (mEtAboutIdeaFeedBackIdeaValue.getText().toString().length() > 0)) {
            progressDialog = ProgressDialog.show(this, "", TextString.sending + "...");
            progressDialog.setCanceledOnTouchOutside(false);
            // Back can dismiss the progress dialog, but the worker thread keeps running, and its
            // finally block still posts the result.
            progressDialog.setCancelable(true);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        MailSenderInfo mailInfo = new MailSenderInfo();

                        mailInfo.setMailServerHost("smtp.qq.com");// QQ
                        mailInfo.setMailServerPort("25");
                        mailInfo.setValidate(true);
                        mailInfo.setUserName("feedback.sender@mail.example");
                        mailInfo.setPassword("YOUR_SMTP_PASSWORD");
                        mailInfo.setFromAddress("feedback.sender@mail.example");
                        mailInfo.setToAddress(OBDVersionControl.FEEDBACK_RECEIVE);
                        emailContent = mEtAboutIdeaFeedBackIdeaValue.getText().toString();
                        // The subject is the start of the idea text: text over 24 characters is
                        // cut to its first 25, so a 30-character text gives a 25-character
                        // subject, and text of 24 or fewer is used whole.
                        subjectStrTemp = emailContent;
                        StringBuffer sbuf = new StringBuffer();
                        if (subjectStrTemp.length() > 24) {
                            for (int k = 0; k < 25; k++) {
                                sbuf.append(subjectStrTemp.charAt(k));
                            }
                            subjectStrTemp = sbuf.toString();
                        } else {
                            subjectStrTemp = emailContent;
                        }

                        // The sender address and an app tag are appended to the body after the
                        // subject is cut, so they never appear in the subject.
                        emailContent = emailContent + "用户反馈邮箱：" + mEtAboutIdeaFeedBackCopyToValue.getText().toString()
                                + "  app:IOBD2";
                        mailInfo.setSubject(subjectStrTemp);
                        mailInfo.setContent(emailContent);
                        if (aboutIdeaFeedBackAttachementNames.size() > 0) {
                            // Two slots beyond the selected names: index 0 is the feedback file
                            // and the last is the screenshot zip. With two names the array is
                            // [feedback, name1, name2, zip].
                            attachFilePaths = new String[aboutIdeaFeedBackAttachementNames.size() + 2];
                            // The feedback file gets the sender, the body and the car info flag;
                            // it is opened in append mode, so text from sends not yet cleared
                            // stays in front.
                            String ideaFilePath = creatIdeaFile(mEtAboutIdeaFeedBackCopyToValue.getText().toString()
                                    + "  " + emailContent + " === OBDUIManager.carInfoFlag === " + OBDUIManager.carInfoFlag);
                            attachFilePaths[0] = ideaFilePath;
                            for (int i = 0; i < aboutIdeaFeedBackAttachementNames.size(); i++) {
                                attachFilePaths[i + 1] = directoryPath + aboutIdeaFeedBackAttachementNames.get(i);
                            }
                            String screenShotfile = getScreenShotZipPath();
                            attachFilePaths[attachFilePaths.length - 1] = screenShotfile;
                            mailInfo.setAttachFileNames(attachFilePaths);
                        } else {
                            String ideaFilePath = creatIdeaFile(mEtAboutIdeaFeedBackCopyToValue.getText().toString() + "  "
                                    + emailContent);
                            // Without selected files the mail carries the feedback file and the
                            // app database instead.
                            fileNamesPaths = new String[]{ideaFilePath, db};
                            mailInfo.setAttachFileNames(fileNamesPaths);
                        }
                        // Only one of the two arrays is filled by this send, so the other one logs
                        // as null or as the value left from an earlier send.
                        DebugInfo.debugLog("email", "attachpaht=" + Arrays.toString(attachFilePaths));
                        DebugInfo.debugLog("email", Arrays.toString(fileNamesPaths));
                        SimpleMailSender sms = new SimpleMailSender();
                        isSuccess = sms.sendTextMail(mailInfo);
                    } catch (Exception e) {
                        // 发送结果统一在 finally 中处理
                    } finally {
                        // The progress dialog is dismissed whatever the outcome, and the result
                        // always reaches mHandler as one of its two codes.
                        progressDialog.dismiss();
                        if (isSuccess) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 200;
                            msg.arg1 = 200;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 100;
                            msg.arg1 = 100;
                            mHandler.sendMessage(msg);
                        }
                    }

                }
            }).start();

        } else {
            Toast.makeText(this, TextString.mailSendPrompt, Toast.LENGTH_LONG).show();
        }

    }

    public void sysSendEmail() {
        // Builds a send intent for an external mail app, reusing the subject and body saved by the
        // last worker run.
        Intent localIntent = new Intent("android.intent.action.SEND");
        String[] tos = {"feedback.to@mail.example"};
        String[] ccs = {"feedback.cc@mail.example"};

        localIntent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
        localIntent.putExtra(android.content.Intent.EXTRA_CC, ccs);

        localIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailContent);
        localIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectStrTemp);

        // Attachment streams are added only when the last send had selected files; the
        // no-attachment branch never fills attachFilePaths.
        if (attachFilePaths != null) {
            Uri[] attachUrl = new Uri[attachFilePaths.length];
            for (int i = 0; i < attachFilePaths.length; i++) {
                attachUrl[i] = Uri.parse("file://" + attachFilePaths[i]);
                localIntent.putExtra(android.content.Intent.EXTRA_STREAM, attachUrl[i]);
            }
        }
        localIntent.setType("text/plain");
        // The later setType replaces the first, so message/rfc822 is the type the chooser filters
        // on.
        localIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(localIntent, "Choose Email Client"));
    }

    /**
     * 生成想法文件
     */
    public String creatIdeaFile(String idea) {
        // Appends the text to feedback.txt in the app's private files directory and returns its
        // absolute path; the path is returned even when writing fails.
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = openFileOutput("feedback.txt", Context.MODE_APPEND);
            fileOutputStream.write(idea.getBytes());
            fileOutputStream.flush();
            // The stream is closed only on the success path; on an exception it stays as opened.
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return OBDVersionControl.PACKAGE_ADDR + "files/feedback.txt";
    }

    /**
     * 获取邮件数据的名字和内容
     */
    public String getmEmailAttachementNameAndValue(ArrayList<HashMap<String, Object>> elist) {
        // Builds one line per car: space-separated type, year, displacement, fuel and check time,
        // then a colon and five newlines, leaving room to type under each car.
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < elist.size(); i++) {
            Map<String, Object> map = elist.get(i);
            String carTypeEmail = new String();
            try {
                // The carType value is a lookup key; the shown text comes from
                // DataBaseBin.searchText, and an encoding error leaves it as an empty string.
                carTypeEmail = DataBaseBin.searchText((String) map.get("carType")).textORhelp();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String carYearEmail = (String) map.get("carYearMode");
            String carDisplacementEmail = (String) map.get("carDisplacement");
            String carOilTypeEmail = null;
            // Fuel code 0 is petrol and 1 is diesel; any other code leaves the variable null,
            // which string concatenation writes as the word null.
            if (((Integer) map.get("carOilType")) == 0) {
                carOilTypeEmail = TextString.petrol;
            } else if (((Integer) map.get("carOilType")) == 1) {
                carOilTypeEmail = TextString.diesel;
            }
            String carCheckTimeEmail = (String) map.get("carCheckTime");
            sBuffer.append(" " + carTypeEmail + " " + carYearEmail + " " + carDisplacementEmail + " " + carOilTypeEmail + " "
                    + carCheckTimeEmail + " :\n\n\n\n\n");
        }
        return sBuffer.toString();
    }

    /**
     * 判断当前语言是否中文
     */
    public boolean isZh() {
        // Reads the language of the current configuration's locale.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * 判断邮件格式在合法范围内
     */
    public boolean isEmail(String email) {
        if (null == email || "".equals(email))
            return false;
        if (email.length() < 6)
            return false;

        // A leading @ fails at once, so the part before the @ is never empty.
        if ("@".equalsIgnoreCase(String.valueOf(email.charAt(0))))
            return false;

        // Starts past the end so a string with no @ fails the final check: for abcdef, atIndex
        // stays 6 and 6 < 5 is false.
        int atIndex = email.length();
        for (int i = 0; i < email.length(); i++) {
            if ("@".equalsIgnoreCase(String.valueOf(email.charAt(i)))) {
                atIndex = i;
                break;
            }
        }

        // 必须含有@，且第一个@后面还有字符
        return atIndex < email.length() - 1;
    }

    /**
     * Builds the attachment dialog from the car records; it also adds every existing file to the
     * selected names, and it is called again after a successful send.
     */
    public void startDailog() {
        ArrayList<String> attachFileNames = new ArrayList<String>();
        for (int i = 0; i < mEmailAttachementList.size(); i++) {
            // 获取邮件的内容;
            String carData = (String) mEmailAttachementList.get(i).get("carType");
            String carTime = (String) mEmailAttachementList.get(i).get("carCheckTime");
            String carType;
            try {
                // The looked-up car name is computed per record; a lookup error sets it to null
                // and the loop goes on to the next steps.
                carType = DataBaseBin.searchText(carData).textORhelp();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                carType = null;
            }
            // Named by the car's type ID, as OBDAboutCartypeSelectActivity looks the file up.
            String mFileName = OBDUtil.getFileName(carData, carTime);
            String path = OBDVersionControl.PACKAGE_ADDR + "files/" + mFileName;
            // Only files that exist on disk enter the dialog list and the selection, so records
            // without a saved file are skipped.
            if (OBDUiActivity.mFileManager.fileIsExists(path)) {
                attachFileNames.add(mFileName);
                aboutIdeaFeedBackAttachementNames.add(mFileName);
            }

        }
        // A new adapter and dialog replace the old ones each time, so the click handler's mAdapter
        // and mDialog always refer to the latest build.
        mAdapter = new OBDAttachementNameAdapter(OBDAboutIdeaFeedBack.this, attachFileNames);
        mDialog = setAttachementDialog(this, TextString.selectAttachments, mAdapter, mItemClickListener,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }

    public void goToActivity() {
        Intent intent = new Intent(OBDAboutIdeaFeedBack.this, OBDAboutActivity.class);
        // CLEAR_TOP brings an existing instance of the about screen to the front and clears the
        // activities above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @SuppressWarnings("static-access")
    public Dialog setAttachementDialog(Context context, String title, OBDAttachementNameAdapter mAdapter,
                                       AdapterView.OnItemClickListener mListener, View.OnClickListener mOnClickListener) {
        // Builds the dialog view in code: a centred title, the checkable file list and a confirm
        // button stacked vertically.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout mLinearLayout = new LinearLayout(context);
        mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        mLinearLayout.setGravity(Gravity.CENTER);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView mTextView = new TextView(context);
        mTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        OBDUtil.setTextAttr(mTextView, OBDUiActivity.mScreenSize, 3, 1);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText(title);

        ListView mListView = new ListView(context);
        mListView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        mListView.setAdapter(mAdapter);
        // The item listener handed in is the one that keeps the selected names in step with the
        // checkboxes.
        mListView.setOnItemClickListener(mListener);

        Button mBtn = new Button(context);
        OBDUtil.setTextAttr(mBtn, OBDUiActivity.mScreenSize, 3, 1);
        mBtn.setText(TextString.ok);
        mBtn.setBackgroundResource(R.drawable.countersign);
        // The confirm button only runs the supplied listener; in startDailog that listener
        // dismisses the dialog and changes no selection.
        mBtn.setOnClickListener(mOnClickListener);

        mLinearLayout.addView(mTextView);
        mLinearLayout.addView(mListView);
        mLinearLayout.addView(mBtn);
        builder.setView(mLinearLayout);
        return builder.create();
    }

    @SuppressWarnings("static-access")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the about screen and finishes; the super call still runs afterwards with the
        // same key event.
        if (keyCode == event.KEYCODE_BACK) {
            goToActivity();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建菜单MenuItem
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single menu entry, whose id Menu.FIRST is matched in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, TextString.cancle);
        return true;
    }

    /**
     * 菜单事件
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST:
                goToActivity();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getScreenShotZipPath() {
        String folderPath = getSDCardDir();
        // The zip is written to the root of external storage; its path is returned even when
        // zipping throws, so the caller attaches it without checking.
        String desFolderPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/zipObd2Fileobd2ShotFile.zip";
        try {
            ZipUtil.zipFolder(folderPath, desFolderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desFolderPath;
    }

    private String getSDCardDir() {
        // Falls back to a fixed mount path when external storage is not mounted; otherwise it uses
        // the storage root reported by Environment.
        String path = "/mnt/sdcard/obd2ShotFile";
        String sdcardStatus = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/obd2ShotFile";
        }
        return path;
    }

    private void initPhoneInfo() {
        // Returns early without a file manager; otherwise the model, SDK and release are appended
        // to the shared writer and flushed.
        if (OBDUiActivity.mFileManager == null) {
            return;
        }
        String mBuildSDK = Build.VERSION.SDK;
        String mBuildSys = Build.VERSION.RELEASE;
        String phoneModel = Build.MODEL;
        try {
            OBDUiActivity.mFileManager.outWriter.write("\n手机版本：" + phoneModel);
            OBDUiActivity.mFileManager.outWriter.write("\nSDK版本：" + mBuildSDK);
            OBDUiActivity.mFileManager.outWriter.write("\n系统版本：" + mBuildSys);
            OBDUiActivity.mFileManager.outWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
