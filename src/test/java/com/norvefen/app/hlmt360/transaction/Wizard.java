/*
 * Carries out wizard steps for the transaction tests: open starts the wizard for a transaction
 * code and title with the TAC method, and pager, page and fragment reach its pages through the
 * adapter. next, dialog and pick click, wait for a tagged dialog and tap list rows, pumping for
 * fixed times so posted work finishes. enterTac takes the code from the backend outbox, and
 * started discards intents for other screens until the wanted one arrives.
 */
package com.norvefen.app.hlmt360.transaction;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Steps of the transaction wizard as a person takes them (test support for the transaction tests). */
final class Wizard {

    /**
     * Only static helpers; no instances.
     */
    private Wizard() {
    }

    /** The wizard as a MyTransactionActivity row opens it. */
    static MyTransactionFragmentActivity open(int code, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTransactionFragmentActivity.class);
        intent.putExtra("transaction_code", code);
        intent.putExtra("transaction_title", title);
        intent.putExtra("tac_verification_method", "TAC");
        MyTransactionFragmentActivity wizard = Robolectric.buildActivity(MyTransactionFragmentActivity.class, intent).setup().get();
        // A fixed pump is used instead of waiting for a particular view, since different
        // transaction codes show different first pages.
        TestHost.pump(500);
        return wizard;
    }

    static ViewPager pager(MyTransactionFragmentActivity wizard) {
        return wizard.findViewById(R.id.contentPager);
    }

    static View page(MyTransactionFragmentActivity wizard, int position) {
        // The adapter's item is cast to a Fragment; its view is null until that fragment has been
        // created.
        return ((Fragment) ((PagerAdapter) pager(wizard).getAdapter()).instantiateItem(pager(wizard), position)).getView();
    }

    static Fragment fragment(MyTransactionFragmentActivity wizard, int position) {
        return (Fragment) pager(wizard).getAdapter().instantiateItem(pager(wizard), position);
    }

    static boolean nextEnabled(MyTransactionFragmentActivity wizard) {
        // Enabled state is read from the bottom bar's background colour, which must be a
        // ColorDrawable: the bar counts as enabled when its colour equals colorAccent.
        int colour = ((ColorDrawable) wizard.findViewById(R.id.bottomPlaceholder).getBackground()).getColor();
        return colour == ContextCompat.getColor(wizard, R.color.colorAccent);
    }

    static void next(MyTransactionFragmentActivity wizard) {
        wizard.findViewById(R.id.nextPlaceholder).performClick();
        TestHost.pump(500);
    }

    static DialogFragment dialog(FragmentManager manager, String tag) {
        // After the fragment appears, a short pump lets its dialog and views be created before
        // callers use them.
        TestHost.waitFor("the " + tag + " dialog", () -> manager.findFragmentByTag(tag) != null);
        TestHost.pump(200);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    /** Taps row {@code position} of the dialog's list; returns the rows' texts. */
    static List<String> pick(DialogFragment dialog, int listId, int position) {
        RecyclerView list = dialog.getDialog().findViewById(listId);
        // The texts are captured before the tap, since tapping may close the dialog.
        List<String> rows = TestHost.visibleTexts(list);
        // findViewHolderForAdapterPosition is null for a row that has not been laid out.
        TestHost.tap(list.findViewHolderForAdapterPosition(position).itemView);
        TestHost.pump(400);
        return rows;
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Agrees to what the terms page shows. */
    static void agree(MyTransactionFragmentActivity wizard, int position) {
        View terms = page(wizard, position);
        // Taps each agree button that is showing; a page with only the first button shown gets one
        // tap.
        for (int id : new int[]{R.id.agree1Btn, R.id.agree2Btn}) {
            if (terms.findViewById(id).isShown()) terms.findViewById(id).performClick();
        }
    }

    /** The texts under a view, shown or scrolled away. */
    static List<String> texts(View root) {
        List<String> into = new java.util.ArrayList<>();
        // A view that is invisible or gone, and its whole subtree, adds nothing.
        if (root.getVisibility() != View.VISIBLE) return into;
        if (root instanceof android.widget.TextView) into.add(((android.widget.TextView) root).getText().toString());
        if (root instanceof android.view.ViewGroup) {
            // Depth-first, so texts come out in layout order.
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) into.addAll(texts(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return into;
    }

    /** Requests a TAC, reads it from the SMS the server sent and types it. */
    static void enterTac(MyTransactionFragmentActivity wizard, int position) {
        View tac = page(wizard, position);
        // The new message is the last entry once the size goes past this count.
        int sent = TestHost.start().outbox().size();
        tac.findViewById(R.id.requestTacBtn).performClick();
        TestHost.waitFor("the TAC message", () -> TestHost.start().outbox().size() > sent);
        List<String> outbox = TestHost.start().outbox();
        // Takes the first six-digit run in the newest message. find() has to succeed, or group(1)
        // throws.
        Matcher code = Pattern.compile("\\b(\\d{6})\\b").matcher(outbox.get(outbox.size() - 1));
        code.find();
        type(tac, R.id.tacForm, code.group(1));
    }

    /** The next screen the wizard started, waiting for the server's reply. */
    static Intent started(MyTransactionFragmentActivity wizard, String className) {
        TestHost.waitFor(className, () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // An intent for a different screen is consumed so that one queued behind it reaches
            // the front; endsWith lets callers pass a simple class name.
            if (next != null && !next.getComponent().getClassName().endsWith(className)) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next != null && next.getComponent().getClassName().endsWith(className);
        });
        // Consumes and returns the matching intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
