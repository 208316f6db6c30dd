/*
 * Collects a user's registration details, checks them on the main thread, and posts them as a
 * URL-encoded form from a background task. activateButtons binds the views, routes the submit
 * button to checkFields and installs the birth-date mask. checkFields passes the six values as a
 * list to sendUserDetailTOServer. The task writes the HTTP status into code and the body into
 * result, fields it shares with onPostExecute. onPostExecute re-enables the button and shows
 * either the confirmation dialog or an error Snackbar, and confirming the dialog clears the form
 * and closes the screen.
 */
package com.zaldelin.catalogs.beauty.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registration form. When every required field is filled in, the details are posted in the
 * background, and a confirmation dialog is shown once the server has taken them.
 */
public class SignIn_Activity extends AppCompatActivity {
    Button send_form;
    CheckBox current_order, next_order;
    private EditText name_tf, surname_tf, phone_tf, email_tf, birth_tf, city_tf;
    private InputStream is = null;
    private String result = null;
    private String line = null;
    /**
     * Set by the background task, then read by onPostExecute on the main thread to decide between
     * success and failure.
     */
    private int code;
    private DataHolder dataHolder = DataHolder.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Регистрация в Zaldelin");

        activateButtons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up closes the form. The call still falls through to super, and super's result is
            // what gets returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void activateButtons() {
        name_tf = findViewById(R.id.name_tf);
        surname_tf = findViewById(R.id.surname_tf);
        phone_tf = findViewById(R.id.phone_tf);
        email_tf = findViewById(R.id.email_tf);
        birth_tf = findViewById(R.id.birth_tf);
        city_tf = findViewById(R.id.city_tf);

        send_form = findViewById(R.id.send_form);
        current_order = findViewById(R.id.buy_current_cb);
        next_order = findViewById(R.id.buy_next_cb);

        send_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFields();
            }
        });


        createBirthdateTextWatcher();


    }

    private void showPopup(String msg) {
        // The Snackbar is anchored on the name field and finds a suitable parent from that view,
        // so this works for messages about any field.
        Snackbar.make(findViewById(R.id.name_tf), msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Fields are checked in order and stop at the first empty one, or at a birth date still
     * showing part of its DD/MM/YYYY mask. Email is not required. The name field is reported
     * through a Snackbar, the others through setError.
     */
    private void checkFields() {

        // Emptiness is tested on trimmed text, so a field holding only spaces counts as empty. The
        // untrimmed text is what gets sent.
        if (TextUtils.isEmpty(name_tf.getText().toString().trim())) {
            showPopup("введите ваше имя");
            name_tf.setFocusable(true);
            name_tf.requestFocus();
        } else if (TextUtils.isEmpty(surname_tf.getText().toString().trim())) {
            surname_tf.setError("введите вашу фамилию");
            surname_tf.setFocusable(true);
            surname_tf.requestFocus();
        } else if (TextUtils.isEmpty(phone_tf.getText().toString().trim())) {
            phone_tf.setError("Введите ваш номер телефона");
            phone_tf.setFocusable(true);
            phone_tf.requestFocus();
        } else if (!birth_tf.getText().toString().matches("\\d{2}/\\d{2}/\\d{4}")) {
            birth_tf.setError("Введите вашу дату рождения");
            birth_tf.setFocusable(true);
            birth_tf.requestFocus();
        } else if (TextUtils.isEmpty(city_tf.getText().toString().trim())) {
            city_tf.setError("Введите ваш город");
            city_tf.setFocusable(true);
            city_tf.requestFocus();
        } else {

            // This order is the contract with doInBackground, which reads the values by index: 0
            // name, 1 surname, 2 phone, 3 email, 4 birth date, 5 city.
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(String.valueOf(name_tf.getText().toString()));
            arrayList.add(String.valueOf(surname_tf.getText().toString()));
            arrayList.add(String.valueOf(phone_tf.getText().toString()));
            arrayList.add(String.valueOf(email_tf.getText().toString()));
            arrayList.add(String.valueOf(birth_tf.getText().toString()));
            arrayList.add(String.valueOf(city_tf.getText().toString()));

            // The button stays off until the reply, which shows the dialog or an error.
            send_form.setEnabled(false);

            new sendUserDetailTOServer().execute(arrayList);
        }
    }

    private void createBirthdateTextWatcher() {
        TextWatcher tw = new TextWatcher() {
            // current holds the last formatted text. setText below re-enters this callback, and
            // the equality check against current stops that recursion.
            private String current = "";
            private String ddmmyyyy = "DDMMYYYY";
            private Calendar cal = Calendar.getInstance();

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals(current)) {
                    // Keeps digits only. The first alternative removes anything that is not a
                    // digit or a dot, and the second removes dots.
                    String clean = s.toString().replaceAll("[^\\d.]|\\.", "");
                    String cleanC = current.replaceAll("[^\\d.]|\\.", "");

                    int cl = clean.length();
                    // The cursor goes after the last typed digit, plus one place for each slash
                    // already passed: one slash with at least 2 digits, two slashes with at least
                    // 4.
                    int sel = cl;
                    for (int i = 2; i <= cl && i < 6; i += 2) {
                        sel++;
                    }
                    //Fix for pressing delete next to a forward slash
                    if (clean.equals(cleanC)) sel--;

                    // Short input is padded from the mask. Typing 123 gives 123 plus MYYYY,
                    // formatted as 12/3M/YYYY with the cursor at 4, just after the 3. Empty input
                    // gives DD/MM/YYYY with the cursor at 0.
                    if (clean.length() < 8) {
                        clean = clean + ddmmyyyy.substring(clean.length());
                    }
                    // Only the first eight characters are used, so any digits past the eighth are
                    // dropped.
                    clean = String.format("%s/%s/%s", clean.substring(0, 2),
                            clean.substring(2, 4),
                            clean.substring(4, 8));

                    sel = sel < 0 ? 0 : sel;
                    current = clean;
                    birth_tf.setText(current);
                    // The cursor is clamped to the text length, which is 10 after formatting.
                    birth_tf.setSelection(sel < current.length() ? sel : current.length());
                }
            }

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };

        birth_tf.addTextChangedListener(tw);

        // The key listener fires on both key down and key up. Each branch rewrites the text with
        // setText, which passes through the watcher above, so the mask is applied again to the
        // result. Enter on key down is consumed and does not reach the field.
        birth_tf.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d("INPUT", "input down1");
                if (birth_tf.getText().length() == 2) {
                    birth_tf.setText(String.valueOf(birth_tf.getText() + "/"));
                }
                if (birth_tf.getText().length() == 5) {
                    birth_tf.setText(String.valueOf(birth_tf.getText() + "/"));
                }
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Log.d("INPUT", "input down");
                    if (birth_tf.getText().length() >= 2) {
                        birth_tf.setText(String.valueOf(birth_tf.getText() + "/"));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * setCancelable(false) leaves the OK button as the only way out. It clears all six text fields
     * and then finishes the activity. Clearing birth_tf runs the watcher, which refills it with
     * the empty mask.
     */
    private void onFormSendMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Ваша заявка отправлена")
                .setMessage("В ближайше время на ваш email \n" +
                        "придет логин и пароль для входа\n" +
                        "в ваш личный кабинет.")
                .setCancelable(false)
                .setNegativeButton("ОК",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                name_tf.setText("");
                                surname_tf.setText("");
                                phone_tf.setText("");
                                email_tf.setText("");
                                birth_tf.setText("");
                                city_tf.setText("");
                                dialog.cancel();
                                dialog.dismiss();
                                finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The argument is the six-value list built in checkFields. The result is the response body, or
     * null when the request or the read fails.
     */
    public class sendUserDetailTOServer extends AsyncTask<ArrayList<String>, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(ArrayList<String>... params) {
            String name = params[0].get(0);
            String surname = params[0].get(1);
            String phone = params[0].get(2);
            String email = params[0].get(3);
            String birth = params[0].get(4);
            String city = params[0].get(5);
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                Log.d("NAME = ", name);
                nameValuePairs.add(new BasicNameValuePair("senderName", name));
                nameValuePairs.add(new BasicNameValuePair("senderSurname", surname));
                nameValuePairs.add(new BasicNameValuePair("senderPhone", phone));
                nameValuePairs.add(new BasicNameValuePair("senderEmail", email));
                nameValuePairs.add(new BasicNameValuePair("senderBirth", birth));
                nameValuePairs.add(new BasicNameValuePair("senderCity", city));
                // The country name and both checkbox states are taken when the request is built,
                // not when the form was checked.
                nameValuePairs.add(new BasicNameValuePair("country", dataHolder.getCountryName(dataHolder.userCountry)));
                nameValuePairs.add(new BasicNameValuePair("current_order", String.valueOf(current_order.isChecked())));
                nameValuePairs.add(new BasicNameValuePair("next_order", String.valueOf(next_order.isChecked())));
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = null;
                // The base address comes from the forms.host system property, with a fixed default
                // when that property is unset.
                String formsHost = System.getProperty("forms.host", "https://forms.example");
                // Country index 10 is sent to its own script. Every other country uses the shared
                // contact form.
                if (dataHolder.userCountry == 10) {
                    httpPost = new HttpPost(formsHost + "/online_catalogs/zaldelin/kyrgyzstan.php");
                } else {
                    httpPost = new HttpPost(formsHost + "/online_catalogs/zaldelin/contact_form_new.php");
                }
                // The form is sent URL-encoded in UTF-8, so non-ASCII input keeps its characters.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                // code is stored before the body is read. If the read then fails, null is returned
                // and the result is reported as a failure whatever the status was.
                code = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
                // Any failure while building or sending the request, including a network error,
                // ends the task with null.
                return null;
            }
            try {
                // The reply is decoded as ISO-8859-1 with an 8-character buffer. null is returned
                // if it can't be read.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                // A newline is appended to every line, so the result ends with one even if the
                // body did not.
                while ((line = reader.readLine()) != null)
                    sb.append(line + "\n");
                is.close();

                result = sb.toString();
            } catch (Exception e) {
                return null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(" setup acc ", "  signup result  " + result);
            // A closed or recreated screen can no longer show the dialog.
            if (isFinishing() || getSupportFragmentManager().isDestroyed())
                return;
            // The button is re-enabled only on a live screen. After the early return above it
            // stays disabled.
            send_form.setEnabled(true);
            // Both conditions must hold. A 200 with an unreadable body, or any other status even
            // with a body, shows the retry message instead.
            if (result != null && code == HttpStatus.SC_OK)
                onFormSendMessage();
            else
                showPopup("Не удалось отправить заявку, попробуйте ещё раз");
        }
    }
}
