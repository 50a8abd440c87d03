package com.norvefen.app.hlmt360.transaction.part2;

import static com.norvefen.app.hlmt360.transaction.part2.Wizard.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.CompleteTransactionActivity;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.TestHost;
import com.norvefen.app.hlmt360.dialog2.UploadFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J45 medical card replacement (code 3): a misplaced card is charged, so it goes to the payment check and the
 * unpaid gateway; another reason goes through the upload page, the terms, the TAC and submit. Also the
 * e-medical card offer and "Edit address".
 */
@RunWith(RobolectricTestRunner.class)
public class MedicalCardTest {

    @BeforeClass
    public static void host() {
        TestHost.start();
    }

    @Before
    public void signIn() {
        TestHost.signIn("alice", "Passw0rd1");
    }

    /** Policy, life assured, reason and the first rider, as a person picks them; returns the e-card offer. */
    private static DialogFragment fill(MyTransactionFragmentActivity wizard, String reason) {
        Fragment page = fragment(wizard, 0);
        View form = page.getView();
        TestHost.waitFor("the policies", () -> !form.findViewById(R.id.progressBar).isShown());
        form.findViewById(R.id.policyForm).performClick();
        pick(dialog(page.getChildFragmentManager(), "PolicyListing"), R.id.policyListing, 0);
        form.findViewById(R.id.holderNameForm).performClick();
        pick(dialog(page.getChildFragmentManager(), "LifeAssured"), R.id.policyListing, 0);
        RecyclerView riders = form.findViewById(R.id.medicalRiderListing);
        TestHost.waitFor("the riders", () -> riders.getAdapter() != null && riders.getAdapter().getItemCount() == 2);
        form.findViewById(R.id.reasonForm).performClick();
        DialogFragment reasons = dialog(page.getChildFragmentManager(), "ReplacementReason");
        pick(reasons, R.id.policyListing, texts(reasons.getDialog().findViewById(R.id.policyListing)).indexOf(reason));
        riders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.riderTxt).performClick();
        return dialog(page.getChildFragmentManager(), "MedicalCardPopup");
    }

    @Test
    public void misplacedCardIsChargedAndTheGatewayAnswersUnpaid() {
        MyTransactionFragmentActivity wizard = open(3, "Medical Card Replacement");
        DialogFragment offer = fill(wizard, "Misplaced / lost");
        offer.getDialog().findViewById(R.id.OKBtn).performClick();   // go on with the replacement
        TestHost.pump(300);
        View form = page(wizard, 0);
        assertEquals("15.00", ((TextView) form.findViewById(R.id.totalAmountTxt)).getText().toString());
        assertTrue(nextEnabled(wizard));

        next(wizard);
        assertEquals(2, pager(wizard).getCurrentItem());   // no upload page for a misplaced card
        agree(wizard, 2);
        next(wizard);
        Intent gateway = started(wizard, "DuplicatePrintingPayment");
        assertTrue(gateway.getStringExtra("url").endsWith("web/Payment/MedicalCard"));
        assertTrue(gateway.getStringExtra("payload").contains("|TK1000102|"));

        // the gateway answers unpaid: the page starts again and the draft goes
        Intent unpaid = new Intent().putExtra("is_success", false).putExtra("prevent_navigation", false);
        shadowOf(wizard).receiveResult(gateway, Activity.RESULT_OK, unpaid);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestHost.pump(500);
        assertEquals(0, pager(wizard).getCurrentItem());
        assertEquals("", ((TextView) form.findViewById(R.id.policyForm)).getText().toString());

        // "Edit address" leaves for the change of address
        fill(wizard, "Damaged").getDialog().findViewById(R.id.OKBtn).performClick();
        form.findViewById(R.id.editAddressBtn).performClick();
        Intent address = started(wizard, "MyTransactionFragmentActivity");
        assertEquals(4, address.getIntExtra("transaction_code", -1));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void otherReasonGoesThroughUploadTermsAndTac() throws Exception {
        MyTransactionFragmentActivity wizard = open(3, "Medical Card Replacement");
        DialogFragment offer = fill(wizard, "Damaged");
        offer.getDialog().findViewById(R.id.cancelBtn).performClick();   // the e-medical card instead
        started(wizard, "MedicalCardActivity");
        assertTrue(nextEnabled(wizard));

        next(wizard);
        assertEquals(1, pager(wizard).getCurrentItem());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String transId = wizardTransId(wizard);
        ((UploadFragment) fragment(wizard, 1)).uploadFile(photo.getAbsolutePath(), transId);
        TestHost.waitFor("the upload", () -> nextEnabled(wizard));
        next(wizard);
        agree(wizard, 2);
        next(wizard);
        TestHost.waitFor("the TAC page", () -> pager(wizard).getCurrentItem() == 3);
        enterTac(wizard, 3);
        next(wizard);

        Intent result = started(wizard, "CompleteTransactionActivity");
        Activity done = Robolectric.buildActivity(CompleteTransactionActivity.class, result).setup().get();
        TestHost.waitFor("the result", () -> texts(done.getWindow().getDecorView()).contains("Status: Successful"));
    }

    private static String wizardTransId(MyTransactionFragmentActivity wizard) throws Exception {
        java.lang.reflect.Field record = MyTransactionFragmentActivity.class.getDeclaredField("medicalCardTransaction");
        record.setAccessible(true);
        return ((com.norvefen.app.hlmt360.model.PolicyReplacementRecord) record.get(wizard)).getTransMCID();
    }
}
