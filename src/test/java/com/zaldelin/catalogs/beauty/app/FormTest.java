/*
 * Exercises the sign-up form: opening it from both screens, the order of required-field checks,
 * the birth-date mask, a successful send and a failing one. The server records posts in a queue
 * that setup empties, so each test sees only its own. Background sends are captured with
 * ShadowPausedAsyncTask.overrideExecutor and run by hand. That lets a test edit the form between
 * the send tap and the post, or check the button while a send is pending.
 */
package com.zaldelin.catalogs.beauty.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
    /**
     * Field ids in the order that fill writes its values.
     */
    private static final int[] FIELDS = {R.id.name_tf, R.id.surname_tf, R.id.phone_tf, R.id.email_tf, R.id.birth_tf, R.id.city_tf};
    private StandInServer server;

    @Before
    public void serve() throws Exception {
        server = AppHost.serveTestData();
        // The server is shared across tests, so posts left from an earlier test are cleared.
        server.posts.clear();
    }

    private SignIn_Activity openForm(int flagId) throws Exception {
        SelectCatalog_Activity list = AppHost.openCountry(flagId);
        list.findViewById(R.id.sign_btn).performClick();
        // The list screen's sign_btn starts the form, and next creates it.
        return AppHost.next(list);
    }

    private static EditText field(SignIn_Activity form, int id) {
        return form.findViewById(id);
    }

    private static void send(SignIn_Activity form) {
        form.findViewById(R.id.send_form).performClick();
        // Idling lets the click's effects appear before the assertions: field errors, the
        // snackbar, the disabled button.
        AppHost.idle();
    }

    @Test
    public void bothScreensOpenTheFormAndUpClosesIt() throws Exception {
        SignIn_Activity form = openForm(R.id.flag_ru);
        assertEquals("Регистрация в Zaldelin", form.getTitle().toString());
        // Home in the action bar finishes the form rather than starting another screen.
        shadowOf(form).clickMenuItem(android.R.id.home);
        assertTrue(form.isFinishing());

        SelectCatalog_Activity list = AppHost.openCountry(R.id.flag_ru);
        AppHost.tap(list.findViewById(R.id.catalog_recycler), 0);
        CurrentCatalog_Activity catalog = AppHost.next(list);
        // The catalog screen's reg_btn opens the same form.
        catalog.findViewById(R.id.reg_btn).performClick();
        assertEquals("Регистрация в Zaldelin", AppHost.next(catalog).getTitle().toString());
    }

    @Test
    public void requiredFieldsAreCheckedInOrderAndNothingIsSent() throws Exception {
        SignIn_Activity form = openForm(R.id.flag_ru);

        send(form);
        // The first missing field, the name, is reported in a snackbar, and the later fields get
        // no error yet.
        TextView snackbar = form.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("введите ваше имя", snackbar.getText().toString());
        assertNull(field(form, R.id.surname_tf).getError());

        // Each step fills one more required field. The next required field then carries its error
        // and the one after stays clear, so the checks stop at the first gap. Email never appears,
        // so it is not required.
        String[][] steps = {{"Анна", "введите вашу фамилию"}, {"Иванова", "Введите ваш номер телефона"},
                {"+77001234567", "Введите вашу дату рождения"}, {"12031985", "Введите ваш город"}};
        int[] next = {R.id.surname_tf, R.id.phone_tf, R.id.birth_tf, R.id.city_tf};
        int[] filled = {R.id.name_tf, R.id.surname_tf, R.id.phone_tf, R.id.birth_tf};
        for (int i = 0; i < steps.length; i++) {
            field(form, filled[i]).setText(steps[i][0]);
            send(form);
            assertEquals(steps[i][1], field(form, next[i]).getError().toString());
            if (i + 1 < next.length) {
                assertNull(field(form, next[i + 1]).getError());
            }
        }
        field(form, R.id.city_tf).setText("Алматы");
        // City is filled but birth is cleared, so the send is still refused: no reply dialog, and
        // no post within 200 ms.
        field(form, R.id.birth_tf).setText("");
        send(form);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(server.posts.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void typedBirthDigitsBecomeDayMonthYear() throws Exception {
        EditText birth = field(openForm(R.id.flag_ru), R.id.birth_tf);

        List<String> shown = new ArrayList<>();
        // Nine digits are typed one at a time at the cursor. The mask fills DD/MM/YYYY from the
        // left: "1D/MM/YYYY" after one digit, "12/03/YYYY" after four, and "12/03/1985" after
        // eight. The ninth digit is dropped.
        for (char digit : "120319857".toCharArray()) {
            Editable text = birth.getText();
            text.insert(birth.getSelectionStart(), String.valueOf(digit));
            shown.add(birth.getText().toString());
        }
        assertEquals("1D/MM/YYYY", shown.get(0));
        assertEquals("12/03/YYYY", shown.get(3));
        assertEquals("12/03/1985", shown.get(7));
        assertEquals("12/03/1985", shown.get(8));
    }

    private static void fill(SignIn_Activity form) {
        // Email is left empty; a successful send posts it as an empty string.
        String[] values = {"Анна", "Иванова", "+77001234567", "", "12031985", "Алматы"};
        for (int i = 0; i < FIELDS.length; i++) {
            field(form, FIELDS[i]).setText(values[i]);
        }
    }

    /** Fills the form and sends it; the name is typed over before the post goes out, and OK is pressed on the reply. */
    private StandInServer.Post sendAndPressOk(int flagId) throws Exception {
        SignIn_Activity form = openForm(flagId);
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so the post waits for the forEach below.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        fill(form);
        ((CheckBox) form.findViewById(R.id.buy_current_cb)).setChecked(true);
        send(form);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The name is changed after the send tap but before the request runs. The post still
        // carries Анна, so the fields are read when the button is tapped.
        field(form, R.id.name_tf).setText("Мария");
        background.forEach(Runnable::run);
        AppHost.idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ваша заявка отправлена", shadowOf(dialog).getTitle().toString());
        // The reply dialog's negative button clears the fields and finishes the form.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals("", field(form, R.id.name_tf).getText().toString());
        assertEquals("", field(form, R.id.city_tf).getText().toString());
        assertTrue(form.isFinishing());
        // Waits up to ten seconds for the server to record the post.
        return server.posts.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void sendPostsTheFieldsAndOkClearsAndCloses() throws Exception {
        StandInServer.Post post = sendAndPressOk(R.id.flag_kz);

        // The default script gets the birth date as DD/MM/YYYY and the country by its name. The
        // checked box becomes current_order true and the unchecked one next_order false.
        assertEquals("contact_form_new.php", post.script());
        assertEquals(Map.of("senderName", "Анна", "senderSurname", "Иванова", "senderPhone", "+77001234567",
                "senderEmail", "", "senderBirth", "12/03/1985", "senderCity", "Алматы", "country", "Казахстан",
                "current_order", "true", "next_order", "false"), post.fields());
    }

    @Test
    public void kyrgyzstanPostsToItsOwnScript() throws Exception {
        StandInServer.Post post = sendAndPressOk(R.id.flag_kg);

        // Kyrgyzstan's flag sends to kyrgyzstan.php, still with the country name in the fields.
        assertEquals("kyrgyzstan.php", post.script());
        assertEquals("Киргизия", post.fields().get("country"));
    }

    @Test
    public void aSendThatFailsShowsAnErrorAndKeepsTheForm() throws Exception {
        SignIn_Activity form = openForm(R.id.flag_ru);
        fill(form);
        View button = form.findViewById(R.id.send_form);
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);

        // Two failing hosts: a path the server does not serve, and port 1, which the request
        // cannot reach.
        for (String host : new String[] {"http://127.0.0.1:" + server.port() + "/gone", "http://127.0.0.1:1"}) {
            System.setProperty("forms.host", host);
            send(form);
            // The button is disabled while the send is pending and enabled again once it fails,
            // with a retry message and no reply dialog.
            assertFalse(button.isEnabled());
            // remove(0) takes and runs just the task that this send queued.
            background.remove(0).run();
            AppHost.idle();
            assertTrue(button.isEnabled());
            TextView snackbar = form.findViewById(android.support.design.R.id.snackbar_text);
            assertEquals("Не удалось отправить заявку, попробуйте ещё раз", snackbar.getText().toString());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        // After both failures the typed name is kept and the form stays open.
        assertEquals("Анна", field(form, R.id.name_tf).getText().toString());
        assertFalse(form.isFinishing());
    }
}
