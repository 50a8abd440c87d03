package com.norvefen.app.hlmt360.transaction.part3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchJ11 {
    static stubs.backend.Backend backend;
    @BeforeClass
    public static void host() { backend = TestHost.start(); }

    static void shot(Activity a, String name) throws Exception {
        System.out.println("=== " + name + " " + a.getClass().getSimpleName());
        for (String t : TestHost.visibleTexts(a)) System.out.println("  " + t);
        if (a instanceof FragmentActivity) for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (f.isAdded() && f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                System.out.println("  [dialog " + f.getClass().getSimpleName() + "]");
                for (String t : TestHost.visibleTexts(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView())) System.out.println("    " + t);
            }
        View root = a.getWindow().getDecorView();
        Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream("/tmp/j11/" + name + ".png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    static MyTransactionFragmentActivity open(int code, String title, String tac) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyTransactionFragmentActivity.class);
        i.putExtra("transaction_code", code);
        i.putExtra("transaction_title", title);
        i.putExtra("tac_verification_method", tac);
        MyTransactionFragmentActivity a = Robolectric.buildActivity(MyTransactionFragmentActivity.class, i).setup().get();
        TestHost.pump(2000);
        return a;
    }

    static void next(Activity a) { a.findViewById(com.norvefen.app.hlmt360.R.id.nextPlaceholder).performClick(); TestHost.pump(1500); }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentActivity a, Class<T> c, int nth) {
        int n = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f) && n++ == nth) return (T) f;
        throw new AssertionError("no " + c.getSimpleName());
    }
    static void click(Fragment f, int id) { f.getView().findViewById(id).performClick(); TestHost.pump(800); }
    static void type(Fragment f, int id, String text) { ((android.widget.TextView) f.getView().findViewById(id)).setText(text); TestHost.pump(800); }
    static void toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null) System.out.println("  TOAST: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) { System.out.println("  DIALOG: " + TestHost.visibleTexts(d.getWindow().getDecorView())); }
    }
    static String lastTac() {
        java.util.List<String> o = backend.outbox();
        for (int i = o.size() - 1; i >= 0; i--) { java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(\\d{6})\\b").matcher(o.get(i)); if (m.find()) return m.group(1); }
        return null;
    }
    static void state(String what) throws Exception {
        Class<?> c = Class.forName("stubs.backend.TransactionEndpoints");
        java.lang.reflect.Field f = c.getDeclaredField("TRANSACTIONS"); f.setAccessible(true);
        java.util.Map<String, java.util.Map<String, Object>> m = (java.util.Map) f.get(null);
        System.out.println("--- backend " + what);
        if (m.get("alice") == null) return;
        for (Object t : m.get("alice").values()) {
            java.lang.reflect.Field r = t.getClass().getDeclaredField("record"); r.setAccessible(true);
            java.lang.reflect.Field sub = t.getClass().getDeclaredField("submitted"); sub.setAccessible(true);
            java.lang.reflect.Field tnc = t.getClass().getDeclaredField("tncDate"); tnc.setAccessible(true);
            System.out.println("  sub=" + sub.get(t) + " tnc=" + tnc.get(t) + " " + r.get(t));
        }
    }

    static void pickIn(Fragment host, String text) { pickIn(host.getChildFragmentManager(), text); }
    static void pickIn(androidx.fragment.app.FragmentManager fm, String text) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                View root = ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
                androidx.recyclerview.widget.RecyclerView rv = root.findViewById(com.norvefen.app.hlmt360.R.id.bankListing);
                ((android.widget.TextView) root.findViewById(com.norvefen.app.hlmt360.R.id.searchBankForm)).setText(text); TestHost.pump(500);
                for (int i = 0; i < rv.getChildCount(); i++) if (TestHost.visibleTexts(rv.getChildAt(i)).contains(text)) { rv.getChildAt(i).performClick(); TestHost.pump(500); return; }
                throw new AssertionError("no " + text + " in " + TestHost.visibleTexts(root));
            }
        }
        throw new AssertionError("no dialog");
    }
    static void okLatestAlert() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) { ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); TestHost.pump(800); }
        else if (d instanceof android.app.AlertDialog) { ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); TestHost.pump(800); }
    }

    @Test
    public void coa() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
        TestHost.signIn("alice", "Passw0rd1");
        MyTransactionFragmentActivity a = open(4, "Change of Address", "BIO");
        shot(a, "coa-0");
        com.norvefen.app.hlmt360.declaration.PolicyListFragment pl = page(a, com.norvefen.app.hlmt360.declaration.PolicyListFragment.class, 0);
        androidx.recyclerview.widget.RecyclerView rv = pl.getView().findViewById(com.norvefen.app.hlmt360.R.id.addressListing);
        rv.getChildAt(0).findViewById(com.norvefen.app.hlmt360.R.id.checkerBtn).performClick();
        TestHost.pump(500);
        next(a); toast();
        shot(a, "coa-1");
        com.norvefen.app.hlmt360.declaration.AddressFormFragment af = page(a, com.norvefen.app.hlmt360.declaration.AddressFormFragment.class, 0);
        type(af, com.norvefen.app.hlmt360.R.id.address1Form, "12 JALAN MELATI");
        type(af, com.norvefen.app.hlmt360.R.id.postCodeForm, "40150");
        shot(a, "coa-1b"); toast();
        next(a); toast();
        shot(a, "coa-2");
        com.norvefen.app.hlmt360.declaration.FatcaFragment ff = page(a, com.norvefen.app.hlmt360.declaration.FatcaFragment.class, 0);
        click(ff, com.norvefen.app.hlmt360.R.id.nonUsCitizenBtn);
        next(a); toast();
        shot(a, "coa-3");
        com.norvefen.app.hlmt360.contact.TncFragment t1 = page(a, com.norvefen.app.hlmt360.contact.TncFragment.class, 0);
        click(t1, com.norvefen.app.hlmt360.R.id.agree2Btn);
        next(a); toast(); state("after tnc");
        shot(a, "coa-4");
        com.norvefen.app.hlmt360.declaration.CrsDeclarationFragment crs = page(a, com.norvefen.app.hlmt360.declaration.CrsDeclarationFragment.class, 0);
        click(crs, com.norvefen.app.hlmt360.R.id.malaysianNonMalaysianBtn);
        next(a); toast(); state("after crs");
        shot(a, "coa-5");
            com.norvefen.app.hlmt360.declaration.TinFragment tf = page(a, com.norvefen.app.hlmt360.declaration.TinFragment.class, 0);
        androidx.viewpager.widget.ViewPager tp = tf.getView().findViewById(com.norvefen.app.hlmt360.R.id.tinPager);
        View item = tp.getChildAt(0);
        item.findViewById(com.norvefen.app.hlmt360.R.id.countryForm).performClick(); TestHost.pump(800);
        pickIn(tf, "Singapore");
        ((android.widget.TextView) item.findViewById(com.norvefen.app.hlmt360.R.id.tinForm)).setText("S1234567A");
        item.findViewById(com.norvefen.app.hlmt360.R.id.addBtn).performClick(); TestHost.pump(1500); toast();
        okLatestAlert();
        state("after tin");
        shot(a, "coa-5b");
        next(a); toast();
        shot(a, "coa-6");
        com.norvefen.app.hlmt360.contact.TncFragment t2 = page(a, com.norvefen.app.hlmt360.contact.TncFragment.class, 1);
        click(t2, com.norvefen.app.hlmt360.R.id.agree2Btn);
        next(a); toast();
        shot(a, "coa-7");
        com.norvefen.app.hlmt360.contact.TacFragment tac = page(a, com.norvefen.app.hlmt360.contact.TacFragment.class, 0);
        click(tac, com.norvefen.app.hlmt360.R.id.requestTacBtn); TestHost.pump(1000); toast();
        System.out.println("outbox " + backend.outbox());
        type(tac, com.norvefen.app.hlmt360.R.id.tacForm, lastTac());
        next(a); TestHost.pump(2000); toast();
        state("after submit");
        System.out.println("next started: " + org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }

    static void checkRow(Fragment f, int listId, int row) {
        androidx.recyclerview.widget.RecyclerView rv = f.getView().findViewById(listId);
        rv.getChildAt(row).findViewById(com.norvefen.app.hlmt360.R.id.checkerBtn).performClick();
        TestHost.pump(500);
    }
    static void tacAndSubmit(MyTransactionFragmentActivity a, String name) throws Exception {
        com.norvefen.app.hlmt360.contact.TacFragment tac = page(a, com.norvefen.app.hlmt360.contact.TacFragment.class, 0);
        click(tac, com.norvefen.app.hlmt360.R.id.requestTacBtn); TestHost.pump(1000); toast();
        type(tac, com.norvefen.app.hlmt360.R.id.tacForm, lastTac());
        shot(a, name + "-tac");
        next(a); TestHost.pump(2000); toast();
        state("after submit");
        System.out.println("next started: " + org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void dc() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
        TestHost.signIn("alice", "Passw0rd1");
        MyTransactionFragmentActivity a = open(5, "Direct Credit", "BIO");
        shot(a, "dc-0");
        com.norvefen.app.hlmt360.transaction.directcredit.DirectCreditFragment dcf = page(a, com.norvefen.app.hlmt360.transaction.directcredit.DirectCreditFragment.class, 0);
        checkRow(dcf, com.norvefen.app.hlmt360.R.id.policyListing, 0);
        next(a); toast();
        shot(a, "dc-1");
        com.norvefen.app.hlmt360.transaction.directcredit.BankAccountFragment bf = page(a, com.norvefen.app.hlmt360.transaction.directcredit.BankAccountFragment.class, 0);
        click(bf, com.norvefen.app.hlmt360.R.id.bankNameForm);
        pickIn(bf, "Bank Cempaka Berhad");
        type(bf, com.norvefen.app.hlmt360.R.id.creditCardForm, "123");
        next(a); toast(); shot(a, "dc-1b");
        type(bf, com.norvefen.app.hlmt360.R.id.creditCardForm, "1234567890");
        next(a); toast(); state("after bank");
        shot(a, "dc-2");
        com.norvefen.app.hlmt360.contact.TncFragment t1 = page(a, com.norvefen.app.hlmt360.contact.TncFragment.class, 0);
        click(t1, com.norvefen.app.hlmt360.R.id.agree1Btn);
        next(a); toast();
        shot(a, "dc-3");
        com.norvefen.app.hlmt360.contact.TncFragment t2 = page(a, com.norvefen.app.hlmt360.contact.TncFragment.class, 1);
        click(t2, com.norvefen.app.hlmt360.R.id.agree2Btn);
        next(a); toast();
        tacAndSubmit(a, "dc");
    }

    static void dialogClick(FragmentActivity a, int id) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                View v = ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView().findViewById(id);
                if (v != null) { v.performClick(); TestHost.pump(1000); return; }
            }
        throw new AssertionError("no dialog view");
    }

    @Test
    public void pm() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
        TestHost.signIn("alice", "Passw0rd1");
        MyTransactionFragmentActivity a = open(7, "Payment Method", "BIO");
        shot(a, "pm-0");
        com.norvefen.app.hlmt360.payment.card.SelectPaymentFragment sp = page(a, com.norvefen.app.hlmt360.payment.card.SelectPaymentFragment.class, 0);
        click(sp, com.norvefen.app.hlmt360.R.id.changePaymentMethodForm);
        shot(a, "pm-0a");
        dialogClick(a, com.norvefen.app.hlmt360.R.id.txtSelection2);
        shot(a, "pm-0b");
        checkRow(sp, com.norvefen.app.hlmt360.R.id.paymentListing, 0);
        next(a); toast();
        shot(a, "pm-1");
        com.norvefen.app.hlmt360.payment.card.CreditCardDetailFragment cc = page(a, com.norvefen.app.hlmt360.payment.card.CreditCardDetailFragment.class, 0);
        click(cc, com.norvefen.app.hlmt360.R.id.bankNameForm);
        pickIn(a.getSupportFragmentManager(), "Bank Anggerik Berhad");
        type(cc, com.norvefen.app.hlmt360.R.id.creditCardForm, "4111111111111111");
        type(cc, com.norvefen.app.hlmt360.R.id.expireMonthForm, "12");
        type(cc, com.norvefen.app.hlmt360.R.id.expireYearForm, "39");
        shot(a, "pm-1b");
        next(a); toast(); shot(a, "pm-1c");
        dialogClick(a, com.norvefen.app.hlmt360.R.id.okBtn); toast(); state("after card");
        shot(a, "pm-2");
        com.norvefen.app.hlmt360.contact.TncFragment t1 = page(a, com.norvefen.app.hlmt360.contact.TncFragment.class, 0);
        click(t1, com.norvefen.app.hlmt360.R.id.agree1Btn);
        click(t1, com.norvefen.app.hlmt360.R.id.agree2Btn);
        next(a); toast();
        tacAndSubmit(a, "pm");
    }
}
