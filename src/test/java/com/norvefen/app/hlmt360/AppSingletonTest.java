package com.norvefen.app.hlmt360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvefen.app.hlmt360.model.DataSub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.keystore.AndroidKeyStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppSingletonTest {

    @BeforeClass
    public static void keystore() {
        AndroidKeyStoreStandIn.install();
    }

    @Test
    public void keepsWhatItsSettersStoreInTheEncryptedPreferences() {
        AppSingleton app = AppSingleton.getInstance();
        assertTrue(RuntimeEnvironment.getApplication() == app);
        assertNull(app.getSolutionsDataSub1());

        app.setSolutionsDataSub1("[{\"ProductCategoryId\":3,\"ProductTitle\":\"Medical\",\"NodeOrder\":2}]");
        ArrayList<DataSub> subs = app.getSolutionsDataSub1();
        assertEquals(1, subs.size());
        assertEquals("Medical", subs.get(0).getProductTitle());
        assertEquals(3, subs.get(0).getProductCategoryId());

        // the file on disk holds no plain key or value
        String raw = app.getSharedPreferences("HLMT360_secret_shared_prefs", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(raw.contains("solutions_data_sub1"));
        assertFalse(raw.contains("Medical"));
    }

    @Test
    public void listGettersGiveNullForMalformedAndEmptyForAnEmptyArray() {
        AppSingleton app = AppSingleton.getInstance();
        app.setSolutionsDataSub2("not json");
        assertNull(app.getSolutionsDataSub2());
        app.setSolutionsDataSub2("[]");
        assertNotNull(app.getSolutionsDataSub2());
        assertEquals(0, app.getSolutionsDataSub2().size());
    }
}
