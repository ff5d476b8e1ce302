/*
 * Collects a name, an e-mail and a message, with name and e-mail prefilled from MobihelpStore. On
 * send it checks the required fields, dispatches a FlushCommand with the subject and the trimmed
 * texts, shows a toast and closes. The message is always required. Name and e-mail are required
 * only when the stored feedback_type equals NAME_AND_EMAIL_REQUIRED.
 */
package com.ralrolor.mobihelp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixteto.R;
import com.ralrolor.mobihelp.service.command.FlushCommand;
import com.ralrolor.mobihelp.service.helper.ServiceDispatcher;
import com.ralrolor.mobihelp.util.MobihelpStore;
import com.ralrolor.mobihelp.util.SettingsStore;

/**
 * The feedback form: name, e-mail and message, sent to the help desk as a ticket with the
 * request's subject.
 */
public class FeedbackActivity extends Activity {

    /**
     * Extra key for the subject; Mobihelp.showFeedback fills it from the request.
     */
    static final String EXTRA_SUBJECT = "com.ralrolor.mobihelp.extra.SUBJECT";

    private EditText name;
    private EditText email;
    private EditText description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobihelp_feedback);
        name = (EditText) findViewById(R.id.mobihelp_name);
        email = (EditText) findViewById(R.id.mobihelp_email);
        description = (EditText) findViewById(R.id.mobihelp_description);
        MobihelpStore store = MobihelpStore.getInstance(this);
        name.setText(store.getUserName());
        email.setText(store.getUserId());
        findViewById(R.id.mobihelp_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String userName = name.getText().toString().trim();
        String userEmail = email.getText().toString().trim();
        String text = description.getText().toString().trim();
        // Any other value of the setting, including none, makes equals false, so only the message
        // is then required.
        boolean nameAndEmail = FeedbackType.NAME_AND_EMAIL_REQUIRED.name()
                .equals(new SettingsStore(this).getParam("feedback_type"));
        // The &= operator does not short-circuit, so every required field is checked and marked
        // with its error in one pass. When nameAndEmail is false, the || skips the name and e-mail
        // checks entirely.
        boolean complete = required(description, text);
        complete &= !nameAndEmail || required(name, userName);
        complete &= !nameAndEmail || required(email, userEmail);
        // Example: with the setting on, an empty message and an empty name both get an error. The
        // e-mail passes, complete ends false, nothing is sent and the form stays open.
        if (!complete) {
            return;
        }
        String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        // A missing or empty subject extra falls back to the default subject string.
        if (TextUtils.isEmpty(subject)) {
            subject = getString(R.string.mobihelp_feedback_subject);
        }
        // When name and e-mail are not required, they are sent as they stand, even when empty.
        ServiceDispatcher.dispatch(this, new FlushCommand(subject, text, userName, userEmail));
        Toast.makeText(this, R.string.mobihelp_feedback_sent, Toast.LENGTH_SHORT).show();
        finish();
    }

    private boolean required(EditText field, String value) {
        // Values arrive already trimmed, so input made only of spaces counts as empty.
        if (value.isEmpty()) {
            field.setError(getString(R.string.mobihelp_required));
            return false;
        }
        return true;
    }
}
